package config;

/**
 * The game space's own package and its ext (addon) package, which runs 32-bit games.
 */
public final class PackageConfig {
    public static final String MAIN_PACKAGE = "com.selvavia.gamespace";
    /**
     * Matched by exact string in ExtPackageHelper and ManagedPackages.
     */
    public static final String SUB_PACKAGE = "com.selvavia.gamespace.addon";

    private PackageConfig() {
    }
}
