package rom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells which vendor ROM the device runs, and its version, from the build properties. Read once
 * per process.
 */
public final class RomUtil {

    /**
     * The vendor ROMs told apart, each with the build property that holds its version.
     */
    private static final String[][] ROM_PROPERTIES = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"MagicOS", "ro.build.version.magic"},
            {"ColorOS", "ro.build.version.opporom"},
            {"OriginOS", "ro.vivo.os.version"},
            {"Smartisan", "ro.smartisan.version"},
            {"OneUI", "ro.build.version.oneui"},
    };

    /**
     * volatile publishes the Rom across threads. Racing first calls may each read the properties,
     * but they get the same result.
     */
    private static volatile Rom sRom;

    private RomUtil() {
    }

    public static Rom getRom() {
        // Copied to a local so the common path reads the volatile field only once.
        Rom rom = sRom;
        if (rom == null) {
            rom = readRom();
            sRom = rom;
        }
        return rom;
    }

    private static Rom readRom() {
        // Order matters: the first entry with a non-empty version wins, so a device that sets
        // several properties is named by the earliest.
        for (String[] entry : ROM_PROPERTIES) {
            String version = getProperty(entry[1]);
            if (!TextUtils.isEmpty(version)) {
                return new Rom(entry[0], version);
            }
        }
        // Flyme has no version property of its own; it names itself in the display id.
        String display = getProperty("ro.build.display.id");
        // getProperty never returns null, so an empty display id just fails this check.
        if (display.toLowerCase(Locale.ROOT).contains("flyme")) {
            return new Rom("Flyme", display);
        }
        // Any other ROM is known by its maker and build display id.
        return new Rom(Build.MANUFACTURER, TextUtils.isEmpty(display) ? Build.DISPLAY : display);
    }

    /**
     * android.os.SystemProperties is not in the public SDK, so it is reached by reflection; an
     * unreadable property counts as unset.
     */
    private static String getProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            // Trimmed, so a property that holds only spaces counts as unset.
            return value == null ? "" : value.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static final class Rom {
        private final String name;
        public final String versionName;

        Rom(String name, String versionName) {
            this.name = name;
            this.versionName = versionName;
        }

        public String name() {
            return name;
        }
    }
}
