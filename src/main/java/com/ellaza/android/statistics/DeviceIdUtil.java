/*
 * Static helpers that read CPU, telephony, Wi-Fi, network-interface and package details. Most
 * catch exceptions and return a fallback (an empty string, null or "Unknown") instead of throwing.
 * The constructor keeps nothing from its argument.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceIdUtil implements StatisticListener {

    DeviceIdUtil(CollectController collectController) {
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after its first colon,
     * trimmed. Example: "Processor : ARMv7" gives "ARMv7"; a line with no colon gives indexOf -1
     * and substring(0), so the whole line is returned.
     */
    public static String getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";

        String firstLine = null;

        FileReader fr = null;
        try {
            fr = new FileReader(cpuInfoPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BufferedReader localBufferedReader = new BufferedReader(fr, 1024);
        try {
            firstLine = localBufferedReader.readLine();
            localBufferedReader.close();
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (firstLine != null) {
            int firstIndex = firstLine.indexOf(':');
            firstLine = firstLine.substring(firstIndex + 1);
        }

        return firstLine.trim();
    }

    /**
     * Returns a four-element array of label, package name, version name and version code as text,
     * or null when the package lookup fails.
     */
    public static String[] getAppInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String[] info = null;
        if (packageInfo != null) {
            info = new String[] { packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(),
                    packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode + "" };
        }
        return info;
    }

    /** 手机唯一标识符 */
    public static String getDeviceId(Context context) {
        // Stays "" when the telephony call throws.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Reads the "ro.serialno" system property through reflection; get is static, so the receiver
     * passed to invoke is ignored. Returns null on any failure.
     */
    public static String getSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Reads the MAC address of the current Wi-Fi connection and returns "" if any step throws.
     */
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Returns the subscriber id, or "" if the call throws.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * Returns the line-1 number, or null if the call throws.
     */
    public static String getPhoneNumber(Context context) {
        String number = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            number = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Builds a JSON-like text from the operator name and the subscriber id, whose first three
     * characters become carrier_mcc and next two carrier_mnc. Example: "310260000000000" gives mcc
     * "310" and mnc "26".
     */
    public static String getCarrierInfo(Context context) {
        String carrierInfo = "Unknown";
        try {
            String carrierName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName();
            String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getSubscriberId();
            if (null != subscriberId) {
                carrierInfo = "{"
                        + "\"carrier_name\":"
                        + carrierName
                        + ","
                        + "\"carrier_mcc\":"
                        + subscriberId.substring(0, 3)
                        + ","
                        + "\"carrier_mnc\":" + subscriberId.substring(3, 5) + "}";
            }
        } catch (Exception e) {
            // Also covers subscriber ids shorter than five characters, where substring throws.
            carrierInfo = "Unknown";
        }
        return carrierInfo;
    }

    // 返回第一个非回环的IPv4地址
    public static String getIpAddress(boolean ipv4) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf.isUp()) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            String ipv4Addr = inetAddress.getHostAddress();
                            boolean isIPv4 = (ipv4Addr.indexOf(':') < 0);
                            if (isIPv4) {
                                return ipv4Addr;
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            return "";
        }
        return null;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
        }
        return versionName;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getPackageName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception exc) {
        }
        return "";
    }

}
