package callback;

import config.PackageConfig;

import core.SwitchManager;

/**
 * Tells the engine which packages are the game space's own: the main package and the ext package.
 */
public class GameSpaceConfig implements SwitchManager.Config {

    @Override
    public String getMainPackageName() {
        // Both getters return PackageConfig values, keeping the package names in one place.
        return PackageConfig.MAIN_PACKAGE;
    }

    @Override
    public String getExtPackageName() {
        return PackageConfig.SUB_PACKAGE;
    }
}
