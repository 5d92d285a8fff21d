package com.norvelin.reflect_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvelin.reflect_android.activity.SplashActivity;
import com.norvelin.reflect_android.model.EndOfWorkoutData;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.PreferenceUtil;
import com.norvelin.reflect_android.util.manager.ConnectionManager;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.FavoriteManager;
import com.norvelin.reflect_android.util.manager.FilterManager;
import com.norvelin.reflect_android.util.manager.NavigationManager;
import com.norvelin.reflect_android.util.manager.ProgressManager;
import com.norvelin.reflect_android.util.manager.RatingsManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.norvelin.reflect_android.util.manager.SelectedCategoryManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import mirror.MirrorStub;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each job in the app's host against the backend stand-in (its own process) and the mirror
 * stand-in (in this JVM), with the app's singletons cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTest {

    /** Seeded members (stubs/backend/seed.json): Alex's family has three members, Morgan's plan has ended. */
    protected static final String ALEX = "tok-alex-5b1f0c7e";
    protected static final String TAYLOR = "tok-taylor-2e8c6f90";
    protected static final String MORGAN = "tok-morgan-71c4d5aa";

    protected static MirrorStub sMirror;
    private int mCommandsBefore;

    @BeforeClass
    public static void startStandIns() throws Exception {
        BackendServer.ensureRunning();
        if (sMirror == null) {
            sMirror = new MirrorStub(MirrorStub.DEFAULT_NAME, 3, 20).start(0);
        }
    }

    @Before
    public void clearApp() throws Exception {
        for (Class<?> type : new Class<?>[]{NetworkUtil.class, ReflectManager.class, CurrentUserManager.class, ConnectionManager.class,
                FavoriteManager.class, FilterManager.class, NavigationManager.class, ProgressManager.class,
                RatingsManager.class, SelectedCategoryManager.class, EndOfWorkoutData.class}) {
            Field instance = type.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // ButterKnife ignores clicks until a main-looper post re-enables them; the host drops that
        // post when a test ends, so it is re-enabled here.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        mCommandsBefore = sMirror.getCommands().size();
        Start.startWorkManager(app());
    }

    @After
    public void dropMirror() {
        sMirror.closeClient();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper, the app's OkHttp callbacks and its timers run until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Signs in as the app does on launch: a stored token, then SplashActivity's login, plans and family. */
    protected static Intent signIn(String token) {
        PreferenceUtil.setStringPref(app(), "lastUser", token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        waitUntil("the screen after the splash", () -> (next[0] = nextStartedActivity()) != null);
        return next[0];
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the app's NSD listeners the mirror stand-in until the app is connected to it. */
    protected static void connectMirror() {
        connectMirror(sMirror);
    }

    protected static void connectMirror(MirrorStub mirror) {
        waitUntil("the mirror connection", () -> {
            try {
                Start.handOverMirror(app(), mirror);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return mirror.getClientCount() > 0 && ReflectManager.getInstance().checkConnectionState();
        });
    }

    /** Commands the mirror received since the test began. */
    protected List<String> mirrorCommands() {
        List<String> all = new ArrayList<>(sMirror.getCommands());
        return new ArrayList<>(all.subList(mCommandsBefore, all.size()));
    }

    protected void waitForCommand(String command) {
        waitUntil("mirror command " + command, () -> mirrorCommands().contains(command));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        TextView message = latestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** A click, then the main looper runs, so ButterKnife takes the next click too. */
    protected static void tap(Activity activity, int id) {
        click(activity, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list down until a row shows the text (from the top again at the end) and taps it. */
    protected static void clickRow(Activity activity, int listId, String text) {
        waitUntil(text, () -> {
            RecyclerView list = activity.findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) return list.getChildAt(i).performClick();
            }
            if (list != null && list.canScrollVertically(1)) list.scrollBy(0, 100);
            else if (list != null) list.scrollToPosition(0);
            return false;
        });
    }

    protected static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Day numbers of the calendar's marked (background) cells. */
    protected static TreeSet<Integer> marks(View view, TreeSet<Integer> out) {
        if (view instanceof TextView && view.getBackground() != null && view.isShown()) out.add(Integer.parseInt(((TextView) view).getText().toString()));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) marks(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The calendar's cell of that day of the month on its page. */
    protected static TextView dayCell(View view, int day) {
        if (view instanceof TextView && view.isShown() && String.valueOf(day).equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView cell = dayCell(((ViewGroup) view).getChildAt(i), day);
            if (cell != null) return cell;
        }
        return null;
    }

    /**
     * From now on the app's requests whose URL contains the text fail: with no network when the
     * status is 0, else with that status and an empty body. Other requests reach the stand-in.
     */
    protected static void failRequests(String urlPart, int status) throws Exception {
        OkHttpClient failing = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (!request.url().toString().contains(urlPart)) return chain.proceed(request);
            if (status == 0) throw new IOException("no network");
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(status).message("Error")
                    .body(ResponseBody.create("", MediaType.get("application/json"))).build();
        }).build();
        Field client = NetworkUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(NetworkUtil.getInstance(), failing);
    }

    /** From now on an answer that the app reads from the network on the main thread throws, as on a phone. */
    protected static void readsOffTheMainThreadOnly() throws Exception {
        Field client = NetworkUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient app = (OkHttpClient) client.get(NetworkUtil.getInstance());
        client.set(NetworkUtil.getInstance(), app.newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            ForwardingSource source = new ForwardingSource(response.body().source()) {
                @Override
                public long read(Buffer sink, long count) throws IOException {
                    if (Looper.myLooper() == Looper.getMainLooper()) throw new NetworkOnMainThreadException();
                    return super.read(sink, count);
                }
            };
            return response.newBuilder().body(ResponseBody.create(Okio.buffer(source), response.body().contentType(), -1)).build();
        }).build());
    }

    /** Rebuilds the shown screen as the system does after a process death: a new instance given its arguments and saved state. */
    protected static Fragment recreate(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment old = manager.findFragmentById(R.id.fragment_container);
        Fragment fresh = manager.getFragmentFactory().instantiate(activity.getClassLoader(), old.getClass().getName());
        fresh.setArguments(old.getArguments());
        fresh.setInitialSavedState(manager.saveFragmentInstanceState(old));
        manager.beginTransaction().replace(R.id.fragment_container, fresh).commitNow();
        return fresh;
    }

    /** A direct call to the backend stand-in, to check what it now holds. */
    protected static String backend(String method, String url, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(url).header("Authorization", "Bearer " + token);
        request.method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
