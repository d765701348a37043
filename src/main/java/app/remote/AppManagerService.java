/*
 * Serves the AppManagerInterface binder calls, mostly by forwarding them to the SwitchManager
 * singleton, which holds the virtual installs, users, launching and killing. Three install paths
 * build VAppInstallerParams with an ABI picked by type (1 gives armeabi-v7a, 2 gives arm64-v8a).
 * They delete their source files only when the install status b is 0: installPackage takes one
 * APK, installApks a folder of split APKs, and installXapkWithObb copies OBB files before
 * installing the base APK. killGameSpace ends this app's tasks, asks a running add-on to clear its
 * own, then kills processes and exits. Instance methods use the stored context, while the static
 * helpers use SwitchManager's context.
 */
package app.remote;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.os.RemoteException;

import app.manager.AppManagerInterface;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.LogUtils;
import com.elrozo.virtual.remote.InstalledAppInfo;
import com.elrozo.virtual.remote.VAppInstallerParams;
import com.elrozo.virtual.remote.VAppInstallerResult;
import com.selvavia.bridge.gamespace.remote.AppInstalledInfo;

import ext.ExtPackageHelper;

import installer.MultiPackageInstaller;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import core.SwitchManager;

public class AppManagerService extends AppManagerInterface.Stub {

	public Context context;

	public AppManagerService(Context context) {
		this.context = context;
	}

	@Override
	public boolean checkPermission(String[] perms) throws RemoteException {
		for (String permission : perms) {
			if (!com.blankj.utilcode.util.PermissionUtils.isGranted(permission)) {
				LogUtils.d("checkPermission: %s 未授予", permission);
				return false;
			}
		}
		return true;
	}

	@Override
	public void finishAll() throws RemoteException {
		LogUtils.d("finishAll");
		monitor.ActivityMonitor.getInstance().finishAll();
	}

	@Override
	public String getCurrentPackage() throws RemoteException {
		LogUtils.d("getCurrentPackage");
		return tracker.PackageTracker.get().getCurrentPackage();
	}

	@Override
	public List<AppInstalledInfo> getInstalledApps() throws RemoteException {
		LogUtils.d("getInstalledApps");
		List<InstalledAppInfo> install;

		try {
			install = SwitchManager.get().getInstalledApps(0);
			LogUtils.d("installedApps = " + install.toString());

		} catch (Exception e) {
			LogUtils.d("installedApps, e = " + e);
			return null;
		}
		List<AppInstalledInfo> appInstalledInfos = new ArrayList<>();
		for (InstalledAppInfo info : install) {
			// Flags 0 and user 0, the same user the two package lookups below use.
			ApplicationInfo applicationInfo = SwitchManager.get()
					.getApplicationInfo(info.a, 0, 0);
			PackageInfo packageInfo = SwitchManager.get()
					.getPackageInfo(info.a, 0, 0);

			long firstInstallTime = packageInfo.firstInstallTime;
			long lastUpdateTime = packageInfo.lastUpdateTime;
			String label = (String) applicationInfo.loadLabel(context.getPackageManager());
			String versionName = SwitchManager.get()
					.getPackageInfo(info.a, 0, 0).versionName;

			appInstalledInfos.add(new AppInstalledInfo(info.a,
					info.b,
					info.c,
					info.d,
					info.e,
					info.f,
					info.g,
					label,
					null,
					versionName,
					firstInstallTime,
					lastUpdateTime));
		}
		return appInstalledInfos;

	}

