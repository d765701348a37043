// Stand-in for the virtual-app engine's package tracker (a host engine, not rebuilt): the hosted
// game in front, as the engine's host activity last reported it.
package tracker;

import core.SwitchManager;

public class PackageTracker {
    private static final PackageTracker INSTANCE = new PackageTracker();

    public static PackageTracker get() {
        return INSTANCE;
    }

    public String getCurrentPackage() {
        return SwitchManager.get().getCurrentPackage();
    }
}
