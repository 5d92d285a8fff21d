// Stands in for the Reflect mirror (a device): a TCP server on 127.0.0.1 answering in ReflectManager's protocol.
package mirror;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Messages end with "<EOC>", fields are joined with ":::". A workout lasts workoutSeconds; each
 * tick (tickMillis) plays one second of it and sends that second's heart-rate sample. Its media
 * network is on, so a workout's start reports "medianet:::true" and "volume" sets the mix level.
 */
public class MirrorStub {
    public static final String SERVICE_TYPE = "_Reflect._tcp.";
    public static final String DEFAULT_NAME = "Living Room Reflect";
    private static final String EOC = "<EOC>";

    private final String mName;
    private final int mWorkoutSeconds;
    private final long mTickMillis;
    private final List<String> mCommands = new CopyOnWriteArrayList<>();
    private final List<Socket> mClients = new CopyOnWriteArrayList<>();
    private final Map<String, String> mSetup = new ConcurrentHashMap<>();
    private ServerSocket mServer;
    private ScheduledExecutorService mTicker;

    private int mVolume = 8, mMix = 8, mBrightness = 10;
    private boolean mRunning, mPaused;
    private String mWorkout;
    private int mElapsed;
    private final Map<Integer, Integer> mSamples = new LinkedHashMap<>();

    public MirrorStub() {
        this(System.getProperty("mirror.name", DEFAULT_NAME), Integer.getInteger("mirror.workoutSeconds", 5),
                Long.getLong("mirror.tickMillis", 1000L));
    }

    public MirrorStub(String name, int workoutSeconds, long tickMillis) {
        mName = name;
        mWorkoutSeconds = workoutSeconds;
        mTickMillis = tickMillis;
    }

