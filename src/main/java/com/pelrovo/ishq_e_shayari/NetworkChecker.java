/*
 * Reports whether any network the system lists is connected. It records the first connected
 * network's type name in the static networkType, which keeps its last value when nothing is
 * connected.
 */
package com.pelrovo.ishq_e_shayari;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private Context context;
    public static String networkType = null;

    public NetworkChecker(Context context){
        this.context = context;
    }

    public boolean isConnected(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info[] = cm != null ? cm.getAllNetworkInfo() : null;

        boolean isAvailable = false;
        if(cm!=null) {
            for (NetworkInfo ni :
                    info) {
                // Stops at the first connected network.
                if(ni.getState() == NetworkInfo.State.CONNECTED){
                    networkType = ni.getTypeName();
                    isAvailable = true;
                    break;
                }
            }
        }
        return isAvailable;
    }
}
