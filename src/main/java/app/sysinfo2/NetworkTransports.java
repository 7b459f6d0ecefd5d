/*
 * Static checks for whether a NetworkCapabilities reports Wi-Fi, Ethernet or cellular transport.
 * Each check is independent, so several can be true for one object, and a null argument throws.
 */
package app.sysinfo2;

import android.net.NetworkCapabilities;

public abstract class NetworkTransports {

    public static boolean hasWifi(NetworkCapabilities c) {
        // check for wifi
        return c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean hasEthernet(NetworkCapabilities c) {
        // check for ethernet
        return c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    public static boolean hasCellular(NetworkCapabilities c) {
        // check for cellular/mobile
        return c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

}
