package lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * Reads the current Wi-Fi connection through the system WifiManager. The public static int fields
 * are mutable and are not read or written by these methods.
 */
public class WifiUtils {
    public static int level;
    public static int TYPE_ONE=1;
    public static int TYPE_TWO=2;

    /**
     * Returns null on any exception, including a null WifiManager.
     */
    public static WifiInfo getWifiInfo(Context _context){
        try {
            WifiManager wm = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
            return (wm.getConnectionInfo());
        }catch (Exception ex){}
        return null;
    }
    /**
     * Formats the connection's IPv4 address as dotted text; null when the service or the
     * connection info is missing.
     */
    public static String getIpAddress(Context _context){
        WifiManager wm = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        if(wm!=null){
            WifiInfo wifiInfo = wm.getConnectionInfo();
            return wifiInfo!=null?
                    Formatter.formatIpAddress(wifiInfo.getIpAddress()):null;
        }
        return null;
    }


}
