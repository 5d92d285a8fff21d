/*
 * Tests the app's socket protocol against a real loopback ServerSocket that takes the mirror's
 * place. connect() signs in a fixed user, hands the server's address to the NSD resolve listeners
 * and accepts the app's connection as mPeer. Tests read what the app wrote with received(), which
 * counts "<EOC>" terminators, and write mirror messages with push(). mPlay turns each PlayListener
 * callback into a text entry in mHeard, which waitHeard compares. openMirror gives each test a new
 * server, and closeMirror closes its peer and server.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.util.CommandUtil.Command;
import com.norvelin.reflect_android.util.NsdHelper;
import com.norvelin.reflect_android.util.manager.ConnectionManager;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import mirror.MirrorStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MirrorProtocolTest extends AppTest {

    /**
     * Copy-on-write, so callbacks arriving off the test thread can add entries while waitHeard
     * reads and clears the list.
     */
    private final List<String> mHeard = new CopyOnWriteArrayList<>();
    /**
     * Bytes read from the app that received() has not yet returned.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private ServerSocket mServer;
    private Socket mPeer;

    /**
     * Records each callback as a short word plus its value, in arrival order, so a whole sequence
     * of messages can be compared as one list.
     */
    private final ReflectManager.PlayListener mPlay = new ReflectManager.PlayListener() {
        @Override
        public void onReceiveDuration(int duration) {
            mHeard.add("duration " + duration);
        }

        @Override
        public void onVolumeResponse(int volume) {
            mHeard.add("volume " + volume);
        }

        @Override
        public void onBrightnessResponse(int brightness) {
            mHeard.add("brightness " + brightness);
        }

        @Override
        public void onBluetoothDeviceResponse(boolean on) {
            mHeard.add("bluetooth " + on);
        }

        @Override
        public void onHeartRateMonitorResponse(boolean on) {
            mHeard.add("monitor " + on);
        }

        @Override
        public void onBufferPause() {
            mHeard.add("paused");
        }

        @Override
        public void onBufferResume(int time) {
            mHeard.add("resumed " + time);
        }

        @Override
        public void onHrDataReceived(String data) {
            mHeard.add("hr " + data);
        }

        @Override
        public void onWorkoutEnd(String result) {
            mHeard.add("end " + result);
        }
    };

    @Before
    public void openMirror() throws IOException {
        // Port 0 takes any free port and the backlog is 5; binding to loopback keeps the server on
        // this machine.
        mServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    }

    @After
    public void closeMirror() throws IOException {
        // mPeer is still null if the test never connected.
        if (mPeer != null) mPeer.close();
        mServer.close();
    }

    /** Connects the app as after an NSD resolve: connectToService, then the resolve listener's answer. */
    private ReflectManager connect() throws Exception {
        // Id 7 and token jwt-7 are what the expected greeting userId:::7:::jwt-7 is built from.
        CurrentUserManager.getInstance().setCurrentUser(new User(7, 1, "e", null, null, null, null, null, null, null,
                null, null, null, 70, null, 160, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, "child", "jwt-7"));
        ReflectManager manager = ReflectManager.getInstance();
        manager.setupNsdHelper(app());
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Test Reflect");
        found.setServiceType("_Reflect._tcp.");
        // connectToService is expected to register a resolve listener with the shadow NsdManager;
        // the loop below answers it with the server's loopback host and port.
        manager.connectToService(found);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setHost(InetAddress.getLoopbackAddress());
        resolved.setPort(mServer.getLocalPort());
        NsdManager nsd = (NsdManager) app().getSystemService(Context.NSD_SERVICE);
        for (NsdManager.ResolveListener listener : shadowOf(nsd).getResolveListeners(found)) {
            listener.onServiceResolved(resolved);
        }
        // Blocks until the app opens its socket. The 20 s read timeout makes received() fail when
        // the app stays silent instead of hanging the test.
        mPeer = mServer.accept();
        mPeer.setSoTimeout(20000);
        return manager;
    }

    /** Reads what the app wrote until it holds this many "<EOC>"s; returns it and starts afresh. */
    private String received(int commands) throws IOException {
        byte[] buffer = new byte[1024];
        // Splitting with limit -1 keeps the trailing empty piece, so n terminators give n+1
        // pieces. With commands 1, "userId:::7:::jwt-7<EOC>" gives 2 pieces, and the loop stops.
        while (mReceived.toString(StandardCharsets.UTF_8).split("<EOC>", -1).length <= commands) {
            mReceived.write(buffer, 0, mPeer.getInputStream().read(buffer));
        }
        // Returns everything read, including bytes past the requested terminators if they came in
        // the same read.
        String text = mReceived.toString(StandardCharsets.UTF_8);
        mReceived.reset();
        return text;
    }

    private void push(String bytes) throws IOException {
        mPeer.getOutputStream().write(bytes.getBytes(StandardCharsets.UTF_8));
        // Flushed so the app gets the bytes at once; a single push may hold several messages,
        // which tests how the app splits them.
        mPeer.getOutputStream().flush();
    }

    private void waitHeard(String... expected) {
        // Waits only for the count, then requires an exact match, so extra or reordered callbacks
        // fail the test; clearing starts the next batch empty.
        waitUntil(String.join(", ", expected), () -> mHeard.size() >= expected.length);
        assertEquals(List.of(expected), mHeard);
        mHeard.clear();
    }

    /**
     * Covers framing: a null last part adds no separator, 20 quick commands arrive whole and in
     * order, and several messages in one write are split at each terminator.
     */
    @Test
    public void commandsAndMessagesAreFramedWithEocAndSeparators() throws Exception {
        ReflectManager manager = connect();
        assertEquals("userId:::7:::jwt-7<EOC>", received(1));
        manager.sendCommand(new Command("category", "5"));
        assertEquals("category:::5<EOC>", received(1));
        manager.sendCommand(new Command("remote", "select", null));
        assertEquals("remote:::select<EOC>", received(1));
        manager.sendCommand(new Command("workout", "preview", "102"));
        assertEquals("workout:::preview:::102<EOC>", received(1));
        StringBuilder inOrder = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            manager.sendCommand(new Command("category", String.valueOf(i)));
            inOrder.append("category:::").append(i).append("<EOC>");
        }
        assertEquals(inOrder.toString(), received(20));

        manager.setPlayListener(mPlay);
        push("currentVolume:::12<EOC>currentBrightness:::4<EOC>videoPaused<EOC>");
        waitHeard("volume 12", "brightness 4", "paused");
        push("videoResumed:::95<EOC>");
        waitHeard("resumed 95");

        // With no user signed in, the Got the client greeting adds nothing to mHeard, and the
        // volume message after it in the same write must still arrive.
        CurrentUserManager.getInstance().setCurrentUser(null);
        push("Got the client<EOC>currentVolume:::3<EOC>");
        waitHeard("volume 3");
    }

    @Test
    public void setupSendsItsCommandsInOrderWithDotDecimals() throws Exception {
        Locale locale = Locale.getDefault();
        // German defaults would use a decimal comma, so the dots in the expected coordinates show
        // that formatting ignores the default locale; the old locale is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            ReflectManager manager = connect();
            received(1);
            ConnectionManager.getInstance().setReflectName("Gym");
            ConnectionManager.getInstance().setLatLng(new double[]{45.52, -122.68});
            ConnectionManager.getInstance().setNetworkID("HomeWiFi");
            ConnectionManager.getInstance().setNetworkPassword("pw");
            // Four commands are expected in order: the name, the coordinates to six decimals
            // joined by a slash, the time zone, then the network credentials under networkInfo.
            manager.setupNewReflect(null);
            assertEquals("setup:::mirrorName:::Gym<EOC>setup:::weatherGpsCoordinates:::45.520000/-122.680000<EOC>"
                    + "setup:::timeZone:::" + TimeZone.getDefault().getID() + "<EOC>networkInfo:::HomeWiFi:::pw<EOC>", received(4));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * After the service is resolved again and the old socket is closed, the test expects a new
     * greeting, a working reader on the new socket and a connected state.
     */
    @Test
    public void aNewConnectionOutlivesTheReaderOfTheOldOne() throws Exception {
        ReflectManager manager = connect();
        received(1);
        Socket old = mPeer;
        NsdServiceInfo again = new NsdServiceInfo();
        again.setHost(InetAddress.getLoopbackAddress());
        again.setPort(mServer.getLocalPort());
        // Resolving the same service again makes the app open a second connection, which is
        // accepted here as the new mPeer.
        manager.serviceResolved(again);
        mPeer = mServer.accept();
        mPeer.setSoTimeout(20000);
        // Closed only after the new connection is up, so the old reader ends while the new one
        // must keep running.
        old.close();
        assertEquals("userId:::7:::jwt-7<EOC>", received(1));
        manager.setPlayListener(mPlay);
        push("currentVolume:::5<EOC>");
        waitHeard("volume 5");
        assertTrue(manager.checkConnectionState());
    }

    /** The setup's discovery with a mirror that refuses, one that cannot be resolved and one reported twice. */
    @Test
    public void setupDiscoveryReportsEachFailureAsTimedOut() throws Exception {
        // A mirror whose port is taken without a listener, so a connect to it is refused.
        Socket holder = new Socket();
        holder.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        // The override makes getPort report the holder's reserved port instead of the stub's own
        // port.
        MirrorStub gone = new MirrorStub("Reflect Setup", 3, 20) {
            @Override
            public int getPort() {
                return holder.getLocalPort();
            }
        };
        ConnectionManager.getInstance().setReflectName(gone.getName());
        // A one-element array lets the anonymous listener count timeouts, because it cannot assign
        // to a captured local.
        int[] timeouts = new int[1];
        NsdHelper.ConnectionListener listener = new NsdHelper.ConnectionListener() {
            @Override
            public void connected() {
            }

            @Override
            public void timedOut() {
                timeouts[0]++;
            }
        };
        NsdHelper helper = new NsdHelper(app());
        helper.discoverInitialReflectService(listener);
        // Each refused connect must call timedOut exactly once, so the count goes to 1 and then to
        // 2 over the two discovery calls.
        Start.handOverMirror(app(), gone);
        assertEquals(1, timeouts[0]);
        helper.discoverReflectService(listener);
        Start.handOverMirror(app(), gone);
        assertEquals(2, timeouts[0]);

        helper.discoverInitialReflectService(listener);
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(gone.getName());
        found.setServiceType("_Reflect._tcp.");
        NsdManager nsd = (NsdManager) app().getSystemService(Context.NSD_SERVICE);
        for (NsdManager.DiscoveryListener discovery : shadowOf(nsd).getDiscoveryListeners("_Reflect._tcp.")) {
            discovery.onServiceFound(found);
            // The same service is reported twice; only the last resolve listener is failed, and
            // the count still rises by exactly one, to 3.
            discovery.onServiceFound(found);
        }
        List<NsdManager.ResolveListener> resolves = shadowOf(nsd).getResolveListeners(found);
        resolves.get(resolves.size() - 1).onResolveFailed(found, NsdManager.FAILURE_INTERNAL_ERROR);
        assertEquals(3, timeouts[0]);
        // Closed last so the reserved port is freed.
        holder.close();
    }

    @Test
    public void eachMirrorMessageReachesItsListener() throws Exception {
        boolean[] connected = new boolean[1];
        ReflectManager manager = connect();
        // The connection listener writes its state into an array that the lambda can change and
        // waitUntil can poll.
        manager.setReflectConnectionListener(state -> connected[0] = state);
        waitUntil("connected", () -> connected[0]);
        received(1);
        // While no play listener is set, the default listener is expected to receive currentVolume
        // as the raw message.
        manager.setDefaultListener(message -> mHeard.add("default " + message));
        push("currentVolume:::6<EOC>");
        waitHeard("default currentVolume:::6");

        manager.setPlayListener(mPlay);
        String hr = "{\"heartRateData\":{\"3\":121}}", end = "{\"rank\":\"Gold\",\"calories\":40}";
        // Sent one message per write, in the order of the expected callbacks. connected and
        // disconnected map to true and false, and JSON payloads after the first separator arrive
        // unchanged.
        for (String message : new String[]{"startDuration:::1800", "currentVolume:::9", "currentBrightness:::11",
                "videoPaused", "videoResumed:::640", "bluetoothDevice:::connected", "heartRateMonitor:::disconnected",
                "heartRateData:::" + hr, "endOfWorkout:::" + end}) {
            push(message + "<EOC>");
        }
        waitHeard("duration 1800", "volume 9", "brightness 11", "paused", "resumed 640", "bluetooth true",
                "monitor false", "hr " + hr, "end " + end);

        // The reply callback gets the matching answer first and the default listener gets it as
        // well, in the order waitHeard requires.
        manager.sendCommand(new Command("networkInfo", "HomeWiFi", "pw"), reply -> mHeard.add("reply " + reply));
        assertEquals("networkInfo:::HomeWiFi:::pw<EOC>", received(1));
        push("networkInfo:::saved<EOC>");
        waitHeard("reply networkInfo:::saved", "default networkInfo:::saved");

        // Each Got the client is expected to be answered with the userId greeting and the same
        // token.
        push("Got the client<EOC>");
        assertEquals("userId:::7:::jwt-7<EOC>", received(1));

        // Closing the mirror's side ends the connection: the listener must report false, and the
        // manager must no longer report itself connected.
        mPeer.close();
        waitUntil("disconnected", () -> !connected[0]);
        assertFalse(manager.checkConnectionState());
    }
}
