// Stand-in for the virtual-app engine (a host engine that runs games inside this app; it is not
// rebuilt here). One class carries every engine call the app makes: the package side (install into
// the engine from an apk, per user; launch intents; kill), the activity side (starting a game starts
// the host activity StubActivity, which runs the activity callback set here through its lifecycle),
// the process side (main, server, virtual and the callbacks App sets) and the settings the game
// space keeps in it (named switches, protect flags, game info, login info, token, speed).
// State lives in the host's files and preferences and is loaded again by initialize(), as a new
// process of the engine would.
package core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.net.Uri;
import android.os.Build;

import com.elrozo.virtual.client.stub.StubActivity;
import com.elrozo.virtual.remote.InstalledAppInfo;
import com.elrozo.virtual.remote.VAppInstallerParams;
import com.elrozo.virtual.remote.VAppInstallerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SwitchManager {

    /** Returned by startActivity when the host cannot run the package's native code. */
    public static final int START_NO_ARCH = -100001;
    public static final int START_FAILED = -1;
    public static final String EXTRA_INTENT = "_VA_|_intent_";
    public static final String EXTRA_USER_ID = "_VA_|_user_id_";
    private static final String PREFS = "va_engine";

    /** What the host tells the engine about itself at start-up. */
    public interface Config {
        String getMainPackageName();

        String getExtPackageName();
    }

    /** Called once the engine knows which kind of process it runs in. */
    public interface ProcessCallback {
        void onMainProcess();

        void onServerProcess();

        void onVirtualProcess();
    }

    /** Called when a hosted game asks the system to install an apk. */
    public interface PackageCallback {
        void onRequestInstall(String apkPath);
    }

    /** Called when a hosted game's code throws. */
    public interface CrashCallback {
        void handleUncaughtException(Thread thread, Throwable e);
    }

    public static final class ProcessInfo {
        public static final int MAIN = 0;
        public static final int SERVER = 1;
        public static final int VIRTUAL = 2;
        int kind;
        String processName;

        ProcessInfo(int kind, String processName) {
            this.kind = kind;
            this.processName = processName;
        }

        public boolean isMainProcess() {
            return kind == MAIN;
        }

        public boolean isServerProcess() {
            return kind == SERVER;
        }

        public boolean isVirtualProcess() {
            return kind == VIRTUAL;
        }

        public String getProcessName() {
            return processName;
        }
    }

    static final class Pkg {
        String packageName;
        String versionName;
        int versionCode;
        int targetSdk;
        String label;
        String launcher;
        String abi;
        boolean updated;
        boolean protect;
        long firstInstallTime;
        long lastUpdateTime;
        TreeSet<Integer> users = new TreeSet<>();
    }

    static final class Running {
        final String packageName;
        final int userId;
        final int pid;
        final List<Activity> activities = new ArrayList<>();

        Running(String packageName, int userId, int pid) {
            this.packageName = packageName;
            this.userId = userId;
            this.pid = pid;
        }
    }

    private static final SwitchManager INSTANCE = new SwitchManager();

    private Context context;
    private Config config;
    private ProcessInfo hostProcess = new ProcessInfo(ProcessInfo.MAIN, null);
    private ProcessInfo processInfo = hostProcess;
    private ProcessCallback processCallback;
    private AppCallback activityCallback;
    private PackageCallback packageCallback;
    private CrashCallback crashCallback;
    private final Map<String, Pkg> packages = new LinkedHashMap<>();
    private final Map<String, Running> running = new LinkedHashMap<>();
    private int nextPid = 20000;
    private String currentPackage;
    private boolean hooksInjected;
    private SharedPreferences prefs;

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    public static SwitchManager get() {
        return INSTANCE;
    }

    public static SwitchManager instance() {
        return INSTANCE;
    }

    public static ProcessInfo getProcessInfo() {
        return INSTANCE.processInfo;
    }

    // ---- start-up and processes ----

    /** Starts the engine in this process: works out the process kind and loads the engine's state. */
    public synchronized void initialize(Context base, Config config) {
        this.context = base;
        this.config = config;
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        if (name == null) {
            name = base.getApplicationInfo().processName != null ? base.getApplicationInfo().processName : base.getPackageName();
        }
        int kind;
        if (name.endsWith(":x")) {
            kind = ProcessInfo.SERVER;
        } else if (name.equals(config.getMainPackageName()) || name.equals(config.getExtPackageName())) {
            kind = ProcessInfo.MAIN;
        } else {
            kind = ProcessInfo.VIRTUAL;
        }
        hostProcess = new ProcessInfo(kind, name);
        processInfo = hostProcess;
        processCallback = null;
        activityCallback = null;
        packageCallback = null;
        crashCallback = null;
        running.clear();
        currentPackage = null;
        hooksInjected = false;
        prefs = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loadPackages();
    }

    public Context getContext() {
        return context;
    }

    /** Stores the callback and runs the branch for the kind of process the engine is in now. */
    public void setCallback(ProcessCallback callback) {
        this.processCallback = callback;
        dispatchProcess();
    }

    private void dispatchProcess() {
        if (processCallback == null) {
            return;
        }
        if (processInfo.isMainProcess()) {
            processCallback.onMainProcess();
        } else if (processInfo.isServerProcess()) {
            processCallback.onServerProcess();
        } else {
            processCallback.onVirtualProcess();
        }
    }

    public void setActivityCallback(AppCallback callback) {
        this.activityCallback = callback;
    }

    public AppCallback getActivityCallback() {
        return activityCallback;
    }

    public void setPackageCallback(PackageCallback callback) {
        this.packageCallback = callback;
    }

    public PackageCallback getPackageCallback() {
        return packageCallback;
    }

    public void setCrashCallback(CrashCallback callback) {
        this.crashCallback = callback;
    }

    public CrashCallback getCrashCallback() {
        return crashCallback;
    }

    /** Running processes of hosted games. */
    public synchronized List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (Running r : running.values()) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                    r.packageName, r.pid, new String[]{r.packageName});
            list.add(info);
        }
        return list;
    }

    public synchronized boolean isAppProcessRunning(String processName) {
        for (Running r : running.values()) {
            if (r.packageName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    public boolean isHooksInjected() {
        return hooksInjected;
    }

    public void markHooksInjected() {
        if (!processInfo.isVirtualProcess()) {
            throw new IllegalStateException("hooks go into a virtual process only");
        }
        hooksInjected = true;
    }

    // ---- packages ----

    /** Installs the apk behind uri for user 0 (an installed package is updated, its users kept). */
    public synchronized VAppInstallerResult installPackage(Uri uri, VAppInstallerParams params) {
        File apk = new File(uri.getPath());
        if (!apk.isFile()) {
            return new VAppInstallerResult(null, VAppInstallerResult.STATUS_FILE_NOT_FOUND);
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (info == null) {
            info = splitInfo(apk);
        }
        if (info == null || info.packageName == null) {
            return new VAppInstallerResult(null, VAppInstallerResult.STATUS_INVALID_PACKAGE);
        }
        List<String> abis;
        try {
            abis = nativeAbis(apk);
        } catch (IOException e) {
            return new VAppInstallerResult(info.packageName, VAppInstallerResult.STATUS_INVALID_PACKAGE);
        }
        String abi = params.cpuAbiOverride;
        if (abi != null && !abis.isEmpty() && !abis.contains(abi)) {
            return new VAppInstallerResult(info.packageName, VAppInstallerResult.STATUS_ABI_NOT_SUPPORTED);
        }
        if (abi == null && !abis.isEmpty()) {
            abi = abis.get(0);
        }
        File dir = packageDir(info.packageName);
        boolean isSplit = info.splitNames != null && info.splitNames.length > 0;
        File target = isSplit ? new File(dir, "split_" + info.splitNames[0] + ".apk") : new File(dir, "base.apk");
        try {
            copy(apk, target);
        } catch (IOException e) {
            return new VAppInstallerResult(info.packageName, VAppInstallerResult.STATUS_COPY_FAILED);
        }
        long now = System.currentTimeMillis();
        Pkg pkg = packages.get(info.packageName);
        if (pkg == null) {
            pkg = new Pkg();
            pkg.packageName = info.packageName;
            pkg.firstInstallTime = now;
            pkg.users.add(0);
            packages.put(pkg.packageName, pkg);
        } else if (!isSplit) {
            pkg.updated = true;
        }
        pkg.lastUpdateTime = now;
        if (!isSplit) {
            pkg.versionName = info.versionName;
            pkg.versionCode = info.versionCode;
            ApplicationInfo ai = info.applicationInfo;
            pkg.targetSdk = ai != null ? ai.targetSdkVersion : 0;
            CharSequence label = ai != null ? ai.nonLocalizedLabel : null;
            pkg.label = label != null ? label.toString() : info.packageName;
            pkg.launcher = info.activities != null && info.activities.length > 0 ? info.activities[0].name : null;
            pkg.abi = abi;
        }
        savePackages();
        return new VAppInstallerResult(pkg.packageName, VAppInstallerResult.STATUS_SUCCESS);
    }

    /**
     * A split apk (no package of its own) of an installed package: its package and split name, read
     * from its manifest by the framework's lite parser; null for anything else.
     */
    private PackageInfo splitInfo(File apk) {
        PackageParser.ApkLite lite;
        try {
            lite = PackageParser.parseApkLite(apk, 0);
        } catch (PackageParser.PackageParserException e) {
            return null;
        }
        if (lite.splitName == null || !packages.containsKey(lite.packageName)) {
            return null;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = lite.packageName;
        info.splitNames = new String[]{lite.splitName};
        return info;
    }

    private static List<String> nativeAbis(File apk) throws IOException {
        TreeSet<String> abis = new TreeSet<>();
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/") && name.indexOf('/', 4) > 4) {
                    abis.add(name.substring(4, name.indexOf('/', 4)));
                }
            }
        }
        return new ArrayList<>(abis);
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private File packageDir(String packageName) {
        return new File(context.getDataDir(), "virtual/data/app/" + packageName);
    }

    /** Adds a user to an installed package. */
    public synchronized boolean installPackageAsUser(int userId, String packageName) {
        Pkg pkg = packages.get(packageName);
        if (pkg == null || userId < 0) {
            return false;
        }
        pkg.users.add(userId);
        savePackages();
        return true;
    }

    public synchronized boolean isAppInstalled(String packageName) {
        return packages.containsKey(packageName);
    }

    public synchronized boolean isAppInstalledAsUser(int userId, String packageName) {
        Pkg pkg = packages.get(packageName);
        return pkg != null && pkg.users.contains(userId);
    }

    /** Packages installed in the engine for any user. */
    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        List<InstalledAppInfo> list = new ArrayList<>();
        for (Pkg pkg : packages.values()) {
            list.add(toInfo(pkg));
        }
        return list;
    }

    public synchronized List<InstalledAppInfo> getInstalledAppsAsUser(int userId, int flags) {
        List<InstalledAppInfo> list = new ArrayList<>();
        for (Pkg pkg : packages.values()) {
            if (pkg.users.contains(userId)) {
                list.add(toInfo(pkg));
            }
        }
        return list;
    }

    private static InstalledAppInfo toInfo(Pkg pkg) {
        return new InstalledAppInfo(pkg.packageName, false, pkg.versionCode, pkg.targetSdk, pkg.label, pkg.versionName, pkg.updated);
    }

    public synchronized int[] getPackageInstalledUsers(String packageName) {
        Pkg pkg = packages.get(packageName);
        if (pkg == null) {
            return new int[0];
        }
        int[] users = new int[pkg.users.size()];
        int i = 0;
        for (int u : pkg.users) {
            users[i++] = u;
        }
        return users;
    }

    /** Removes the package for every user, with its files and processes. */
    public synchronized boolean uninstallPackage(String packageName) {
        if (!packages.containsKey(packageName)) {
            return false;
        }
        killAppForce(packageName);
        packages.remove(packageName);
        deleteTree(packageDir(packageName));
        savePackages();
        return true;
    }

    /** Removes one user; the package goes with its last user. */
    public synchronized boolean uninstallPackageAsUser(String packageName, int userId) {
        Pkg pkg = packages.get(packageName);
        if (pkg == null || !pkg.users.contains(userId)) {
            return false;
        }
        killApp(packageName, userId);
        pkg.users.remove(userId);
        if (pkg.users.isEmpty()) {
            return uninstallPackage(packageName);
        }
        savePackages();
        return true;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    public File getPackageFile(String packageName) {
        return new File(packageDir(packageName), "base.apk");
    }

    /** The engine's own external storage for a user. */
    public File getExternalStorageDirectory(int userId) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = new File(context.getFilesDir(), "external");
        }
        File dir = new File(base, "virtual/storage/" + userId);
        dir.mkdirs();
        return dir;
    }

    /** A package that runs in the ext (32-bit) package: installed for a 32-bit ABI on a 64-bit host. */
    public synchronized boolean isExtPackage(String packageName) {
        Pkg pkg = packages.get(packageName);
        if (pkg == null || pkg.abi == null) {
            return false;
        }
        return android.os.Process.is64Bit() && Arrays.asList("armeabi-v7a", "armeabi", "x86").contains(pkg.abi);
    }

    public synchronized boolean isProtect(String packageName) {
        Pkg pkg = packages.get(packageName);
        return pkg != null && pkg.protect;
    }

    public synchronized void setProtect(String packageName, boolean protect) {
        Pkg pkg = packages.get(packageName);
        if (pkg != null) {
            pkg.protect = protect;
            savePackages();
        }
    }

    public synchronized PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        Pkg pkg = packages.get(packageName);
        if (pkg == null || !pkg.users.contains(userId)) {
            return null;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg.packageName;
        info.versionName = pkg.versionName;
        info.versionCode = pkg.versionCode;
        info.firstInstallTime = pkg.firstInstallTime;
        info.lastUpdateTime = pkg.lastUpdateTime;
        info.applicationInfo = getApplicationInfo(packageName, flags, userId);
        return info;
    }

    public synchronized ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        Pkg pkg = packages.get(packageName);
        if (pkg == null || !pkg.users.contains(userId)) {
            return null;
        }
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg.packageName;
        ai.nonLocalizedLabel = pkg.label;
        ai.targetSdkVersion = pkg.targetSdk;
        ai.sourceDir = getPackageFile(packageName).getAbsolutePath();
        ai.publicSourceDir = ai.sourceDir;
        ai.dataDir = new File(context.getDataDir(), "virtual/data/user/" + userId + "/" + packageName).getAbsolutePath();
        ai.primaryCpuAbi = pkg.abi;
        return ai;
    }

    public synchronized Intent getLaunchIntent(String packageName, int userId) {
        Pkg pkg = packages.get(packageName);
        if (pkg == null || pkg.launcher == null || !pkg.users.contains(userId)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(packageName, pkg.launcher);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    // ---- activities ----

    /**
     * Starts a hosted game's activity: the host activity StubActivity is started with the game's
     * intent, and the game's process is brought up when it is created.
     */
    public synchronized int startActivity(Intent intent, int userId) {
        if (intent == null || intent.getComponent() == null) {
            return START_FAILED;
        }
        String packageName = intent.getComponent().getPackageName();
        Pkg pkg = packages.get(packageName);
        if (pkg == null || !pkg.users.contains(userId)) {
            return START_FAILED;
        }
        if (pkg.abi != null && !Arrays.asList(Build.SUPPORTED_ABIS).contains(pkg.abi)) {
            return START_NO_ARCH;
        }
        Intent host = new Intent(context, StubActivity.class);
        host.putExtra(EXTRA_INTENT, intent);
        host.putExtra(EXTRA_USER_ID, userId);
        host.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(host);
        recordLaunch(packageName, userId);
        return 0;
    }

    /** Called by the host activity when it is created: brings up the game's process if needed. */
    public void onHostActivityCreate(Activity host, String packageName, int userId) {
        Running r;
        boolean started = false;
        synchronized (this) {
            r = running.get(packageName + "/" + userId);
            if (r == null) {
                r = new Running(packageName, userId, nextPid++);
                running.put(packageName + "/" + userId, r);
                started = true;
            }
            r.activities.add(host);
        }
        if (started) {
            processInfo = new ProcessInfo(ProcessInfo.VIRTUAL, packageName);
            dispatchProcess();
            Application application = host.getApplication();
            AppCallback cb = activityCallback;
            if (cb != null) {
                cb.onAttachBaseContext(packageName, packageName, host.getBaseContext());
                cb.beforeApplicationCreate(packageName, packageName, application);
                cb.afterApplicationCreate(packageName, packageName, application);
            }
        }
    }

    public void onHostActivityResume(String packageName) {
        currentPackage = packageName;
    }

    public synchronized void onHostActivityDestroy(Activity host, String packageName, int userId) {
        Running r = running.get(packageName + "/" + userId);
        if (r != null) {
            r.activities.remove(host);
        }
    }

    /** A hosted game's code threw: the crash callback hears of it and the game is killed. */
    public void onHostedCrash(String packageName, int userId, Throwable e) {
        CrashCallback cb = crashCallback;
        if (cb != null) {
            cb.handleUncaughtException(Thread.currentThread(), e);
        }
        killApp(packageName, userId);
    }

    public synchronized void killApp(String packageName, int userId) {
        Running r = running.remove(packageName + "/" + userId);
        if (r != null) {
            for (Activity a : new ArrayList<>(r.activities)) {
                a.finish();
            }
        }
        if (packageName.equals(currentPackage) && !isAppProcessRunning(packageName)) {
            currentPackage = null;
        }
        if (running.isEmpty()) {
            processInfo = hostProcess;
        }
    }

    public synchronized void killAppForce(String packageName) {
        for (Running r : new ArrayList<>(running.values())) {
            if (r.packageName.equals(packageName)) {
                killApp(r.packageName, r.userId);
            }
        }
    }

    public synchronized void killAllApps() {
        for (Running r : new ArrayList<>(running.values())) {
            killApp(r.packageName, r.userId);
        }
    }

    private void recordLaunch(String packageName, int userId) {
        try {
            JSONArray launches = new JSONArray(prefs.getString("launches", "[]"));
            launches.put(new JSONObject().put("packageName", packageName).put("userId", userId)
                    .put("time", System.currentTimeMillis()));
            prefs.edit().putString("launches", launches.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest game launch in [start, end] as JSON, or null when there was none. */
    public synchronized String queryNewestInfo(long start, long end) {
        try {
            JSONArray launches = new JSONArray(prefs.getString("launches", "[]"));
            JSONObject newest = null;
            for (int i = 0; i < launches.length(); i++) {
                JSONObject o = launches.getJSONObject(i);
                long t = o.getLong("time");
                if (t >= start && t <= end && (newest == null || t >= newest.getLong("time"))) {
                    newest = o;
                }
            }
            return newest == null ? null : newest.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- settings the game space keeps in the engine ----

    public boolean isSwitchOn(String name) {
        return prefs.getBoolean("switch_" + name, false);
    }

    public void setSwitchOn(String name, boolean on) {
        prefs.edit().putBoolean("switch_" + name, on).apply();
    }

    public int getSwitch(String packageName, int defValue) {
        return prefs.getInt("pkg_switch_" + packageName, defValue);
    }

    public void setSwitch(String packageName, int value) {
        prefs.edit().putInt("pkg_switch_" + packageName, value).apply();
    }

    public boolean isProtectAgreed() {
        return prefs.getBoolean("protect_agreed", false);
    }

    public void setProtectAgreed(boolean agreed) {
        prefs.edit().putBoolean("protect_agreed", agreed).apply();
    }

    public void setGameInfo(String packageName, String gameId, String gameIcon, String gameName, boolean canSpeed) {
        prefs.edit().putString("game_package", packageName).putString("game_id", gameId)
                .putString("game_icon", gameIcon).putString("game_name", gameName)
                .putBoolean("game_can_speed", canSpeed).apply();
    }

    public String getGamePackage() {
        return prefs.getString("game_package", null);
    }

    public String getGameId() {
        return prefs.getString("game_id", null);
    }

    public String getGameIcon() {
        return prefs.getString("game_icon", null);
    }

    public String getGameName() {
        return prefs.getString("game_name", null);
    }

    public boolean isGameCanSpeed() {
        return prefs.getBoolean("game_can_speed", false);
    }

    public void setGameInfoMissing(boolean missing) {
        prefs.edit().putBoolean("game_info_missing", missing).apply();
    }

    public boolean isGameInfoMissing() {
        return prefs.getBoolean("game_info_missing", false);
    }

    public void setUserLoginInfo(boolean isLogin, String token, String userId) {
        prefs.edit().putBoolean("user_login", isLogin).putString("user_token", token)
                .putString("user_id", userId).apply();
    }

    public boolean isUserLogin() {
        return prefs.getBoolean("user_login", false);
    }

    public String getToken() {
        return prefs.getString("user_token", "");
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    public void setSpeed(float speed) {
        prefs.edit().putFloat("speed", speed).apply();
    }

    public float getSpeed() {
        return prefs.getFloat("speed", 1f);
    }

    // ---- persistence ----

    private void loadPackages() {
        packages.clear();
        try {
            JSONArray arr = new JSONArray(prefs.getString("packages", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Pkg p = new Pkg();
                p.packageName = o.getString("packageName");
                p.versionName = o.optString("versionName", null);
                p.versionCode = o.optInt("versionCode");
                p.targetSdk = o.optInt("targetSdk");
                p.label = o.optString("label", p.packageName);
                p.launcher = o.optString("launcher", null);
                p.abi = o.optString("abi", null);
                p.updated = o.optBoolean("updated");
                p.protect = o.optBoolean("protect");
                p.firstInstallTime = o.optLong("firstInstallTime");
                p.lastUpdateTime = o.optLong("lastUpdateTime");
                JSONArray users = o.getJSONArray("users");
                for (int j = 0; j < users.length(); j++) {
                    p.users.add(users.getInt(j));
                }
                packages.put(p.packageName, p);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("engine package list unreadable", e);
        }
    }

    private void savePackages() {
        try {
            JSONArray arr = new JSONArray();
            for (Pkg p : packages.values()) {
                JSONObject o = new JSONObject();
                o.put("packageName", p.packageName);
                o.putOpt("versionName", p.versionName);
                o.put("versionCode", p.versionCode);
                o.put("targetSdk", p.targetSdk);
                o.putOpt("label", p.label);
                o.putOpt("launcher", p.launcher);
                o.putOpt("abi", p.abi);
                o.put("updated", p.updated);
                o.put("protect", p.protect);
                o.put("firstInstallTime", p.firstInstallTime);
                o.put("lastUpdateTime", p.lastUpdateTime);
                o.put("users", new JSONArray(p.users));
                arr.put(o);
            }
            prefs.edit().putString("packages", arr.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
