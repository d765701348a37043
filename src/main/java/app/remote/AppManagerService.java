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

import com.blankj.utilcode.util.c0_2;
import com.blankj.utilcode.util.j1_2;
import com.blankj.utilcode.util.k0_2;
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

import s8.f_2;
import s8.l_2;

import y5.h_2;

public class AppManagerService extends AppManagerInterface.Stub {

	public Context context;

	public AppManagerService(Context context) {
		this.context = context;
	}

	@Override
	public boolean checkPermission(String[] perms) throws RemoteException {
		for (String permission : perms) {
			if (!com.blankj.utilcode.util.s0_2.z(permission)) {
				k0_2.l("checkPermission: %s 未授予", permission);
				return false;
			}
		}
		return true;
	}

	@Override
	public void finishAll() throws RemoteException {
		k0_2.l("finishAll");
		activity.ActivityStack.getInstance().finishAll();
	}

	@Override
	public String getCurrentPackage() throws RemoteException {
		k0_2.l("getCurrentPackage");
		return tracker.PackageTracker.get().getCurrentPackage();
	}

	@Override
	public List<AppInstalledInfo> getInstalledApps() throws RemoteException {
		k0_2.l("getInstalledApps");
		List<InstalledAppInfo> install;

		try {
			install = h_2.j().z(0);
			k0_2.l("installedApps = " + install.toString());

		} catch (Exception e) {
			k0_2.l("installedApps, e = " + e);
			return null;
		}
		List<AppInstalledInfo> appInstalledInfos = new ArrayList<>();
		for (InstalledAppInfo info : install) {
			ApplicationInfo applicationInfo = l_2.d()
					.g(info.a, 0, 0);
			PackageInfo packageInfo = l_2.d()
					.m(info.a, 0, 0);

			long firstInstallTime = packageInfo.firstInstallTime;
			long lastUpdateTime = packageInfo.lastUpdateTime;
			String label = (String) applicationInfo.loadLabel(context.getPackageManager());
			String versionName = l_2.d()
					.m(info.a, 0, 0).versionName;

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
		k0_2.l("getInstalledAppsAsUser ,userid = "+userId);
		try {
			install = h_2.j().A(userId, 0);
			k0_2.l("getInstalledAppsAsUser = " + install.toString());

		} catch (Exception e) {
			k0_2.l("getInstalledAppsAsUser, e = " + e);
			return null;
		}
		List<AppInstalledInfo> appInstalledInfos = new ArrayList<>();
		for (InstalledAppInfo info : install) {
			ApplicationInfo applicationInfo = l_2.d()
					.g(info.a, 0, 0);
			PackageInfo packageInfo = l_2.d()
					.m(info.a, 0, 0);

			long firstInstallTime = packageInfo.firstInstallTime;
			long lastUpdateTime = packageInfo.lastUpdateTime;
			String label = (String) applicationInfo.loadLabel(context.getPackageManager());
			String versionName = l_2.d()
					.m(info.a, 0, 0).versionName;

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
		k0_2.l("getPackageInstalledUsers:%s", packageName);
		return h_2.j().F(packageName);
	}

	@Override
	public int installMultiPackage(String packageName) throws RemoteException {
		k0_2.l("installMultiPackage => packageName:%s", packageName);
		return MultiPackageInstaller.install(packageName);

	}
	@Override
	public int installPackage(String packageFile, int type) throws RemoteException {
		k0_2.l("installPackage => packageFile:%s , mode :%d", packageFile, type);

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

		VAppInstallerResult result = h_2.j()
				.W(packageUri, vAppInstallerParams);

		if (result.b != 0) {
			return result.b;
		} else {
			c0_2.p(packageFile);
			return 0;
		}
	}

	@Override
	public boolean installPackageAsUser(int userId, String packageName) throws RemoteException {
		k0_2.l("killAppForce:packageName = %s ,userId = %d", packageName, userId);
		return h_2.j().X(userId, packageName);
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
		return h_2.j().Y(packageName);
	}

	@Override
	public boolean isNeedExtPackageInstall(String packageName) {
		return h_2.j().o0(packageName)
				&& !ExtPackageHelper.get(context).isExtInstalled();
	}

	@Override
	public boolean isOpenShanwanProtect(String packageName) {
		k0_2.l("isOpenShanwanProtect");
		return h_2.j().k0(packageName);
	}

	public final int installApks(String unzip, String pkgName, int type) {
		k0_2.l("installApks, unzipPath = " + unzip + ", packageName = " + pkgName);
		File unzipDir = new File(unzip);
		File[] apks = unzipDir.listFiles();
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
		result = h_2.j().W(
				Uri.fromFile(baseApp), mVAppInstallerParams);
		if (result.b != 0) {
			return result.b;
		}

		for (File apk : apks) {
			String name = apk.getName();
			if (!name.endsWith(".apk")) {
				continue;
			}

			if (baseApp.getName().equals(name)) {
				continue;
			}

			result = h_2.j().W(Uri.fromFile(apk), mVAppInstallerParams);

			if (result.b != 0) {
				return result.b;
			}
		}

		if (result.b != 0) {
			return result.b;
		} else {
			c0_2.p(unzip);
			return 0;
		}
	}

	@Override
	public void killAllApps() throws RemoteException {
		k0_2.l("killAllApps");
		h_2.j().v0();
	}

	@Override
	public void killApp(String packageName, int userId) throws RemoteException {
		k0_2.l("killApp:%s", packageName);
		backToShell();
		h_2.j().w0(packageName,userId);
	}

	@Override
	public void killAppForce(String packageName , int userId) throws RemoteException {
		k0_2.l("killAppForce:%s", packageName);
		backToShell();
		h_2.j().x0(packageName);
	}

	@Override
	public void killGameSpace() {
		k0_2.l("killGameSpace");
		try {
			// 判断 ext 是否在运行
			boolean extGameRunning = isExtGameRunning();
			k0_2.l("extGameRunning = " + extGameRunning);
			if (extGameRunning) {
				sendClearTaskBroadcast();
			}

			ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.AppTask> appTasks = systemService.getAppTasks();
			k0_2.l("tasks = " + appTasks);
			for (ActivityManager.AppTask task : appTasks) {
				task.finishAndRemoveTask();
			}
			j1_2.t0(() -> {

				runKillAllProcesses(systemService);

			}, extGameRunning ? 800L : 0L);

		} catch (Exception e) {
			e.printStackTrace();
			k0_2.l("e = " + e);
		}
	}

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

	private void runKillAllProcesses(ActivityManager systemService) {
		killAllProcesses(systemService);
	}

	private static boolean isWithin(File base, File target) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	public final void sendClearTaskBroadcast() {
		k0_2.l("sendBroadcastToExt");
		// 发送广播 给 ext. 删除 任务
		Intent intent = new Intent();
		intent.setPackage("com.selvavia.gamespace.addon");
		intent.setAction("com.selvavia.gamespace.addon.CLEAR_TASK_RECEIVER");
		this.context.sendBroadcast(intent);
		k0_2.l("sendBroadcastToExt finish");
	}

	@Override
	public String queryNewestInfo(long start, long end) {
		String ret = h_2.j().B0(start, end);
		k0_2.l("queryNewestInfo, ret = " + ret);
		return ret;
	}

	@Override
	public void setShanwanProtect(String packageName, boolean shanwanProtect) {
		k0_2.l("setShanwanProtect");
		h_2.j().R0(packageName, shanwanProtect);
	}


	@Override
	public boolean startApp(String packageName, int userId) throws RemoteException {
		k0_2.l("startApp:%s", packageName);
		if (h_2.j().Y(packageName)) {
			if (h_2.j().o0(packageName)) {
				if (!permission.BootPermissionChecker.hasBootPermission()) {
					k0_2.l("startApp failed due to ext package no has boot permission.");
					throw new error.ExtBootPermissionException("startApp failed due to ext package no has boot permission.");
				}
			}
			Intent launchIntent = h_2.j().C(packageName, userId);

			int result = f_2
					.j()
					.d0(launchIntent, 0);

			k0_2.l("startApp ,ret = " + result);

			if (result == -100001) {
				throw new error.NoArmArchitectureException("startApp failed due to no arm architecture, ret = " + result);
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
		List<InstalledAppInfo> install = h_2.j().z(0);
		boolean res = true;
		for (int i = 0; i < install.size(); i++) {
			String pkg = install.get(i).a;
			k0_2.l("packageName = " + pkg);

			if (config.ManagedPackages.getPackageNames().contains(pkg)) {
				res &= uninstallPackageAsUser(pkg, userId);
			}
		}
		return res;
	}

	@Override
	public boolean uninstallPackage(String packageName) throws RemoteException {
		k0_2.l("uninstallPackage => packageName:%s", packageName);
		return h_2.j().W0(packageName);

	}

	@Override
	public boolean uninstallPackageAsUser(String packageName, int userId) throws RemoteException {
		k0_2.l("uninstallPackage => packageName:%s", packageName);
		return h_2.j().X0(packageName, userId);
	}

	public static Context getContext() {
		return h_2.j().p();
	}

	public static void backToShell() {
		k0_2.l("backToShell");
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.selvavia.shell",
				"com.selvavia.shell.main.SplashActivity"));
		intent.setPackage("com.selvavia.shell");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		if (intent.resolveActivity(h_2.j().p().getPackageManager()) != null) {
			h_2.j().p().startActivity(intent);
		}
	}

	public static void openWebUrl() {
		k0_2.l("openWebUrl");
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
		h_2.j().p().startActivity(intent);
	}

	public static File getExternalStorageDirectory(int userId) {
		k0_2.l("getExternalStorageDirectory");
		return g9.c_2.F(userId);
	}

	public static File getPackageFile(String packageName) {
		return g9.c_2.S(packageName);
	}

	public final int installXapkWithObb( String obbPath,
			String apksPath, String packageName, int type) {
		k0_2.l("installXapk, obbPath = "+ obbPath +", apkPath = "+apksPath+", packageName = "+packageName+", mode = "+type);
	    File fileObbLoction = new File(obbPath);
	    File fileApksLoction = new File(apksPath);
	    File[] files = fileObbLoction.listFiles();
		if (!fileObbLoction.exists() || files == null) {
			return 10;
		}
		String obbDir =
				new File(getExternalStorageDirectory(0).getAbsolutePath() + File.separator).getAbsolutePath()
						+ File.separator + "Android/obb/" + packageName + File.separator;

		File obbDirs = new File(obbDir);
		File obbRoot = new File(getExternalStorageDirectory(0).getAbsolutePath()
				+ File.separator + "Android/obb");
		if (!isWithin(obbRoot, obbDirs)) {
			return 10;
		}
	    k0_2.l("installXapk, obbParentDir = "+ obbDirs);
		c0_2.k(obbDirs);
		for(int i = 0; i < files.length; i++) {
			File xxxsourcepath = files[i];
			String filename = xxxsourcepath.getName();
			File xxdesPath = new File(obbDirs.getAbsolutePath()+File.separator+filename);
			k0_2.l("installXapk, copy  "+ xxxsourcepath + " to "+obbDirs);
			c0_2.a(xxxsourcepath,xxdesPath);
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


		result = h_2.j().W(Uri.fromFile(baseApkPath), mVAppInstallerParams);

		if(result.b != 0){
			return result.b;
		}else{
			c0_2.p(apksPath);
			c0_2.p(obbPath);
			return 0;
		}
	}
}
