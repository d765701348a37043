// Stand-in for the virtual-app engine's installed-package record (a host engine, not rebuilt).
// Field names are the engine's own: a = package name, b = system app, c = version code,
// d = target SDK, e = label, f = version name, g = updatable (installed over an earlier version).
package com.elrozo.virtual.remote;

public class InstalledAppInfo {
    public final String a;
    public final boolean b;
    public final int c;
    public final int d;
    public final String e;
    public final String f;
    public final boolean g;

    public InstalledAppInfo(String packageName, boolean system, int versionCode, int targetSdk,
                            String label, String versionName, boolean updated) {
        this.a = packageName;
        this.b = system;
        this.c = versionCode;
        this.d = targetSdk;
        this.e = label;
        this.f = versionName;
        this.g = updated;
    }

    @Override
    public String toString() {
        return "InstalledAppInfo{" + a + " " + f + " (" + c + ")}";
    }
}
