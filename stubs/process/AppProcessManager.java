// Stand-in for the virtual-app engine's process manager (a host engine, not rebuilt): answers from
// the engine's running game processes.
package process;

import core.SwitchManager;

public class AppProcessManager {
    private static final AppProcessManager INSTANCE = new AppProcessManager();

    public static AppProcessManager getInstance() {
        return INSTANCE;
    }

    /** True when processName is a running hosted game's process. */
    public boolean isAppProcess(String processName) {
        return SwitchManager.get().isAppProcessRunning(processName);
    }
}
