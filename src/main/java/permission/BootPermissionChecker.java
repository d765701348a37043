package permission;

import android.Manifest;
import android.content.pm.PackageManager;

import com.selvavia.gamespace.App;

import config.PackageConfig;

/**
 * Whether the ext (addon) package may start itself: it must be installed and hold the boot
 * permission.
 */
public final class BootPermissionChecker {

    private BootPermissionChecker() {
    }

    public static boolean hasBootPermission() {
        PackageManager pm = App.instance.getPackageManager();
        // checkPermission reports denied for a package that isn't installed, so this one check
        // covers both conditions.
        return pm.checkPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, PackageConfig.SUB_PACKAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