	@Override
	public List<AppInstalledInfo> getInstalledAppsAsUser(int userId) throws RemoteException {
		List<InstalledAppInfo> install;
		LogUtils.d("getInstalledAppsAsUser ,userid = "+userId);
		try {
			install = SwitchManager.get().getInstalledAppsAsUser(userId, 0);
			LogUtils.d("getInstalledAppsAsUser = " + install.toString());

		} catch (Exception e) {
			LogUtils.d("getInstalledAppsAsUser, e = " + e);
			return null;
		}
		List<AppInstalledInfo> appInstalledInfos = new ArrayList<>();
		for (InstalledAppInfo info : install) {
			ApplicationInfo applicationInfo = SwitchManager.get()
					.getApplicationInfo(info.a, 0, userId);
			PackageInfo packageInfo = SwitchManager.get()
					.getPackageInfo(info.a, 0, userId);

			long firstInstallTime = packageInfo.firstInstallTime;
			long lastUpdateTime = packageInfo.lastUpdateTime;
			String label = (String) applicationInfo.loadLabel(context.getPackageManager());
			String versionName = SwitchManager.get()
					.getPackageInfo(info.a, 0, userId).versionName;

			appInstalledInfos.add(new AppInstalledInfo(info.a,
					info.b,
					info.c,
					info.d,
					info.e,
					info.f,
					info.g,
					label,
					null,
					versionName,
					firstInstallTime,
					lastUpdateTime));
		}
		return appInstalledInfos;
	}

	@Override
	public int[] getPackageInstalledUsers(String packageName) throws RemoteException {
		LogUtils.d("getPackageInstalledUsers:%s", packageName);
		return SwitchManager.get().getPackageInstalledUsers(packageName);
	}

	@Override
	public int installMultiPackage(String packageName) throws RemoteException {
		LogUtils.d("installMultiPackage => packageName:%s", packageName);
		return MultiPackageInstaller.install(packageName);

	}
	@Override
	public int installPackage(String packageFile, int type) throws RemoteException {
		LogUtils.d("installPackage => packageFile:%s , mode :%d", packageFile, type);

		Uri packageUri = Uri.fromFile(new File(packageFile));

		VAppInstallerParams vAppInstallerParams = new VAppInstallerParams(2);

		switch (type) {
			case 2:
				vAppInstallerParams.h("arm64-v8a");
				break;
			case 1:
				vAppInstallerParams.h("armeabi-v7a");
				break;

		}

		VAppInstallerResult result = SwitchManager.get()
				.installPackage(packageUri, vAppInstallerParams);

		if (result.b != 0) {
			return result.b;
		} else {
			FileUtils.delete(packageFile);
			return 0;
		}
	}

	@Override
	public boolean installPackageAsUser(int userId, String packageName) throws RemoteException {
		LogUtils.d("killAppForce:packageName = %s ,userId = %d", packageName, userId);
		return SwitchManager.get().installPackageAsUser(userId, packageName);
	}

	@Override
	public int installXapk(boolean isopenObbMode, String obbFile, String apksFile,
			String pkgName, int type) {
		int result;
		if (isopenObbMode) {
			result = installXapkWithObb(obbFile, apksFile, pkgName, type);
		} else {
			result = installApks(apksFile, pkgName, type);
		}
		return result;
	}


	@Override
	public boolean isAppInstalled(String packageName) {
		return SwitchManager.get().isAppInstalled(packageName);
	}

	@Override
	public boolean isNeedExtPackageInstall(String packageName) {
		return SwitchManager.get().isExtPackage(packageName)
				&& !ExtPackageHelper.get(context).isExtInstalled();
	}

	@Override
	public boolean isOpenShanwanProtect(String packageName) {
		LogUtils.d("isOpenShanwanProtect");
		return SwitchManager.get().isProtect(packageName);
	}

