/*
 * Finds devices advertising the _Reflect._tcp. DNS-SD service, opens a TCP socket to one, and
 * hands the socket to ReflectManager. The two discover methods each stop running discovery, then
 * install a resolve listener, then a discovery listener, then start discovery. onServiceFound
 * passes a matching service to the resolve listener, which connects and stops discovery. The
 * initial flow starts device setup; the later flow reports connected. mServiceName and
 * mResolveListener are state shared by these callbacks. discoverAvailableServices and
 * resolveService form a separate path that only reports services to a ServiceListener.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.norvelin.reflect_android.util.manager.ConnectionManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class NsdHelper {
    private static final String TAG = "nsdTAG";
    private static final String SERVICE_TYPE = "_Reflect._tcp.";
    /**
     * Only one discovery runs at a time: each discover method calls stopDiscovery first, which
     * stops this listener and clears it.
     */
    private NsdManager.DiscoveryListener mDiscoveryListener;
    /**
     * Set by an initialize method and cleared once it is passed to resolveService, so at most one
     * resolve per discovery run uses it.
     */
    private NsdManager.ResolveListener mResolveListener;

    private NsdManager mNsdManager;
    private Context mContext;
    /**
     * The most recently resolved service with its host and port, read through getServiceInfo.
     */
    NsdServiceInfo mService;
    /**
     * Null means the initial setup is pending; once set, discovery resolves only a service whose
     * name equals it.
     */
    private String mServiceName;

    /**
     * Result of a connection attempt. This class calls timedOut after a resolve or socket failure,
     * and the later flow calls connected after handing over the socket.
     */
    public interface ConnectionListener {
        void connected();
        void timedOut();
    }

    /**
     * Receives found and lost events from discoverAvailableServices, and the outcome of
     * resolveService. Only services of SERVICE_TYPE are found or lost.
     */
    public interface ServiceListener {
        void serviceDiscovered(NsdServiceInfo serviceInfo);
        void serviceLost(NsdServiceInfo serviceInfo);
        void serviceResolved(NsdServiceInfo serviceInfo);
    }

    /**
     * getSystemService can return null; initializeDiscoveryListener and discoverAvailableServices
     * check for that.
     */
    public NsdHelper(Context context) {
        mContext = context;
        mNsdManager = (NsdManager) mContext.getSystemService(Context.NSD_SERVICE);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Builds the discovery listener for both connection flows. Its other callbacks only log; only
     * onServiceFound starts a resolve.
     */
    public void initializeDiscoveryListener(ConnectionListener listener) {
        if(mNsdManager == null) return;

        mDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String s, int i) {
                Log.i(TAG, "onStartDiscoveryFailed: ");
            }

            @Override
            public void onStopDiscoveryFailed(String s, int i) {
                Log.i(TAG, "onStopDiscoveryFailed: ");
            }

            @Override
            public void onDiscoveryStarted(String s) {
                Log.i(TAG, "onDiscoveryStarted: ");
            }

            @Override
            public void onDiscoveryStopped(String s) {
                Log.i(TAG, "onDiscoveryStopped: ");
            }

            @Override
            public void onServiceFound(NsdServiceInfo nsdServiceInfo) {
                Log.i(TAG, "onServiceFound: " + nsdServiceInfo.getServiceName() + " :: " + nsdServiceInfo.getServiceType());
                // In initial mode the first service of this type wins. The name used from then on
                // comes from ConnectionManager, not from the found service. A resolve listener
                // serves one resolve, so a service reported again (e.g. on another interface) is
                // not resolved a second time with it.
                if (nsdServiceInfo.getServiceType().equals(SERVICE_TYPE) && mServiceName == null) {
                    Log.d(TAG, "onServiceFound: Initial hotspot connection");
                    mServiceName = ConnectionManager.getInstance().getReflectName();
                    mNsdManager.resolveService(nsdServiceInfo, mResolveListener);
                    mResolveListener = null;
                } else if(nsdServiceInfo.getServiceName().equals(mServiceName) && mResolveListener != null){
                    Log.d(TAG, "onServiceFound: secondary wifi connection");
                    mNsdManager.resolveService(nsdServiceInfo, mResolveListener);
                    mResolveListener = null;
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo nsdServiceInfo) {
                Log.i(TAG, "onServiceLost: " + nsdServiceInfo.getServiceName() + " :: " +nsdServiceInfo.getServiceType());
            }
        };
    }

