/*
 * Starts a game installed inside the SwitchManager engine, using the package name, user id, game
 * details and login data carried as intent extras. It rejects a missing package or user id, and
 * for an ext package it requires boot permission before asking SwitchManager for a launch intent
 * and starting it. After a successful start it hands the game details and login state to
 * SwitchManager. Any exception goes to the catch block, which refreshes the game's QuerySDGHelper
 * record and reports the failure through GameExceptionHandler when a DownloadEntity is found.
 */
package com.selvavia.gamespace.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.selvavia.gamespace.shell.core.common.utils.GameExceptionHandler;
import com.selvavia.shell.data.DownloadEntity;
import com.selvavia.shell.data.QuerySDGHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import exception.ArchNotSupportedException;
import exception.BootPermissionException;

import core.SwitchManager;

import permission.BootPermissionChecker;

/**
 * Trampoline activity that launches a game through SwitchManager, then closes itself in every
 * case, even when the launch fails.
 */
public class LauncherGameActivity extends Activity {

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("LauncherGameActivity --- onCreate");

        String packageName = getIntent().getStringExtra("packageName");
        // A default of -1 marks the user id as absent, and the check inside the try block rejects
        // it.
        int userId = getIntent().getIntExtra("userid", -1);
        String gameId = getIntent().getStringExtra("gameId");
        String gameIcon = getIntent().getStringExtra("icon");
        String gameName = getIntent().getStringExtra("gameName");
        boolean isUserLogin = getIntent().getBooleanExtra("isUserLogin", false);
        String accessToken = getIntent().getStringExtra("accessToken");
        String sdgUserId = getIntent().getStringExtra("sdgUserId");
        boolean gameCanSpeed = getIntent().getBooleanExtra("gameCanSpeed", false);

        // A non-empty accessToken is logged as "***", while a null or empty one is printed as it
        // is.
        LogUtils.d("packageName = " + packageName
                + ", userid = " + userId
                + ", gameId = " + gameId
                + ", icon = " + gameIcon
                + ", gameName = " + gameName
                + ", isUserLogin = " + isUserLogin
                + ", accessToken = " + (TextUtils.isEmpty(accessToken) ? accessToken : "***")
                + ", sdgUserId = " + sdgUserId
                + ", gameCanSpeed = " + gameCanSpeed
        );

        try {
            // Throwing here, not returning, sends a bad intent through the same catch-and-finish
            // path as a failed launch.
            if (packageName == null || userId == -1) {
                throw new RuntimeException("packageName == null || userid == -1");
            }
            boolean isInstalledByVa = SwitchManager.get().isAppInstalled(packageName);
            // If the engine does not have the package, nothing is launched and no error is
            // reported; the activity simply finishes.
            if (isInstalledByVa) {
                // 先判断是否有开机自启权限
                if (SwitchManager.get().isExtPackage(packageName)) {
                    if (!BootPermissionChecker.hasBootPermission()) {
                        LogUtils.d("startApp failed due to ext package no has boot permission." );
                        throw new BootPermissionException("startApp failed due to ext package no has boot permission." );
                    }
                }
                
                Intent intent = SwitchManager.get().getLaunchIntent(packageName, userId);
                // Only -100001 and -1 count as failures below, so every other return value is
                // treated as a successful start.
                int ret = SwitchManager.get().startActivity(intent, 0);
                LogUtils.d("startApp ,ret = " + ret);
                if (ret == -100001) {
                    throw new ArchNotSupportedException(("startApp failed due to no arm architecture, ret = " + ret)   );
                } else if (ret == -1) {
                    throw new RuntimeException("startApp failed, ret = -1");
                }

                // Game info is stored only when all four fields are non-empty, for example a null
                // icon only sets the missing flag. packageName is already known to be non-null
                // here, but it may still be empty.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameIcon) || TextUtils.isEmpty(gameName)) {
                    SwitchManager.get().setGameInfoMissing(true);
                } else {
                    SwitchManager.get().setGameInfo(packageName, gameId, gameIcon, gameName, gameCanSpeed);
                    SwitchManager.get().setGameInfoMissing(false);
                }

                // A logged-out user clears the login info with empty strings. A logged-in user
                // with an empty token or sdgUserId leaves SwitchManager's login info as it was.
                if (!isUserLogin) {
                    SwitchManager.get().setUserLoginInfo(false, "", "");
                } else {
                    if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(sdgUserId)) {
                    } else {
                        SwitchManager.get().setUserLoginInfo(true, accessToken, sdgUserId);
                    }
                }
            }
        } catch (Exception e) {
            // Without a package name there is no QuerySDGHelper entry to look up, so the failure
            // is dropped.
            if (packageName != null) {
                QuerySDGHelper querySDGHelper = QuerySDGHelper.INSTANCE;
                // The record is refreshed before the entity map is read, so the map holds current
                // data for this package.
                querySDGHelper.reflashActiveGame(this, packageName);
                DownloadEntity downloadEntity = querySDGHelper.getEntityMap().get(packageName);
                if (downloadEntity != null) {
                    GameExceptionHandler.Companion.handleGameActivityLaunchFailed(e, downloadEntity);
                }

            }
        } finally {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("LauncherGameActivity --- onDestroy");
    }
}