	/**
	 * Expects a folder holding <pkgName>.apk plus any other split .apk files. The base APK is
	 * installed first, then every other .apk with the same params, and the method stops at the
	 * first nonzero status.
	 */
	public final int installApks(String unzip, String pkgName, int type) {
		LogUtils.d("installApks, unzipPath = " + unzip + ", packageName = " + pkgName);
		File unzipDir = new File(unzip);
		File[] apks = unzipDir.listFiles();
		// listFiles returns null when the path is missing, is not a directory or cannot be read,
		// and each of these cases returns 9.
		if (!unzipDir.exists() || apks == null) {
			return 9;
		}

		VAppInstallerResult result = null;
		VAppInstallerParams mVAppInstallerParams = new VAppInstallerParams(2);

		switch (type) {
			case 1:// 32位
				mVAppInstallerParams.h("armeabi-v7a");
				break;
			case 2:// 64位
				mVAppInstallerParams.h("arm64-v8a");
				break;

		}

		File baseApp = new File(unzipDir, pkgName + ".apk");
		result = SwitchManager.get().installPackage(
				Uri.fromFile(baseApp), mVAppInstallerParams);
		if (result.b != 0) {
			return result.b;
		}

		// Files are visited in listFiles order, which is unspecified. Names not ending in .apk are
		// skipped, and so is the base APK, so that it is not installed twice.
		for (File apk : apks) {
			String name = apk.getName();
			if (!name.endsWith(".apk")) {
				continue;
			}

			if (baseApp.getName().equals(name)) {
				continue;
			}

			result = SwitchManager.get().installPackage(Uri.fromFile(apk), mVAppInstallerParams);

			if (result.b != 0) {
				return result.b;
			}
		}

		// Reaching this point means the base install and every split install returned 0, so the
		// unzipped folder is deleted.
		if (result.b != 0) {
			return result.b;
		} else {
			FileUtils.delete(unzip);
			return 0;
		}
	}

	@Override
	public void killAllApps() throws RemoteException {
		LogUtils.d("killAllApps");
		SwitchManager.get().killAllApps();
	}

	@Override
	public void killApp(String packageName, int userId) throws RemoteException {
		LogUtils.d("killApp:%s", packageName);
		backToShell();
		SwitchManager.get().killApp(packageName,userId);
	}

	@Override
	public void killAppForce(String packageName , int userId) throws RemoteException {
		LogUtils.d("killAppForce:%s", packageName);
		backToShell();
		SwitchManager.get().killAppForce(packageName);
	}

	@Override
	public void killGameSpace() {
		LogUtils.d("killGameSpace");
		try {
			// 判断 ext 是否在运行
			boolean extGameRunning = isExtGameRunning();
			LogUtils.d("extGameRunning = " + extGameRunning);
			if (extGameRunning) {
				sendClearTaskBroadcast();
			}

			ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.AppTask> appTasks = systemService.getAppTasks();
			LogUtils.d("tasks = " + appTasks);
			for (ActivityManager.AppTask task : appTasks) {
				task.finishAndRemoveTask();
			}
			// The kill is posted to the main thread, so the binder call can return before the
			// process exits.
			ThreadUtils.runOnUiThreadDelayed(() -> {

				killAllProcesses(systemService);

			}, extGameRunning ? 800L : 0L);

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("e = " + e);
		}
	}

