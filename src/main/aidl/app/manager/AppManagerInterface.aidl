package app.manager;

import com.selvavia.bridge.gamespace.remote.AppInstalledInfo;

// What the shell asks of the game space about the games installed in it.
interface AppManagerInterface {
    boolean checkPermission(in String[] perms);
    void finishAll();
    String getCurrentPackage();
    List<AppInstalledInfo> getInstalledApps();
    List<AppInstalledInfo> getInstalledAppsAsUser(int userId);
    int[] getPackageInstalledUsers(String packageName);
    int installMultiPackage(String packageName);
    int installPackage(String packageFile, int type);
    boolean installPackageAsUser(int userId, String packageName);
    int installXapk(boolean isopenObbMode, String obbFile, String apksFile, String pkgName, int type);
    boolean isAppInstalled(String packageName);
    boolean isNeedExtPackageInstall(String packageName);
    boolean isOpenShanwanProtect(String packageName);
    void killAllApps();
    void killApp(String packageName, int userId);
    void killAppForce(String packageName, int userId);
    void killGameSpace();
    String queryNewestInfo(long start, long end);
    void setShanwanProtect(String packageName, boolean shanwanProtect);
    boolean startApp(String packageName, int userId);
    boolean uninstallAllPackages(int userId);
    boolean uninstallPackage(String packageName);
    boolean uninstallPackageAsUser(String packageName, int userId);
}
