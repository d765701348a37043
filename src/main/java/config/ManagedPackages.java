package config;

import com.elrozo.virtual.remote.InstalledAppInfo;

import java.util.LinkedHashSet;
import java.util.Set;

import core.SwitchManager;

/**
 * Packages the game space manages in the engine: the games put into it, that is every installed
 * package except system ones and the game space's own packages.
 */
public final class ManagedPackages {

    private ManagedPackages() {
    }

    public static Set<String> getPackageNames() {
        // Insertion order follows the engine's list, and a repeated name is kept once.
        Set<String> names = new LinkedHashSet<>();
        for (InstalledAppInfo info : SwitchManager.get().getInstalledApps(0)) {
            // The game space's own packages are left out by name.
            if (!info.b && !PackageConfig.MAIN_PACKAGE.equals(info.a) && !PackageConfig.SUB_PACKAGE.equals(info.a)) {
                names.add(info.a);
            }
        }
        return names;
    }
}
