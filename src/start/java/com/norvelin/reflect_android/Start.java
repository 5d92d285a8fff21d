/*
 * Drives the app from its launcher activity inside a Robolectric test, with native graphics so
 * views draw real pixels. start makes sure BackendServer is running, starts a MirrorStub and then
 * loops. Each round idles the main looper, answers any NSD listener with the mirror's service
 * through handOverMirror, and builds whichever activity the current one started. The loop ends
 * after four quiet seconds or start.seconds, and printScreen then lists the final screen's visible
 * texts and saves its picture.
 */
package com.norvelin.reflect_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norvelin.reflect_android.activity.SplashActivity;
import com.norvelin.reflect_android.util.PreferenceUtil;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import backend.BackendServer;
import mirror.MirrorStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * The app's start: runs the launcher activity in its host, Robolectric, against the backend and
 * mirror stand-ins of stubs/, follows each activity the app starts, hands the app's NSD listeners
 * the mirror's service, then prints the screen it ends on and writes it to target/start.png.
 * Optional setting: -Dtoken=<a member's stored sign-in token> (the "lastUser" preference).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Must match the type the app's discovery listeners register for, or getDiscoveryListeners
     * finds none.
     */
    private static final String SERVICE_TYPE = "_Reflect._tcp.";

    /** The host runs no manifest providers at start, so WorkManager starts as its provider starts it, once per process. */
    public static void startWorkManager(Context context) {
        // getInstance throws IllegalStateException until WorkManager is initialized; initialize
        // throws if called a second time, so it runs only on that path.
        try {
            WorkManager.getInstance(context);
        } catch (IllegalStateException notYet) {
            WorkManager.initialize(context, new Configuration.Builder().build());
        }
    }

    @Test
    public void start() throws Exception {
        BackendServer.ensureRunning();
        MirrorStub mirror = new MirrorStub();
        // The port comes from -Dmirror.port, default 5050.
        mirror.start(Integer.getInteger("mirror.port", 5050));

        Context context = RuntimeEnvironment.getApplication();
        startWorkManager(context);
        // Stored before the first activity is built, so the splash screen can already read it.
        String token = System.getProperty("token");
        if (token != null && !token.isEmpty()) {
            PreferenceUtil.setStringPref(context, "lastUser", token);
        }

        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long quietSince = System.currentTimeMillis();
        // With the default of 20, end is 20,000 ms after the start; the loop also stops once 4,000
        // ms pass without a new activity.
        long end = quietSince + Long.getLong("start.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idle();
            // Called every round because the app may register listeners at any time, for example
            // after a new activity starts.
            handOverMirror(context, mirror);
            // Taking the intent consumes it; only intents naming a component are followed, and the
            // previous activity is left as it is.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // setup runs create, start, resume and visible, and the quiet timer restarts.
                current = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // The pause gives background threads, such as network calls, time to post results
            // before the next idle.
            Thread.sleep(100);
        }
        // One last idle, so results posted during the final pause are shown.
        shadowOf(Looper.getMainLooper()).idle();
        printScreen(current);
        mirror.stop();
    }

    /**
     * Compared by identity and kept across calls, so each listener gets exactly one callback
     * however often handOverMirror runs.
     */
    private static final Set<Object> sHandled = Collections.newSetFromMap(new IdentityHashMap<>());

    /** What the phone's NSD would do: report the mirror's service once to each listener, then resolve it. */
    public static void handOverMirror(Context context, MirrorStub mirror) throws Exception {
        ShadowNsdManager nsd = shadowOf((NsdManager) context.getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(mirror.getName());
        found.setServiceType(SERVICE_TYPE);
        List<NsdManager.DiscoveryListener> discovery = nsd.getDiscoveryListeners(SERVICE_TYPE);
        // A null list is treated as no listeners.
        for (NsdManager.DiscoveryListener listener : discovery == null ? List.<NsdManager.DiscoveryListener>of() : discovery) {
            if (sHandled.add(listener)) listener.onServiceFound(found);
        }
        List<NsdManager.ResolveListener> resolve = nsd.getResolveListeners(found);
        for (NsdManager.ResolveListener listener : resolve == null ? List.<NsdManager.ResolveListener>of() : resolve) {
            if (!sHandled.add(listener)) continue;
            NsdServiceInfo resolved = new NsdServiceInfo();
            resolved.setServiceName(mirror.getName());
            resolved.setServiceType(SERVICE_TYPE);
            // Resolves to the loopback address and the port the mirror was started on in this
            // process.
            resolved.setHost(InetAddress.getByName("127.0.0.1"));
            resolved.setPort(mirror.getPort());
            listener.onServiceResolved(resolved);
        }
    }

    private static void printScreen(Activity activity) throws Exception {
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity) {
            // Only visible fragments are listed, after the activity name.
            for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) out.append(" / ").append(fragment.getClass().getSimpleName());
            }
            if (((AppCompatActivity) activity).getSupportActionBar() != null) {
                out.append("\nTitle: ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle());
            }
        }
        View root = activity.getWindow().getDecorView();
        appendTexts(root, out);
        System.out.println(out);

        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; target must exist, or the stream cannot
        // open.
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void appendTexts(View view, StringBuilder out) {
        // isShown also checks every ancestor, so a hidden container skips its whole subtree.
        if (!view.isShown()) return;
        // Empty texts are skipped; children are visited depth first in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
