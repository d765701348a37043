package installer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elrozo.virtual.remote.VAppInstallerParams;

import java.io.File;

import app.remote.AppManagerService;

import core.SwitchManager;

/**
 * Puts a package that is installed on the device into the engine as a second copy, from the
 * device's own apk.
 */
public final class MultiPackageInstaller {
    /** The package is not installed on the device. */
    public static final int NOT_ON_DEVICE = 11;

    private MultiPackageInstaller() {
    }

    public static int install(String packageName) {
        ApplicationInfo ai;
        try {
            // Flags 0 is enough, since only sourceDir is read. A package missing from the device
            // throws here and maps to NOT_ON_DEVICE.
            ai = AppManagerService.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return NOT_ON_DEVICE;
        }
        // Every code other than NOT_ON_DEVICE is the engine's own result, read from its b field.
        return SwitchManager.get().installPackage(Uri.fromFile(new File(ai.sourceDir)), new VAppInstallerParams(2)).b;
    }
}