    /** Port 0 takes a free port; getPort() tells which. */
    public synchronized MirrorStub start(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mTicker = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "mirror-ticker"));
        mTicker.scheduleAtFixedRate(this::tick, mTickMillis, mTickMillis, TimeUnit.MILLISECONDS);
        daemon(this::acceptLoop, "mirror-accept").start();
        log("listening on 127.0.0.1:" + getPort() + " as " + getName());
        return this;
    }

    public synchronized void stop() {
        closeClient();
        if (mTicker != null) mTicker.shutdownNow();
        try {
            if (mServer != null) mServer.close();
        } catch (IOException ignored) {
        }
    }

    public int getPort() {
        return mServer == null ? -1 : mServer.getLocalPort();
    }

    /** The NSD service name: the name given in setup ("setup:::mirrorName") once there is one. */
    public String getName() {
        return mSetup.getOrDefault("mirrorName", mName);
    }

    /** Every command received, without its "<EOC>", in order. */
    public List<String> getCommands() {
        return Collections.unmodifiableList(mCommands);
    }

    /** mirrorName, timeZone, weatherGpsCoordinates, networkId, networkPassword, as received. */
    public Map<String, String> getSetup() {
        return Collections.unmodifiableMap(mSetup);
    }

    public synchronized int getVolume() {
        return mVolume;
    }

    public synchronized int getMix() {
        return mMix;
    }

    public synchronized int getBrightness() {
        return mBrightness;
    }

    public int getClientCount() {
        return mClients.size();
    }

    /** Waits until a command starting with prefix has come; false on timeout. */
    public synchronized boolean awaitCommand(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (mCommands.stream().noneMatch(c -> c.startsWith(prefix))) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    /** Drops the app's connection(s), as a mirror that goes away; the workout stops. */
    public synchronized void closeClient() {
        mRunning = false;
        for (Socket s : mClients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        mClients.clear();
    }

    /** Sends a message (without "<EOC>") to every connected client. */
    public void send(String message) {
        for (Socket s : mClients) send(s, message);
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                Socket s = mServer.accept();
                mClients.add(s);
                log("client connected");
                send(s, "Got the client");
                daemon(() -> readLoop(s), "mirror-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket s) {
        StringBuilder pending = new StringBuilder();
        byte[] buf = new byte[4096];
        try (InputStream in = s.getInputStream()) {
            int n;
            while ((n = in.read(buf)) > -1) {
                pending.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                int end;
                while ((end = pending.indexOf(EOC)) >= 0) {
                    String command = pending.substring(0, end);
                    pending.delete(0, end + EOC.length());
                    if (!command.isEmpty()) handle(s, command);
                }
            }
        } catch (IOException ignored) {
        }
        mClients.remove(s);
        log("client gone");
    }

    private synchronized void handle(Socket s, String command) {
        log("got " + command);
        mCommands.add(command);
        notifyAll();
        String[] p = command.split(":::", -1);
        String key = p.length > 1 ? p[1] : "";
        String value = p.length > 2 ? p[2] : null;
        switch (p[0]) {
            case "workout":
                if (key.equals("togglePausePlay")) {
                    mPaused = !mPaused;
                } else if (key.equals("joinLive") || key.matches("\\d+")) {
                    mWorkout = key;
                    mRunning = true;
                    mPaused = false;
                    mElapsed = 0;
                    mSamples.clear();
                    send(s, "startDuration:::" + mWorkoutSeconds);
                    send(s, "currentVolume:::" + mVolume);
                    send(s, "currentBrightness:::" + mBrightness);
                    send(s, "medianet:::true");
                }
                break;
            case "masterVolume":
                mVolume = level(mVolume, key, value);
                send(s, "currentVolume:::" + mVolume);
                break;
            case "volume":
                mMix = level(mMix, key, value);
                send(s, "currentVolume:::" + mVolume);
                break;
            case "brightness":
                mBrightness = level(mBrightness, key, value);
                send(s, "currentBrightness:::" + mBrightness);
                break;
            case "connectBluetoothDevice":
                send(s, "bluetoothDevice:::connected");
                break;
            case "disconnectBluetoothDevice":
                send(s, "bluetoothDevice:::disconnected");
                break;
            case "connectHeartRateMonitor":
                send(s, "heartRateMonitor:::connected");
                break;
            case "disconnectHeartRateMonitor":
                send(s, "heartRateMonitor:::disconnected");
                break;
            case "setup":
                if (value != null) mSetup.put(key, value);
                break;
            case "networkInfo":
                mSetup.put("networkId", key);
                if (value != null) mSetup.put("networkPassword", value);
                mTicker.schedule(() -> send(s, "networkInfo:::saved"), 100, TimeUnit.MILLISECONDS);
                break;
            default:
                break;
        }
    }

    /** The level the command carries (0-15), else one step up or down; mute is 0. */
    private static int level(int current, String direction, String value) {
        int next = direction.equals("mute") ? 0 : direction.equals("up") ? current + 1 : current - 1;
        if (value != null && value.matches("\\d+")) next = Integer.parseInt(value);
        return Math.max(0, Math.min(15, next));
    }

    private synchronized void tick() {
        if (!mRunning || mPaused) return;
        mElapsed++;
        int bpm = 90 + Math.floorMod(mWorkout.hashCode(), 10) + Math.min(60, 4 * mElapsed) + (mElapsed * 7) % 5;
        mSamples.put(mElapsed, bpm);
        send("heartRateData:::{\"heartRateData\":{\"" + mElapsed + "\":" + bpm + "}}");
        if (mElapsed >= mWorkoutSeconds) {
            mRunning = false;
            send("endOfWorkout:::" + summary());
        }
    }

    /** Summary of the samples sent: average, heart-rate points (zone minutes), Keytel calories. */
    private String summary() {
        double sum = 0, points = 0, kcal = 0;
        for (int bpm : mSamples.values()) {
            sum += bpm;
            points += (bpm < 100 ? 0 : bpm < 120 ? 1 : bpm < 140 ? 2 : bpm < 160 ? 3 : 4) / 60.0;
            kcal += Math.max(0, -55.0969 + 0.6309 * bpm + 0.1988 * 75 + 0.2017 * 35) / 4.184 / 60;
        }
        int avg = mSamples.isEmpty() ? 0 : (int) Math.round(sum / mSamples.size());
        String rank = avg >= 140 ? "Gold" : avg >= 120 ? "Silver" : "Bronze";
        return "{\"rank\":\"" + rank + "\",\"workoutDuration\":" + mElapsed + ",\"hrPoints\":"
                + Math.round(points * 100) / 100.0 + ",\"avgHR\":" + avg + ",\"calories\":" + Math.round(kcal) + "}";
    }

    private void send(Socket s, String message) {
        try {
            OutputStream out = s.getOutputStream();
            synchronized (s) {
                out.write((message + EOC).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            log("sent " + message);
        } catch (IOException e) {
            mClients.remove(s);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void log(String line) {
        System.out.println("[mirror] " + line);
    }

    /** java mirror.MirrorStub [port] (or -Dmirror.port); also -Dmirror.name, -Dmirror.workoutSeconds, -Dmirror.tickMillis. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("mirror.port", 0);
        new MirrorStub().start(port);
        Thread.currentThread().join();
    }
}
