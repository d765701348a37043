// Stand-in for the virtual-app engine's environment check (a host engine, not rebuilt): hooks are
// injected once, into a virtual process.
package env;

import core.SwitchManager;

public class EnvChecker {
    public static boolean shouldInject() {
        return SwitchManager.getProcessInfo().isVirtualProcess() && !SwitchManager.get().isHooksInjected();
    }
}
