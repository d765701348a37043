package callback;

import android.net.Uri;

import com.elrozo.virtual.remote.VAppInstallerParams;
import com.elrozo.virtual.remote.VAppInstallerResult;

import java.io.File;

import core.SwitchManager;

import logging.Logger;

/**
 * A game asking to install an apk (its own update, for one) gets it installed into the engine.
 */
public class GamePackageCallback implements SwitchManager.PackageCallback {
    private static final String TAG = "GamePackageCallback";

    @Override
    public void onRequestInstall(String apkPath) {
        // The path becomes a file Uri; the result is only logged, so a failed install never
        // reaches the game.
        VAppInstallerResult result = SwitchManager.get().installPackage(Uri.fromFile(new File(apkPath)), new VAppInstallerParams(2));
        Logger.log(TAG, "onRequestInstall " + apkPath + " -> " + result);
    }
}
