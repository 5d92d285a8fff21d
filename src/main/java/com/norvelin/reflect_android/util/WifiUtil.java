/*
 * Reads the SSID of the current Wi-Fi network, and joins a WPA network by name and passphrase,
 * through WifiManager.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiUtil {
    private static final String TAG = "WifiUtilTag";

    private static WifiManager getWifiManager(Context context) {
        // Taken from the application context so the service holds no activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The SSID of the current network without the quotes Android puts around it.
     */
    public static String getNetworkID(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return null;
        }
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The length check keeps a lone quote from being cut; "\"Home\"" becomes Home, and values
        // without quotes come back unchanged.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static void connectToNetwork(Context context, String ssid, String password) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects an ASCII SSID and passphrase wrapped in quotes.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        // addNetwork returns the new network's id, or -1 if the system refuses the configuration.
        int networkId = wifiManager.addNetwork(config);
        Log.d(TAG, "connectToNetwork: " + ssid + " id " + networkId);
        // Disconnecting, enabling with attemptConnect true (which disables the other saved
        // networks) and reconnecting moves the device to the new network.
        wifiManager.disconnect();
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }
}
