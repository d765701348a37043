/*
 * Installs a built apk at version 1.2.3 into the engine, gives the test server a latest version of
 * 2.0.0 for the game's id, then fires the receiver for that package. CertEnv.setUp maps the
 * package to id "g9" before the install, and the test passes once a log line shows the comparison
 * "1.2.3 < 2.0.0".
 */
package engine

import android.content.Intent
import android.net.Uri
import cert.CertEnv
import com.blankj.utilcode.util.LogUtils
import com.elrozo.virtual.remote.VAppInstallerParams
import com.selvavia.gamespace.receiver.UploadGameForceUpdateReceiver
import core.SwitchManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UploadGameForceUpdateReceiverTest {

    @Test
    fun postsTheGamesIdAndInstalledVersionAndLogsTheAnswer() {
        val app = RuntimeEnvironment.getApplication()
        CertEnv.setUp(mapOf("com.game.up" to "g9"))
        CertEnv.server.setLatestVersion("g9", "2.0.0")
        SwitchManager.get().installPackage(Uri.fromFile(TestApks.build(app.cacheDir, "com.game.up", "1.2.3")), VAppInstallerParams(2))
        // Logging is switched on before onReceive because the answer is read only from ShadowLog.
        LogUtils.getConfig().setLogSwitch(true)
        UploadGameForceUpdateReceiver().onReceive(app, Intent().putExtra("packageName", "com.game.up"))
        // the server answers from what it was sent: the game's id and the version installed in the engine
        CertEnv.waitFor("the upgrade answer") { ShadowLog.getLogs().any { it.msg.contains("1.2.3 < 2.0.0") } }
    }
}
