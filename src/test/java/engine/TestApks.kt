/*
 * Builds real apk files for the engine tests by writing a manifest into a per-package work
 * directory and running aapt against the system framework resources, then optionally adding a
 * native library under lib/<abi>. build writes the manifest, packages it to the output file and
 * appends the library, in that order, because aapt add needs the packaged file to exist. run
 * executes each command and fails the test with the tool's combined output on any non-zero exit.
 */
package engine

import java.io.File

/** Real apks for the engine to read, packaged by Debian's aapt from a one-activity manifest (or a split's). */
object TestApks {
    private const val FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

    /**
     * With a split, the manifest has no version or activity, so versionName is unused and
     * versionCode only names the work directory and the default file, e.g. "com.game.up-7.apk".
     */
    fun build(dir: File, pkg: String, versionName: String = "1.2.3", versionCode: Int = 7, abi: String? = null,
              name: String = "$pkg-$versionCode.apk", split: String? = null): File {
        // The directory name carries versionCode and split, so builds of other versions or splits
        // of one package get their own manifest, e.g. "apk-com.game.up-7" for a base apk.
        val work = File(dir, "apk-$pkg-$versionCode${split.orEmpty()}").apply { mkdirs() }
        val manifest = File(work, "AndroidManifest.xml")
        manifest.writeText(if (split != null) """<manifest xmlns:android="http://schemas.android.com/apk/res/android"
            package="$pkg" split="$split"><application android:hasCode="false"/></manifest>"""
        else """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg"
            android:versionCode="$versionCode" android:versionName="$versionName">
            <uses-sdk android:minSdkVersion="21" android:targetSdkVersion="30"/>
            <application android:label="Game $pkg"><activity android:name=".MainActivity"/></application>
            </manifest>""")
        val out = File(dir, name)
        // -f overwrites an existing output, and -I links against the framework apk so the android:
        // attributes in the manifest resolve.
        run(work, "aapt", "package", "-f", "-M", manifest.path, "-I", FRAMEWORK, "-F", out.path)
        if (abi != null) {
            // A two-byte file is placed under lib/<abi> in the work directory; because run works
            // in that directory, aapt add stores it under that same relative path.
            File(work, "lib/$abi/libgame.so").apply { parentFile.mkdirs(); writeBytes(byteArrayOf(0x7f, 'E'.code.toByte())) }
            run(work, "aapt", "add", out.path, "lib/$abi/libgame.so")
        }
        return out
    }

    private fun run(dir: File, vararg cmd: String) {
        // Merging stderr into stdout lets one read drain all output before waitFor, and the same
        // text becomes the failure message.
        val p = ProcessBuilder(*cmd).directory(dir).redirectErrorStream(true).start()
        val text = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { text }
    }
}
