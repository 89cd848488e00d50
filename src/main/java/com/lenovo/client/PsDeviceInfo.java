/*
 * Static helpers that read device, OS, network and app details from Android's Build constants,
 * system services, package info and one config file, returning them as strings for request fields.
 * Device identity falls back from IMEI to serial number to Wi-Fi MAC. getDeviceId also passes over
 * a serial reading "unknown", which getDeviceidType does not. Brand, vendor and model are
 * URL-encoded. No state is kept between calls, and several methods take a Context they never read.
 */
package com.lenovo.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PsDeviceInfo {

    /**
     * Keeps the text of Build.CPU_ABI before its first space, or the whole value when there is
     * none, as with "armeabi-v7a"; a null ABI gives "arm".
     */
    public static String getShortCpuType(Context context) {
        String type = "arm";
        if (Build.CPU_ABI != null) {
            int blankIndex = Build.CPU_ABI.trim().indexOf(' ');
            if (blankIndex > 0) {
                type = Build.CPU_ABI.substring(0, blankIndex);
            } else {
                type = Build.CPU_ABI;
            }
        }
        return type;
    }

    public static String getCpuType(Context context) {
        String type = "arm";
        if (Build.CPU_ABI != null) {
            // Percent-escapes only space, comma, ampersand, slash, colon and equals by hand; e.g.
            // "x86 64" becomes "x86%2064", and other characters pass through.
            type = Build.CPU_ABI.replace(" ", "%20").replace(",", "%2C").replace("&", "%26").replace("/", "%2F").replace(":", "%3A").replace("=", "%3D");
        }
        return type;
    }

    /**
     * The TelephonyManager device ID can be null, which the callers below read as having no IMEI.
     */
    private static String getImeiAddr(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice = tm.getDeviceId();
        return tmDevice;
    }

    private static String getSnAddr(Context context) {
        String snAddr = null;
        // Build.SERIAL is read only when SDK_INT is above 8; on older levels null is returned and
        // callers move on to the MAC address.
        if (Build.VERSION.SDK_INT > 8) {
            snAddr = Build.SERIAL;
        }
        return snAddr;
    }

    private static String getMacAddr(Context context) {
        String str = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            // Drops the colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a null MAC gives
            // "unknown", and null connection info leaves "".
            str = info.getMacAddress() == null ? "unknown" : info.getMacAddress().replace(":", "");
        }
        return str;
    }

    public static String getDeviceidType(Context context) {
        String deviceIdType;
        if (getImeiAddr(context) != null) {
            deviceIdType = "imei";
        } else if (getSnAddr(context) != null) {
            deviceIdType = "sn";
        } else {
            deviceIdType = "mac";
        }
        return deviceIdType;
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;
        // A non-null IMEI is returned as is. Otherwise a serial that is null, or equals "unknown"
        // ignoring case, is replaced by the MAC address.
        if ((deviceId = getImeiAddr(context)) == null) {
            if ((deviceId = getSnAddr(context)) != null
                    && deviceId.equalsIgnoreCase("unknown")) {
                deviceId = getMacAddr(context);
            } else if (deviceId == null) {
                deviceId = getMacAddr(context);
            }
        }
        return deviceId;
    }

    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager yields "" rather than null.
        if (tm == null) {
            return "";
        }
        return tm.getSubscriberId();
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        return tm.getSimOperator();
    }

    /**
     * source must not be null, since replace is called on it directly. Beyond getCpuType's set, it
     * also escapes "+" and "?"; "%" is left alone.
     */
    public static String urlEncode(String source) {
        source = source.replace("+", "%2B").replace(" ", "%20").replace(",", "%2C").replace("&", "%26").replace("/", "%2F")
                .replace(":", "%3A").replace("=", "%3D").replace("?", "%3F");
        return source;

    }

    public static String getDeviceBrand(Context context) {
        String brand = "unknown";
        // The catch runs only if the UTF-8 charset name is rejected; it then falls back to the
        // hand escaper in urlEncode, or to "unknown" when BRAND is null.
        try {
            brand = URLEncoder.encode(Build.BRAND, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (Build.BRAND == null) {
                brand = "unknown";
            } else {
                brand = urlEncode(Build.BRAND);
            }
        }
        return brand;
    }

    public static String getDeviceVendor(Context context) {
        String vendor = "unknown";
        try {
            vendor = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (Build.MANUFACTURER == null) {
                vendor = "unknown";
            } else {
                vendor = urlEncode(Build.MANUFACTURER);
            }
        }
        return vendor;
    }

    public static String getDeviceModel(Context context) {
        String model = "unknown";
        try {
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (Build.MODEL == null) {
                model = "unknown";
            } else {
                model = urlEncode(Build.MODEL);
            }
        }
        return model;
    }

    public static String getOsName(Context context) {
        return "Android";
    }

    public static String getAndroidId(Context context) {
        String aId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return aId;
    }

    public static String getOsVersion(Context context) {

        return Build.VERSION.RELEASE;
    }

    public static String getOsSdkVersion(Context context) {

        return Build.VERSION.SDK;
    }

    public static String getOsApiLevel(Context context) {

        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getFirmwareVersion(Context context) {
        // Joins model, fingerprint and radio version with underscores, as in "M_F_R".
        String firmwareVersion = Build.MODEL + "_";
        firmwareVersion += Build.FINGERPRINT + "_";
        firmwareVersion += Build.RADIO;
        return firmwareVersion;
    }

    public static String getLeosApiLevel(Context context) {
        return Build.DISPLAY;
    }

    public static String getSource(Context context) {
        String packageName = context.getPackageName();
        String versionName = "unknown";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        // Yields "android:<package>-<versionName>"; if the package lookup throws, the version part
        // stays "unknown".
        return "android:" + packageName + "-" + versionName;
    }

    public static String getLanguage(Context context) {
        String language = "zh-CN";
        try {
            Configuration config = context.getResources().getConfiguration();
            // Locale "en_US" becomes "en-US"; if reading the configuration throws, "zh-CN" is
            // kept.
            language = config.locale.toString().replace('_', '-');
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    public static String getDeviceCategory(Context context) {
        return "unknown";
    }

    public static String getDeviceFamily(Context context) {
        return "unknown";
    }

    public static String getAppstoreVersion(Context context) {
        String packageName = context.getPackageName();
        String appstoreversion = "unknown";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            appstoreversion = packageInfo.versionName;
        } catch (Exception e) {
        }
        return appstoreversion;
    }

    public static String getLeosVersion(Context context) {
        String prop = null;
        String leosVer = null;
        BufferedReader localBufferedReader = null;

        // Reads /etc/version.conf line by line. The last line containing "operating" wins, and the
        // text after its first comma is kept. A missing or unreadable file leaves prop null and
        // gives "unknown".
        try {
            localBufferedReader = new BufferedReader(
                    new FileReader("/etc/version.conf"), 1024);
            while (true) {
                String str = localBufferedReader.readLine();
                if (str == null) {
                    break;
                }
                if (str.indexOf("operating") != -1) {
                    prop = str.substring(str.indexOf(',') + 1, str.length());
                }
            }
        } catch (IOException e) {
        } finally {
            // The reader is closed in finally whether or not reading failed; errors on close are
            // ignored.
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        if (prop == null) {
            leosVer = "unknown";
        } else {
            // The kept text must split on ":" into exactly two parts, and the first three
            // characters of the second part are returned; e.g. "os:4.0.1" gives "4.0".
            String[] buff = prop.split(":");
            if (buff.length == 2) {
                leosVer = buff[1].substring(0, 3);
            } else {
                leosVer = "unknown";
            }
        }

        return leosVer;
    }
}
