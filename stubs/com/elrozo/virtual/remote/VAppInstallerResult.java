// Stand-in for the virtual-app engine's install result (a host engine, not rebuilt). Field names
// are the engine's own: a = package name, b = status (0 = installed).
package com.elrozo.virtual.remote;

public class VAppInstallerResult {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FILE_NOT_FOUND = 1;
    public static final int STATUS_INVALID_PACKAGE = 2;
    public static final int STATUS_ABI_NOT_SUPPORTED = 3;
    public static final int STATUS_COPY_FAILED = 4;

    public final String a;
    public final int b;

    public VAppInstallerResult(String packageName, int status) {
        this.a = packageName;
        this.b = status;
    }

    @Override
    public String toString() {
        return "VAppInstallerResult{package=" + a + ", status=" + b + "}";
    }
}
