/*
 * Checks whether the ext package is installed by asking the package manager for its info, holding
 * the application context when one exists.
 */
package ext;

import android.content.Context;
import android.content.pm.PackageManager;

import config.PackageConfig;

/**
 * Answers about the ext (addon) package that runs 32-bit games beside the game space.
 */
public class ExtPackageHelper {
    private final Context context;

    private ExtPackageHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ExtPackageHelper get(Context context) {
        return new ExtPackageHelper(context);
    }

    public boolean isExtInstalled() {
        try {
            // Only the exception signals absence; the returned info is not used.
            context.getPackageManager().getPackageInfo(PackageConfig.SUB_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