	/**
	 * Returns false without querying processes when ext is not installed. Otherwise it matches
	 * with contains, so a sub-process name such as the add-on package followed by ":remote" also
	 * counts as running.
	 */
	public final boolean isExtGameRunning() {
		// 判断 ext 是否存在
		if (!ExtPackageHelper.get(context).isExtInstalled()) {
			return false;
		}

		ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infoList = systemService.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcess : infoList) {
			String processName = runningAppProcess.processName;
			if (processName.contains("com.selvavia.gamespace.addon")) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Every listed process except this one is killed first, then the system is asked to kill
	 * background processes of the two named packages. This process is killed last, because nothing
	 * after killProcess(myPid()) can be relied on to run; System.exit(0) follows as a final stop.
	 */
	public final void killAllProcesses(ActivityManager systemService) {
		List<ActivityManager.RunningAppProcessInfo> infoList = systemService.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcess : infoList) {
			if (runningAppProcess.pid != Process.myPid()) {
				Process.killProcess(runningAppProcess.pid);
			}
		}
		systemService.killBackgroundProcesses("com.selvavia.gamespace.addon");

		systemService.killBackgroundProcesses("com.selvavia.gamespace");

		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The trailing separator keeps "obb2" from matching
	 * a base of "obb" and keeps the base itself from counting as inside. Example: base
	 * /s/Android/obb with target /s/Android/obb/../data becomes /s/Android/data, which gives
	 * false. An IOException also gives false.
	 */
	private static boolean isWithin(File base, File target) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * setPackage makes this an explicit broadcast that only the add-on package receives. It is
	 * sent without waiting for any result.
	 */
	public final void sendClearTaskBroadcast() {
		LogUtils.d("sendBroadcastToExt");
		// 发送广播 给 ext. 删除 任务
		Intent intent = new Intent();
		intent.setPackage("com.selvavia.gamespace.addon");
		intent.setAction("com.selvavia.gamespace.addon.CLEAR_TASK_RECEIVER");
		this.context.sendBroadcast(intent);
		LogUtils.d("sendBroadcastToExt finish");
	}

	@Override
	public String queryNewestInfo(long start, long end) {
		String ret = SwitchManager.get().queryNewestInfo(start, end);
		LogUtils.d("queryNewestInfo, ret = " + ret);
		return ret;
	}

	@Override
	public void setShanwanProtect(String packageName, boolean shanwanProtect) {
		LogUtils.d("setShanwanProtect");
		SwitchManager.get().setProtect(packageName, shanwanProtect);
	}


	@Override
	public boolean startApp(String packageName, int userId) throws RemoteException {
		LogUtils.d("startApp:%s", packageName);
		if (SwitchManager.get().isAppInstalled(packageName)) {
			if (SwitchManager.get().isExtPackage(packageName)) {
				if (!permission.BootPermissionChecker.hasBootPermission()) {
					LogUtils.d("startApp failed due to ext package no has boot permission.");
					throw new exception.BootPermissionException("startApp failed due to ext package no has boot permission.");
				}
			}
			Intent launchIntent = SwitchManager.get().getLaunchIntent(packageName, userId);

			int result = SwitchManager
					.get()
					.startActivity(launchIntent, 0);

			LogUtils.d("startApp ,ret = " + result);

			if (result == -100001) {
				throw new exception.ArchNotSupportedException("startApp failed due to no arm architecture, ret = " + result);
			} else if (result == -1) {
				throw new RuntimeException("startApp failed, ret = -1");
			} else {
				return true;
			}

		} else {
			return false;
		}
	}




	@Override
	public boolean uninstallAllPackages(int userId) throws RemoteException {
		List<InstalledAppInfo> install = SwitchManager.get().getInstalledApps(0);
		boolean res = true;
		for (int i = 0; i < install.size(); i++) {
			String pkg = install.get(i).a;
			LogUtils.d("packageName = " + pkg);

			if (config.ManagedPackages.getPackageNames().contains(pkg)) {
				res &= uninstallPackageAsUser(pkg, userId);
			}
		}
		return res;
	}

	@Override
	public boolean uninstallPackage(String packageName) throws RemoteException {
		LogUtils.d("uninstallPackage => packageName:%s", packageName);
		return SwitchManager.get().uninstallPackage(packageName);

	}

	@Override
	public boolean uninstallPackageAsUser(String packageName, int userId) throws RemoteException {
		LogUtils.d("uninstallPackage => packageName:%s", packageName);
		return SwitchManager.get().uninstallPackageAsUser(packageName, userId);
	}

	/**
	 * Returns SwitchManager's context, not the context field of an instance.
	 */
	public static Context getContext() {
		return SwitchManager.get().getContext();
	}

	/**
	 * An explicit component is needed for the shell's splash screen, and NEW_TASK is required when
	 * starting from a non-activity context. The activity starts only if it resolves, so a missing
	 * shell does nothing instead of throwing ActivityNotFoundException.
	 */
	public static void backToShell() {
		LogUtils.d("backToShell");
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.selvavia.shell",
				"com.selvavia.shell.main.SplashActivity"));
		intent.setPackage("com.selvavia.shell");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		if (intent.resolveActivity(SwitchManager.get().getContext().getPackageManager()) != null) {
			SwitchManager.get().getContext().startActivity(intent);
		}
	}

	/**
	 * The extras ask the shell's CommonActivity to show a web page with the default toolbar and an
	 * empty title. Together with NEW_TASK, MULTIPLE_TASK opens a new task on every call. There is
	 * no resolve check, so starting fails with an exception if the activity is absent.
	 */
	public static void openWebUrl() {
		LogUtils.d("openWebUrl");
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.selvavia.shell",
				"com.selvavia.shell.main.CommonActivity"));
		intent.setPackage("com.selvavia.shell");
		intent.putExtra("intent_type", "intent_web");
		intent.putExtra("data_plain_title", "");
		intent.putExtra("key_url", "https://guide.example/misc/card-guide.html");
		intent.putExtra("intent_use_default_toolbar", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		SwitchManager.get().getContext().startActivity(intent);
	}

	public static File getExternalStorageDirectory(int userId) {
		LogUtils.d("getExternalStorageDirectory");
		return SwitchManager.get().getExternalStorageDirectory(userId);
	}

	public static File getPackageFile(String packageName) {
		return SwitchManager.get().getPackageFile(packageName);
	}

	/**
	 * Returns 10 if the OBB source folder cannot be listed or if the package name would lead
	 * outside Android/obb. It then copies each entry under its own name into the package's OBB
	 * folder and installs only <packageName>.apk from apksPath. Both source folders are deleted
	 * only on status 0.
	 */
	public final int installXapkWithObb( String obbPath,
			String apksPath, String packageName, int type) {
		LogUtils.d("installXapk, obbPath = "+ obbPath +", apkPath = "+apksPath+", packageName = "+packageName+", mode = "+type);
	    File fileObbLoction = new File(obbPath);
	    File fileApksLoction = new File(apksPath);
	    File[] files = fileObbLoction.listFiles();
		if (!fileObbLoction.exists() || files == null) {
			return 10;
		}
		// OBB files always go under user 0's storage, whatever user the app is installed for.
		// Example: storage /storage/emulated/0 and package com.x give
		// /storage/emulated/0/Android/obb/com.x/.
		String obbDir =
				new File(getExternalStorageDirectory(0).getAbsolutePath() + File.separator).getAbsolutePath()
						+ File.separator + "Android/obb/" + packageName + File.separator;

		File obbDirs = new File(obbDir);
		File obbRoot = new File(getExternalStorageDirectory(0).getAbsolutePath()
				+ File.separator + "Android/obb");
		// A name such as "../data" resolves to Android/data, which lies outside the OBB root, so
		// nothing is copied and 10 is returned.
		if (!isWithin(obbRoot, obbDirs)) {
			return 10;
		}
	    LogUtils.d("installXapk, obbParentDir = "+ obbDirs);
		FileUtils.createOrExistsDir(obbDirs);
		for(int i = 0; i < files.length; i++) {
			File source = files[i];
			String filename = source.getName();
			File target = new File(obbDirs.getAbsolutePath()+File.separator+filename);
			LogUtils.d("installXapk, copy  "+ source + " to "+obbDirs);
			FileUtils.copy(source,target);
		}

		VAppInstallerResult result = null;
		VAppInstallerParams mVAppInstallerParams = new VAppInstallerParams(2);
		switch (type) {
			case 1:// 32位
				mVAppInstallerParams.h("armeabi-v7a");
				break;
			case 2:// 64位
				mVAppInstallerParams.h("arm64-v8a");
				break;
		}

		File baseApkPath = new File(fileApksLoction,packageName+".apk");


		result = SwitchManager.get().installPackage(Uri.fromFile(baseApkPath), mVAppInstallerParams);

		if(result.b != 0){
			return result.b;
		}else{
			FileUtils.delete(apksPath);
			FileUtils.delete(obbPath);
			return 0;
		}
	}
}
