/*
 * Keeps one shared TCP connection to a reflect found through network service discovery, and
 * carries all traffic over it. Discovery callbacks fill the service list, connectToService
 * resolves a service, and serviceResolved opens a socket that updateSocket installs, starting a
 * reader thread and posting the connection state to the main thread. Commands go out on a single
 * writer thread, while the reader splits incoming bytes on "<EOC>" and routes each message by
 * keyword to the play listener, or else to the temporary and default response listeners.
 * setupNewReflect sends setup commands in order and, after the network reply, drops the socket,
 * joins the given Wi-Fi and rediscovers the reflect.
 */
package com.norvelin.reflect_android.util.manager;

import android.content.Context;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.util.CommandUtil;
import com.norvelin.reflect_android.util.NsdHelper;
import com.norvelin.reflect_android.util.WifiUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReflectManager implements NsdHelper.ServiceListener
{
    /**
     * Created on the first getInstance call, so every caller shares the socket, listeners and
     * flags below.
     */
    private static ReflectManager INSTANCE;
    private static final String TAG = "SocketTag";

    private NsdHelper nsdHelper;
    private Socket reflectSocket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private Thread readLoopThread;
    private ArrayList<NsdServiceInfo> availableServices;
    /**
     * Set by sendCommand when a listener is given and kept until another replaces it, so it
     * receives every later unmatched message, not only the reply to its own command.
     */
    private ResponseListener temporaryListener;
    private ResponseListener defaultListener;
    /**
     * Set true by connectNewReflect and cleared in the shown code only through
     * setSetupProcessRunning; the 90 s timer reports a timeout only while it is still true.
     */
    private boolean setupProcessRunning;
    private ReflectConnectionListener connectionListener;
    private PlayListener playListener;
    /**
     * The last command given to sendUiCommand, resent by updateSocket so each new socket gets it
     * too.
     */
    private CommandUtil.Command uiCommand;
    /**
     * Writes run here, off the caller's thread, so sendCommand returns at once.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    public static ReflectManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new ReflectManager();
        }

        return INSTANCE;
    }

    /**
     * The helper is built once, so the first context given is kept and later ones are ignored;
     * connectToService and connectNewReflect use nsdHelper without creating it, so this or
     * fetchAvailableServices must run first.
     */
    public void setupNsdHelper(Context context)
    {
        if (nsdHelper == null)
        {
            nsdHelper = new NsdHelper(context);
        }
    }

    public void fetchAvailableServices(Context context)
    {
        // Clearing the list means getAvailableServices returns null until serviceDiscovered adds
        // the first entry.
        availableServices = null;
        setupNsdHelper(context);
        nsdHelper.discoverAvailableServices(this);
    }

    public void connectToService(NsdServiceInfo serviceInfo)
    {
        // Resolution calls back serviceResolved on this manager, which opens the socket.
        nsdHelper.resolveService(serviceInfo, this);
    }

    //synchronized with the end of a reader, which then sees either the old socket or the new one
    public synchronized void updateSocket(Socket newSocket)
    {
        try
        {
            // Closing the old socket makes its reader's read end with -1; because this method
            // holds the monitor, that reader's final check waits and then finds the new stream, so
            // it leaves the new socket open.
            if (reflectSocket != null)
            {
                destroySocket();
            }

            reflectSocket = newSocket;
            outputStream = newSocket.getOutputStream();
            inputStream = newSocket.getInputStream();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        //the reader of the old socket may still be ending, so readLoop starts one for the new socket
        if (readLoopThread != null) readLoopThread.interrupt();
        readLoop();
        // State is posted after the reader starts, so the listener hears about the new socket.
        sendReflectConnectionStateChange();
        // Resends the last UI command over the new socket; a null command sends nothing.
        sendUiCommand(uiCommand);
    }

    public void connectNewReflect(NsdHelper.ConnectionListener connectionListener)
    {
        Log.d(TAG, "connectNewReflect: ");
        // Set before discovery starts so the timer thread sees it as soon as it wakes.
        this.setupProcessRunning = true;

        nsdHelper.discoverInitialReflectService(connectionListener);

        //stop discovery service and send a timed out response after 90s if timer not cancelled
        Thread timerThread = new Thread(() ->
        {
            try
            {
                // 90000 ms is the 90 second setup window.
                Thread.sleep(90000);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the wait early, and the finally block still runs the timeout
                // check then.
                e.printStackTrace();
            }
            finally
            {
                if (setupProcessRunning)
                {
                    nsdHelper.stopDiscovery();
                    connectionListener.timedOut();
                }
            }
        });
        timerThread.setPriority(Thread.NORM_PRIORITY);
        timerThread.start();
    }

    public void setupNewReflect(NsdHelper.ConnectionListener connectionListener)
    {
        Log.d(TAG, "setupNewReflect: ");
        // Network name, password, coordinates and reflect name come from ConnectionManager as
        // entered during setup.
        String networkID = ConnectionManager.getInstance().getNetworkID();
        String networkPassword = ConnectionManager.getInstance().getNetworkPassword();
        double[] gpsCoords = ConnectionManager.getInstance().getLatLng();
        CommandUtil.Command nameCommand = new CommandUtil.Command("setup", "mirrorName",
                ConnectionManager.getInstance().getReflectName());
        CommandUtil.Command timeZoneCommand = new CommandUtil.Command("setup",
                "timeZone", TimeZone.getDefault().getID());
        CommandUtil.Command wifiCommand = new CommandUtil.Command("networkInfo", networkID, networkPassword);

        // Sent in the order name, optional GPS, time zone, then Wi-Fi; the single writer thread
        // keeps that order on the wire.
        sendCommand(nameCommand);

        // Coordinates are sent only when exactly two values are present.
        if (gpsCoords != null && gpsCoords.length == 2)
        {
            CommandUtil.Command gpsCommand = new CommandUtil.Command("setup",
                    "weatherGpsCoordinates", String.format(Locale.US,"%f/%f", gpsCoords[0], gpsCoords[1]));
            sendCommand(gpsCommand);
        }

        sendCommand(timeZoneCommand);
        // This listener becomes the temporary listener when the writer runs the task, so every
        // later unmatched message reaches it; the check below ignores all but "networkInfo"
        // replies.
        sendCommand(wifiCommand, response ->
        {
            if (!response.startsWith("networkInfo")) return;
            // The reflect answered the network data, so the socket is closed, the phone joins that
            // network and the reflect is discovered again with the caller's listener.
            destroySocket();
            WifiUtil.connectToNetwork(nsdHelper.getContext(), networkID, networkPassword);
            nsdHelper.discoverReflectService(connectionListener);
        });
    }

    public void sendCommand(CommandUtil.Command command)
    {
        // A null listener leaves the current temporary listener in place.
        sendCommand(command, null);
    }

    public void sendCommand(CommandUtil.Command command, ResponseListener responseListener)
    {
        //one writer thread, so commands reach the reflect in the order they are sent
        writeExecutor.execute(() ->
        {
            try
            {
                Log.d(TAG, "sendCommand: " + CommandUtil.buildCommand(command));
                if (responseListener != null) temporaryListener = responseListener;
                // With no open socket the command is dropped, although a given listener has still
                // been installed.
                if (outputStream != null)
                {
                    // Ensures a reader is running before the write, so the reply is read.
                    readLoop();
                    outputStream.write(CommandUtil.buildCommand(command).getBytes(StandardCharsets.UTF_8));
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
    }

    public void setDefaultListener(ResponseListener responseListener)
    {
        defaultListener = responseListener;
    }

    private void readLoop()
    {
        //prevent multiple readLoops
        if (readLoopThread == null || readLoopThread.isInterrupted() || !readLoopThread.isAlive())
        {
            readLoopThread = new Thread(() ->
            {
                if (inputStream == null)
                {
                    // Interrupting readLoopThread lets the next readLoop call start a fresh
                    // reader.
                    readLoopThread.interrupt();
                    return;
                }
                //the stream of this reader's socket
                InputStream stream = inputStream;

                // One read yields at most 5120 bytes, and each read is decoded and split on its
                // own.
                byte[] received = new byte[5 * 1024];
                int result;
                // Ends when the stream reaches its end or a read fails, since safeInputStreamRead
                // turns both into -1.
                while ((result = safeInputStreamRead(stream, received)) > -1)
                {
                    //messages from the reflect are separated by "<EOC>"
                    String responseString = new String(received, 0, result, StandardCharsets.UTF_8);
                    // For example "currentVolume:::40<EOC>videoPaused<EOC>" gives
                    // "currentVolume:::40" and "videoPaused"; split drops trailing empty pieces.
                    String[] splitArray = responseString.split("<EOC>");

                    for (String message : splitArray)
                    {
                        Log.d(TAG, "readLoop: " + message);
                        // Handled apart from the keyword chain, so the same message still goes on
                        // to the listeners below.
                        if (message.contains("Got the client") && CurrentUserManager.getInstance().getCurrentUser() != null)
                        {
                            User currentUser = CurrentUserManager.getInstance().getCurrentUser();
                            String id = currentUser.getId() + "";

                            CommandUtil.Command loggedInAsCommand = new CommandUtil.Command("userId",
                                    id,
                                    CurrentUserManager.getInstance().getCurrentUser().getJwtToken());
                            sendCommand(loggedInAsCommand);
                        }

                        if(playListener != null && message.contains("currentBrightness"))
                        {
                            // The value follows ":::", so "currentBrightness:::75" gives 75;
                            // matching uses contains, so the first keyword found in this chain's
                            // order wins.
                            String[] messageWords = message.split(":::");
                            playListener.onBrightnessResponse(Integer.valueOf(messageWords[1]));
                        }
                        else if (playListener != null && message.contains("currentVolume"))
                        {
                            String[] messageWords = message.split(":::");
                            playListener.onVolumeResponse(Integer.valueOf(messageWords[1]));
                        }
                        else if (playListener != null && message.contains("startDuration"))
                        {
                            String[] messageWords = message.split(":::");
                            playListener.onReceiveDuration(Integer.valueOf(messageWords[1]));
                        }
                        else if (playListener != null && message.contains("bluetoothDevice"))
                        {
                            String[] messageWords = message.split(":::");
                            // Any other part count drops the message without a callback.
                            if (messageWords.length == 2)
                            {
                                // Any value other than "connected" counts as disconnected.
                                boolean connected = messageWords[1].equals("connected");
                                playListener.onBluetoothDeviceResponse(connected);
                            }
                        }
                        else if (playListener != null && message.contains("heartRateMonitor"))
                        {
                            String[] messageWords = message.split(":::");
                            if (messageWords.length == 2)
                            {
                                boolean connected = messageWords[1].equals("connected");
                                playListener.onHeartRateMonitorResponse(connected);
                            }
                        }
                        else if (playListener != null && message.contains("videoPaused"))
                        {
                            // A pause carries no value, so only the keyword is checked.
                            playListener.onBufferPause();
                        }
                        else if (playListener != null && message.contains("videoResumed"))
                        {
                            String[] messageWords = message.split(":::");
                            if (messageWords.length == 2)
                            {
                                int time = Integer.parseInt(messageWords[1]);
                                playListener.onBufferResume(time);
                            }
                        }
                        else if (playListener != null && message.contains("heartRateData"))
                        {
                            String[] messageWords = message.split(":::");
                            if (messageWords.length == 2)
                            {
                                playListener.onHrDataReceived(messageWords[1]);
                            }
                        }
                        else if (playListener != null && message.contains("endOfWorkout"))
                        {
                            String[] messageWords = message.split(":::");
                            if (messageWords.length == 2)
                            {
                                playListener.onWorkoutEnd(messageWords[1]);
                            }
                        }
                        else if(playListener != null && message.contains("medianet"))
                        {
                            String[] messageWords = message.split(":::");
                            if (messageWords.length == 2)
                            {
                                playListener.onMedianetEnabled(messageWords[1].equals("true"));
                            }
                        }
                        else
                        {
                            // Reached by every message that matched no keyword, and by all
                            // messages while no play listener is set; the temporary listener is
                            // called before the default one.
                            if (temporaryListener != null)
                            {
                                temporaryListener.handleResponse(message);
                            }

                            if (defaultListener != null)
                            {
                                defaultListener.handleResponse(message);
                            }
                        }
                    }
                }
                //disconnect
                Log.d(TAG, "readLoop: END / DISCONNECT");

                //a socket that replaced this reader's socket stays open
                synchronized (ReflectManager.this)
                {
                    if (stream == inputStream) destroySocket();
                }
                // Reported whether or not this reader closed the socket, so the listener gets
                // false after a disconnect and true if a newer socket took over.
                sendReflectConnectionStateChange();
            });

            // NORM_PRIORITY + 2 gives priority 7.
            readLoopThread.setPriority(Thread.NORM_PRIORITY + 2); //high priority thread
            readLoopThread.start();
        }
    }

    private int safeInputStreamRead(InputStream is, byte[] received)
    {
        // Turns a missing stream and a failed read into -1, so the read loop stops the same way as
        // at end of stream.
        if (is == null)
        {
            return -1;
        }

        try
        {
            return is.read(received);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    private void destroySocket()
    {
        try
        {
            if (outputStream != null)
            {
                outputStream.close();
            }
            if (inputStream != null)
            {
                inputStream.close();
            }
            if (reflectSocket != null)
            {
                reflectSocket.close();
            }

            // The fields are nulled only when every close succeeded.
            outputStream = null;
            inputStream = null;
            reflectSocket = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void serviceDiscovered(NsdServiceInfo serviceInfo)
    {
        // The list is created on the first discovery; services already present by equals are not
        // added twice.
        if (availableServices == null)
        {
            availableServices = new ArrayList<>();
        }
        if (!availableServices.contains(serviceInfo))
        {
            availableServices.add(serviceInfo);
        }
        for (NsdServiceInfo info : availableServices)
        {
            Log.d(TAG, "AvailableService: " + info.getServiceName());
        }
    }

    @Override
    public void serviceLost(NsdServiceInfo serviceInfo)
    {
        // A loss reported before any discovery is ignored.
        if (availableServices == null)
        {
            return;
        }
        availableServices.remove(serviceInfo);
    }

    @Override
    public void serviceResolved(NsdServiceInfo serviceInfo)
    {
        try
        {
            // The Socket constructor connects before returning; if it fails, the current socket
            // stays as it is and the error is only logged.
            updateSocket(new Socket(serviceInfo.getHost(), serviceInfo.getPort()));

            User currentUser = CurrentUserManager.getInstance().getCurrentUser();
            // Logs the user in on the reflect right away with the user id and token.
            if (currentUser != null)
            {
                CommandUtil.Command command = new CommandUtil.Command("userId",
                        String.format(Locale.getDefault(), "%d", currentUser.getId()),
                        currentUser.getJwtToken());
                sendCommand(command);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<NsdServiceInfo> getAvailableServices()
    {
        return availableServices;
    }

    public void setSetupProcessRunning(boolean setupProcessRunning)
    {
        this.setupProcessRunning = setupProcessRunning;
    }

    public void setReflectConnectionListener(ReflectConnectionListener connectionListener)
    {
        this.connectionListener = connectionListener;
        // Posts the current state at once so a new listener starts in sync.
        sendReflectConnectionStateChange();
    }

    private void sendReflectConnectionStateChange()
    {
        if (connectionListener != null)
        {
            // State is read on the calling thread now, and the post delivers it later.
            boolean state = checkConnectionState();
            //need to run on main
            new Handler(Looper.getMainLooper()).post(() ->
            {
                // The field is read again when the post runs, so a listener set or cleared in
                // between decides who is told.
                if (connectionListener != null)
                {
                    connectionListener.reflectConnectionStateChanged(state);
                }
            });
        }
    }

    public boolean checkConnectionState()
    {
        boolean connected = false;

        if (reflectSocket != null)
        {
            // True only when a socket exists, has connected and has not been closed.
            connected = reflectSocket.isConnected() && !reflectSocket.isClosed();
        }
        return connected;
    }

    public void sendUiCommand(CommandUtil.Command command)
    {
        // Stored even when null, which stops updateSocket from resending an earlier command.
        uiCommand = command;
        if (command != null)
        {
            sendCommand(command);
        }
    }

    public void setPlayListener(PlayListener playListener)
    {
        this.playListener = playListener;
    }

    public interface ReflectConnectionListener
    {
        void reflectConnectionStateChanged(boolean isReflectConnected);
    }

    /**
     * Every callback has an empty default, so a listener overrides only the messages it needs.
     */
    public interface PlayListener
    {
        default void onBrightnessResponse(int brightness)
        {
        }

        default void onReceiveDuration(int duration)
        {
        }

        default void onVolumeResponse(int volume)
        {
        }

        default void onBluetoothDeviceResponse(boolean connected)
        {
        }

        default void onHeartRateMonitorResponse(boolean connected)
        {
        }

        default void onWorkoutEnd(String result)
        {
        }

        default void onHrDataReceived(String data)
        {
        }

        default void onBufferPause()
        {
        }

        default void onBufferResume(int time)
        {
        }

        default void onMedianetEnabled(boolean isMedianetEnabled)
        {
        }
    }

    /**
     * Receives each "<EOC>"-separated message the keyword chain did not handle.
     */
    public interface ResponseListener
    {
        void handleResponse(String response);
    }
}
