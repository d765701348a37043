/*
 * Wraps PackageManager queries and system intents for launching, installing and uninstalling apps,
 * reading version, label, meta-data and signing-key data, and listing user-installed packages.
 * Most lookups go through the application object held in AppHolder or the caller's application
 * context. Lookup failures are mostly swallowed and turned into null, 0, false, an empty string or
 * an empty collection. The install decision flows through needsReinstall: it reads the archive's
 * package name with getApkPackageName, checks getUserPackageNames and isLaunchable, and finally
 * compares the installed signing key (from getPackageSignature and parseCertificate) against
 * SIGNATURE_KEY. buildInstallIntent and buildUninstallIntent produce the intents that the install
 * and uninstall helpers start.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import androidx.annotation.Nullable;

import h5.AppHolder;

import app.ui.util.ToastUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {
    /**
     * Expected public-key text of a signing certificate; hasMatchingSignature compares it by exact
     * string equality with entry 0 from parseCertificate, so it must match the key's toString()
     * form character for character.
     */
    public static final String SIGNATURE_KEY = "OpenSSLRSAPublicKey{modulus=a8c4bb5748fec8d5c35db1a7a182d41ba4721a91131a417330af79ef4ddb43f9fa0ff4907b0a613bfe152de0ed8fc1b2e6f94a908aa98a5f7adc1ce814ba7ec919d75d9910bdfd8649b4789da6a90ffb61f0d23ac4f828a78fcd0d6f6120c1c43c1f87f7498a89eb40ca8e32dfc2f9d5c10d612b95192870223674e241e53305abf320d7eed76ded398778576e4db7b17b3bc6a792f13de5e43a6a5fae4276c73e6990ce97f68dff0ec16fc9594f175c8d49cd0d7877340d9de60942ca0efc737e50b6c295dfe0713e4532b4e810e1ea11b702b4a27753e41559cbceb247e7f044ec4e3ab2e8bccd8b9fd71286e63307550bcde86deee95adb8133076269135b,publicExponent=10001}";
    public static final String APK_EXTENSION = ".apk";
    public static final String XAPK_EXTENSION = ".xapk";

    /**
     * Starts the package's launcher activity; if the package has none or starting it throws, the
     * given message is shown as a toast instead.
     */
    public static void launchAppOrShowMessage(Context context, String appName, String message) {
        try {
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(appName);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.show(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(message);
        }
    }

    public static void launchAppWithDefaultError(Context context, String appName) {
        launchAppOrShowMessage(context, appName, "启动失败");
    }

    public static void installApkWithPermission(Context context, String path) {
        // Nothing happens at all while Config.isBlocked() is true.
        if (Config.isBlocked()) return;
        // From API 26 installing needs this app's unknown-sources permission; without it the user
        // is sent to this app's settings page and the method returns without installing, so the
        // caller has to call again after the grant.
        if (Build.VERSION.SDK_INT >= 26) {
            if (!AppHolder.application.getPackageManager().canRequestPackageInstalls()) {
                ToastUtils.show("需要您授予安装权限来安装应用");
                /**
                 * 打开对应的设置界面开启允许安装此权限
                 */
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK is needed because the intent is started from the application object,
                // not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppHolder.application.startActivity(intent);
                return;
            }
        }
        // Reached on older releases or once the permission is granted; the intent is built against
        // the application object rather than the passed context.
        AppHolder.application.startActivity(buildInstallIntent(AppHolder.application, path));
    }

    /**
     * Returns true when the archive's package name can't be read, when the package is not among
     * the user packages, or when it is installed but has no launcher activity. Otherwise the
     * result is hasMatchingSignature, so an installed, launchable package gives true only if its
     * signing key equals SIGNATURE_KEY. getUserPackageNames leaves out this app's own package, so
     * an archive of this app always takes the not-installed branch.
     */
    public static boolean needsReinstall(Context applicationContext, String appPath) {
        String packageName = getApkPackageName(applicationContext, appPath);
        if (TextUtils.isEmpty(packageName)) {
            //无法读取安装包的包名
            return true;
        } else if (getUserPackageNames(AppHolder.application).contains(packageName)) {
            //已安装
            if (!isLaunchable(applicationContext, packageName)) {
                //无法启动
                return true;
            }
            //签名一致时返回true
            return hasMatchingSignature(applicationContext, packageName);
        } else {
            //没安装过 -> 全新安装
            return true;
        }
    }

    /**
     * True when the package has a launcher activity; a package that isn't installed also gives
     * false.
     */
    public static boolean isLaunchable(Context context, String packageName) {
        Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null;
    }

    /**
     * Any installed package counts, system ones included; a null or empty name gives false without
     * a lookup.
     */
    public static boolean isPackageInstalled(String appName) {
        if (TextUtils.isEmpty(appName)) return false;
        PackageInfo info = null;
        try {
            info = AppHolder.application.getPackageManager().getPackageInfo(appName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return info != null;
    }

    public static boolean hasMatchingSignature(Context context, String packageName) {
        return SIGNATURE_KEY.equals(PackageUtils.getPackageSignature(context, packageName));
    }

    /**
     * Returns the byte size of the installed package's public source file, or 0 when the package
     * is missing or any step throws.
     */
    public static long getApkFileSize(String appName) {
        long length = 0;
        try {
            PackageInfo packageInfo = AppHolder.application.getPackageManager()
                    .getPackageInfo(appName, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            File file = new File(applicationInfo.publicSourceDir);
            length = file.length();
            return length;
        } catch (Exception e) {
        }
        return length;
    }
    /**
     * Parses the archive file without installing it; returns null when the file can't be parsed.
     */
    @Nullable
    public static PackageInfo getApkPackageInfo(String apkPath) {
        PackageManager pm = AppHolder.application.getPackageManager();
        return pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }

    /**
     * 根据packageName卸载app
     */
    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A non-Activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * 根据安装包判断直接安装还是先卸载
     */
    public static void installApkOrRemove(Context context, String path) {
        // True leads to the install screen; false opens the system uninstall screen for the
        // package named inside the archive.
        if (needsReinstall(context, path)) {
            // 重新安装
            context.startActivity(buildInstallIntent(context, path));
        } else {
            context.startActivity(buildUninstallIntent(context, path));
        }
    }

    public static void startUninstall(Context context, String apkPath) {
        context.startActivity(buildUninstallIntent(context, apkPath));
    }

    public static Intent buildUninstallIntent(Context context, String apkPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package name is read from the archive file, not from the installed packages, so the
        // file must still exist and be parseable here.
        intent.setData(Uri.parse("package:" + getApkPackageName(context, apkPath)));
        return intent;
    }

    public static void installApk(Context context, String path) {
        context.startActivity(buildInstallIntent(context, path));
    }

    public static Intent buildInstallIntent(Context context, String apkPath) {
        // The suffix is added only when .apk appears nowhere in the lower-cased path: /data/x/game
        // becomes /data/x/game.apk, while /data/x/game.APK or /data/x/game.apk.part stays as it
        // is.
        if (!apkPath.toLowerCase().contains(APK_EXTENSION)) apkPath += APK_EXTENSION;
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 file: URIs can't be handed to other apps, so a content URI is issued by the
        // FileProvider whose authority equals this app's package name, with read permission
        // granted to the installer; the file must lie under a path that provider declares, or
        // getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName(), new File(apkPath));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        return intent;
    }

    public static String getApkPackageName(Context context, String path) {
        PackageInfo info = context.getApplicationContext().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        // Returns null when the file is missing or isn't a parseable archive.
        if (info != null) return info.applicationInfo.packageName;
        return null;
    }

    /**
     * Returns null when the package isn't installed; isVersionGreater turns that null into false.
     */
    public static String getInstalledVersionName(String packageName) {
        try {
            PackageInfo packageInfo = AppHolder.application.getPackageManager().
                    getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager;
        packageManager = context.getPackageManager();
        try {
            // Resolves the label through its string resource id labelRes; only a missing package
            // falls back to an empty string.
            return context.getResources().getString(packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            // Milliseconds since the epoch of the first install; 0 when the package isn't
            // installed.
            return context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getCurrentAppVersionName() {
        return getAppVersionName(AppHolder.application);
    }

    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 比较已安装版本与新版本号：
     * 新版本号较大时返回true
     */

    public static boolean isVersionGreater(String packageName, String newV) {
        // Compares newV with the installed versionName segment by segment after splitting on dots,
        // padding the shorter list with 0. Example: new 1.10 against installed 1.9 gives 1-1=0,
        // then 10-9=1, so true; new 1.2 against installed 1.2.1 becomes 1.2.0 and ends at 0-1=-1,
        // so false. Equal versions or a missing package give false.
        String oldV = getInstalledVersionName(packageName);
        if (oldV == null) return false;
        boolean res = false;
        List<String> version1Array = new ArrayList<>(Arrays.asList(newV.split("\\.")));
        List<String> version2Array = new ArrayList<>(Arrays.asList(oldV.split("\\.")));
        int index = 0;
        // [0-9]* also matches an empty segment, as in 1..2; Long.parseLong then throws, the
        // exception is caught, diff keeps its earlier value of 0, and the loop moves on as if the
        // segments were equal.
        Pattern compile = Pattern.compile("[0-9]*");
        // 获取最大长度值
        int maxLen = Math.max(version1Array.size(), version2Array.size());
        long diff = 0;
        // 循环判断每位的大小
        while (index < maxLen) {
            if (version1Array.size() < index + 1)
                version1Array.add("0");
            if (version2Array.size() < index + 1)
                version2Array.add("0");
            // A segment with any non-digit, such as 2a or 3-beta, stops the comparison; all
            // earlier segments were equal, so diff is 0 and the result is false.
            if (compile.matcher(version1Array.get(index)).matches() && compile.matcher(version2Array.get(index)).matches()) {
                try {
                    // A digit run too long for a long also throws NumberFormatException and is
                    // handled like the empty-segment case.
                    diff = Long.parseLong(version1Array.get(index)) - Long.parseLong(version2Array.get(index));// 版本号的第index位比大小
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }// 比较结束
                if (diff != 0) {
                    break;
                }
                index++;
            } else {
                break;
            }
        }
        res = diff > 0;
        return res;
    }

    /**
     * Returns the raw meta-data value for metaKey from the package's manifest, or null when the
     * package, its meta-data bundle or the key is missing.
     */
    public static Object getMetaDataValue(Context context, String packageName, String metaKey) {
        Object value = null;
        try {
            ApplicationInfo ai = context.getApplicationContext().getPackageManager().
                    getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    value = bundle.get(metaKey);
                }
            }

        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return value;
    }

    /**
     * 获取应用的签名
     */
    public static String getPackageSignature(Context context, String pkgName) {
        // Reads only the first signer's certificate and returns its public key's toString() text,
        // the form SIGNATURE_KEY is written in; a missing package gives null.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getApplicationContext().getPackageManager().
                    getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // 签名信息
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            // 将签名转换为字符串
            String[] certArray = parseCertificate(cert);
            return certArray[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the encoded certificate bytes as X.509 and returns the public-key text at index 0
     * and the decimal serial number at index 1; a parse failure returns null.
     */
    public static String[] parseCertificate(final byte[] sign) {
        String[] ss = null;
        try {
            // 将签名转换为字符串
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream input = new ByteArrayInputStream(sign);
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            ss = new String[2];
            ss[0] = c.getPublicKey().toString();
            ss[1] = c.getSerialNumber().toString();
        } catch (final CertificateException e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * Lists each non-system package as an object with name, package and version keys; a
     * JSONException ends the loop, and the entries added so far are returned.
     */
    public static JSONArray getInstalledAppsJson(Context context) {
        JSONArray jsonArray = new JSONArray();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packages) {
                boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (!isSystem) {
                    JSONObject appJson = new JSONObject();
                    appJson.put("name", packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
                    appJson.put("package", packageInfo.packageName);
                    appJson.put("version", packageInfo.versionName);
                    jsonArray.put(appJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Returns this app's versionCode as decimal text, or null if looking up its own package fails.
     */
    public static String getVersionCode(Context context) {
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            int versionCode = pi.versionCode;
            return String.valueOf(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppLabelForPackage(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When getInstalledPackages throws, falls back to running pm list packages, whose lines look
     * like package:com.example.app. The text after the first colon is looked up with the same
     * flags. If any lookup or read fails, the loop stops and the packages collected so far are
     * returned.
     */
    public static List<PackageInfo> getInstalledPackagesSafe(Context context, int flag) {
        List<PackageInfo> pkgList = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            pkgList = packageManager.getInstalledPackages(flag);
        } catch (Exception e) {
            pkgList = new ArrayList<>();
            Process process = null;
            BufferedReader pReader = null;
            try {
                process = Runtime.getRuntime().exec("pm list packages");
                pReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String pName;
                while ((pName = pReader.readLine()) != null) {
                    pkgList.add(packageManager.getPackageInfo(pName.substring(pName.indexOf(':') + 1), flag));
                }
                // Waits for the process only after its output has been read to the end, so the
                // child isn't left blocked on a full pipe.
                process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (pReader != null) {
                        pReader.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return pkgList;
    }

    /**
     * Behaves like launchAppOrShowMessage, but the fallback toast goes through showWithParams with
     * the extra params.
     */
    public static void launchAppOrFallback(Context context, String appName, String message, HashMap<String, String> params) {
        try {
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(appName);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.showWithParams(message, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showWithParams(message, params);
        }
    }

    /**
     * Takes a raw HashMap; otherwise the same as launchAppOrFallback.
     */
    public static void launchAppOrFallbackMap(Context context, String appName, String message, HashMap params) {
        try {
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(appName);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.showWithParams(message, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showWithParams(message, params);
        }
    }

    /**
     * Returns true for every channel other than the exact, case-sensitive text GH_02; a null
     * channel throws.
     */
    public static boolean isNotGh02Channel(String channel) {
        return !channel.equals("GH_02");
    }

    /**
     * Collects the names of installed non-system packages, leaving out this app itself; if the
     * package query throws, the list is empty. needsReinstall uses this list to decide whether an
     * archive's package is already installed.
     */
    public static ArrayList<String> getUserPackageNames(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        List<PackageInfo> packages = null;
        try {
            packages = context.getApplicationContext().getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !context.getPackageName().equals(info.packageName)) {// 去除系统应用程序和本应用
                    list.add(info.packageName);
                }
            }
        }
        return list;
    }

}
