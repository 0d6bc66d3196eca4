/*
 * Answers connectivity queries from the active network info that ConnectivityManager reports, and
 * can watch for a reconnect. Each query fetches fresh info and treats no active network as
 * unavailable and not connected. The monitor registers a broadcast receiver for connectivity
 * changes on the context's activity. On the first broadcast that finds a connection, it
 * unregisters itself and dispatches CONNECTION_UPDATED, so it fires at most once per start. The
 * single receiver field is the only shared state, and it is what makes repeated starts and stops
 * do nothing.
 */
package au.dorderix.mobile.ane.net.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.events.NetworkAssistantEvent;

public class NetworkAssistant {

    /**
     * These are the codes getConnectionType returns; 0 covers both no active network and a network
     * that is not connected.
     */
    public static int TYPE_CONNECTION_UNAVAILABLE = 0;
    public static int TYPE_CONNECTION_WI_FI = 1;
    public static int TYPE_CONNECTION_MOBILE = 2;
    public static int TYPE_CONNECTION_UNKNOWN = 3;

    /**
     * Null whenever no receiver is registered; start and stop rely on it as the only record of
     * registration.
     */
    private BroadcastReceiver _connectionReceiver;
    private ExtensionContext _context;

    private static final String TAG = "dorderix.NetAssistant";

    /** Constructor */
    public NetworkAssistant(ExtensionContext context) {
        _context = context;
        _connectionReceiver = null;
    }

    /** Returns active networkInfo object */
    private NetworkInfo getNetInfo() {
        // The service is looked up on every call, so each result reflects the current active
        // network.
        ConnectivityManager mgr = (ConnectivityManager)_context.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which is why each caller checks for null first.
        return mgr.getActiveNetworkInfo();
    }

    /** Check if network is available */
    public boolean isAvailable() {
        NetworkInfo netInfo = getNetInfo();
        if (netInfo == null) {
            return false;
        }
        return netInfo.isAvailable();
    }

    /** Check if network is connected */
    public boolean isConnected() {
        NetworkInfo netInfo = getNetInfo();
        if (netInfo == null) {
            return false;
        }
        return netInfo.isConnected();
    }

    /** Get the type of the connection */
    public int getConnectionType() {
        NetworkInfo netInfo = getNetInfo();

        // A network that exists but is not connected yields 0, never Wi-Fi or mobile.
        if (netInfo == null || !netInfo.isConnected()) {
            return TYPE_CONNECTION_UNAVAILABLE;
        }

        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_CONNECTION_WI_FI;
        } else {
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_CONNECTION_MOBILE;
            } else {
                // Any other connected type, for example ethernet, maps to 3.
                return TYPE_CONNECTION_UNKNOWN;
            }
        }
    }

    /** Start monitoring the network */
    public void startNetworkMonitor() {
        // Returning early stops a second start from registering another receiver that the single
        // field could not track.
        if (_connectionReceiver != null) {
            return;
        }
        Log.d(TAG, "startNetworkMonitor()");
        _connectionReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                // When the extra is absent it defaults to false, so isConnected alone decides.
                boolean noConnectionInfo = intent.getBooleanExtra( ConnectivityManager.EXTRA_NO_CONNECTIVITY, false );
                if (!noConnectionInfo && isConnected()) {
                    // Unregistering before the dispatch makes the monitor one-shot: a listener
                    // that wants later changes must start it again.
                    stopNetworkMonitor();
                    _context.dispatchEvent(NetworkAssistantEvent.CONNECTION_UPDATED, null);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
        _context.getActivity().registerReceiver(_connectionReceiver, intentFilter);
    }

    /** Stop monitoring the network */
    public void stopNetworkMonitor() {
        if (_connectionReceiver == null) {
            return;
        }
        _context.getActivity().unregisterReceiver(_connectionReceiver);
        // Clearing the field lets a later start register again.
        _connectionReceiver = null;
    }

}
