// Stand-in for the virtual-app engine's install parameters (a host engine, not rebuilt). Member
// names are the engine's own: h(abi) overrides the ABI the package is installed for.
package com.elrozo.virtual.remote;

public class VAppInstallerParams {
    public final int flags;
    public String cpuAbiOverride;

    public VAppInstallerParams(int flags) {
        this.flags = flags;
    }

    public void h(String abi) {
        this.cpuAbiOverride = abi;
    }
}
