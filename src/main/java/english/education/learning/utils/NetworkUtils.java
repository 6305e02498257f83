/*
 * Reports whether the device has an active network that is connected or connecting.
 */
package english.education.learning.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean hasNetWork(Context context) {
        // Starts true, so a null context reports a network as present; only a missing or
        // disconnected active network gives false.
        boolean hasNetWorkConnected = true;
        if (context != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            if (nwInfo == null || !nwInfo.isConnectedOrConnecting())
                hasNetWorkConnected = false;
        }

        return hasNetWorkConnected;
    }
}
