// Stand-in for the virtual-app engine's hook injector (a host engine, not rebuilt): marks the
// game's process as hooked; only a virtual process takes hooks.
package hook;

import core.SwitchManager;

public class HookInjector {
    public void inject() {
        SwitchManager.get().markHooksInjected();
    }
}
