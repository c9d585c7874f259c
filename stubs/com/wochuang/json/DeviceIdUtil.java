// Stands in for the native com.wochuang.json.DeviceIdUtil: reads the device identifiers the plain Java way.
package com.wochuang.json;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceIdUtil {
    private DeviceIdUtil() {
    }

    /** MAC address of the first non-loopback interface (wlan0/eth0 first), "" when there is none. */
    public static String getMac() {
        try {
            String found = "";
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                if (ni.isLoopback() || hw == null || hw.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                if ("wlan0".equals(ni.getName()) || "eth0".equals(ni.getName())) {
                    return sb.toString();
                }
                if (found.isEmpty()) {
                    found = sb.toString();
                }
            }
            return found;
        } catch (Exception e) {
            return "";
        }
    }

    /** CPU serial from /proc/cpuinfo, "" when the kernel does not give one. */
    public static String getCPUId() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    int i = line.indexOf(':');
                    return i < 0 ? "" : line.substring(i + 1).trim();
                }
            }
        } catch (Exception e) {
            // no cpuinfo
        }
        return "";
    }

    /** Hardware serial number, "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getSN() {
        String sn = Build.SERIAL;
        return sn == null || Build.UNKNOWN.equals(sn) ? "" : sn;
    }
}