//    Initialize a resolve listener for initial connection
    public void initializeInitialResolveListener(ConnectionListener listener){
        mServiceName = null; // set service name to null so onServiceFound knows this is the first connection
        Log.d(TAG, "initializeInitialResolveListener: service name: " + mServiceName);
        // A resolve failure ends discovery and is reported as timedOut.
        mResolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {
                connectionFailed(listener);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
//                Create a socket for the resolved service
                mService = nsdServiceInfo;
                int port = mService.getPort();
                InetAddress host = mService.getHost();
                Log.d(TAG, "onServiceResolved: " + mService.getServiceName());
                try {
                    ReflectManager reflectManager = ReflectManager.getInstance();
                    // Connecting blocks this callback until the socket opens or throws. An
                    // IOException is reported as timedOut.
                    Socket socket = new Socket(host, port);
                    reflectManager.updateSocket(socket);
                    // Unlike the later flow, this path does not call connected; the listener is
                    // passed to setupNewReflect instead.
                    reflectManager.setupNewReflect(listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    connectionFailed(listener);
                }
                // Runs after both success and failure. On failure, connectionFailed has already
                // stopped discovery and cleared the listener, so this call does nothing.
                stopDiscovery();
            }
        };
    }

    /**
     * Builds the resolve listener for reconnecting to a known device. It leaves mServiceName
     * unchanged, so discovery matches by that name.
     */
    public void initializeResolveListener(ConnectionListener listener) {

        mResolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {
                connectionFailed(listener);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
//                Create a socket for the resolved service
                mService = nsdServiceInfo;
                int port = mService.getPort();
                InetAddress host = mService.getHost();
                try {
                    // As in the initial flow, opening the socket blocks this callback; the new
                    // socket is then handed to ReflectManager.
                    ReflectManager.getInstance().updateSocket(new Socket(host, port));
                    // connected() fires only after the new socket is handed over. A failed
                    // resolve or connect calls timedOut.
                    listener.connected();
                } catch (IOException e) {
                    e.printStackTrace();
                    connectionFailed(listener);
                }
                stopDiscovery();
            }
        };
    }

    /**
     * Reports a failed resolve or connect as the setup's timer would: discovery stops, the setup
     * ends, so the timer does not report it again, and the listener is told timedOut.
     */
    private void connectionFailed(ConnectionListener listener) {
        stopDiscovery();
        ReflectManager.getInstance().setSetupProcessRunning(false);
        listener.timedOut();
    }

    /**
     * The order matters. The resolve listener must exist before discovery starts, because
     * onServiceFound hands mResolveListener to resolveService. initializeInitialResolveListener
     * also resets mServiceName, so the first found service is taken.
     */
    public void discoverInitialReflectService(ConnectionListener listener) {
        Log.d(TAG, "discoverInitialReflectService: ");
        stopDiscovery();
        initializeInitialResolveListener(listener);
        initializeDiscoveryListener(listener);
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
    }

    /**
     * Same order as the initial flow, but mServiceName is kept. If it is still null, the first
     * service found takes the initial branch, and its resolve goes to this flow's listener, which
     * reports connected.
     */
    public void discoverReflectService(ConnectionListener listener) {
        Log.d(TAG, "discoverReflectService: ");
        stopDiscovery();
        initializeResolveListener(listener);
        initializeDiscoveryListener(listener);
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
    }

    /**
     * Does nothing when no discovery listener is set. Any exception from stopServiceDiscovery is
     * printed and the listener is still cleared, so a repeat call does nothing.
     */
    public void stopDiscovery() {
        if (mDiscoveryListener != null) {
            try {
                mNsdManager.stopServiceDiscovery(mDiscoveryListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDiscoveryListener = null;
        }
    }

    /**
     * Null until a service has resolved in one of the connection flows.
     */
    public NsdServiceInfo getServiceInfo() {
        return mService;
    }

    /**
     * Browse mode reports found and lost services of this type without resolving or connecting. It
     * replaces any running discovery, including a connection flow's.
     */
    public void discoverAvailableServices(ServiceListener listener){
        stopDiscovery();
        if (mNsdManager == null) {
            return;
        }

        mDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String s, int i) {
                Log.i(TAG, "onStartDiscoveryFailed: ");
            }

            @Override
            public void onStopDiscoveryFailed(String s, int i) {
                Log.i(TAG, "onStopDiscoveryFailed: ");
            }

            @Override
            public void onDiscoveryStarted(String s) {
                Log.i(TAG, "onDiscoveryStarted: ");
            }

            @Override
            public void onDiscoveryStopped(String s) {
                Log.i(TAG, "onDiscoveryStopped: ");
            }

            @Override
            public void onServiceFound(NsdServiceInfo nsdServiceInfo) {
                Log.i(TAG, "onServiceFound: " + nsdServiceInfo.getServiceName() + " :: " + nsdServiceInfo.getServiceType());
                if (nsdServiceInfo.getServiceType().equals(SERVICE_TYPE)) {
                    listener.serviceDiscovered(nsdServiceInfo);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo nsdServiceInfo) {
                Log.i(TAG, "onServiceLost: " + nsdServiceInfo.getServiceName() + " :: " +nsdServiceInfo.getServiceType());
                if (nsdServiceInfo.getServiceType().equals(SERVICE_TYPE)) {
                    listener.serviceLost(nsdServiceInfo);
                }
            }
        };
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
    }

    /**
     * Resolves one chosen service with a fresh listener each call, leaving mResolveListener and
     * mService untouched. A failure is only logged, and the listener receives no call.
     */
    public void resolveService(NsdServiceInfo serviceInfo, ServiceListener listener){
        mNsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {
                Log.d(TAG, "onResolveFailed: FAILED");
            }

            @Override
            public void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
                Log.d(TAG, "onServiceResolved: SERVICE RESOLVED");
                listener.serviceResolved(nsdServiceInfo);
            }
        });
    }
}
