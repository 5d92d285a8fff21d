/*
 * Robolectric tests of the More tab's entries, each checked against the same backend the app talks
 * to through backend(), so expected counts, names and sessions come from the seeded data. openMore
 * signs in as ALEX, launches MainActivity, switches to the More tab and picks an entry by its list
 * position: 0 profile, 1 one-on-one, 3 shop and 4 FAQ in these tests. connect walks an OAuth round
 * trip: it accepts the dialog, fetches the authorize page with redirects off, then relaunches
 * MainActivity with the redirect's Location, as a browser would. Posted work runs only when the
 * main looper is idled, so each action is followed by idle() or a waitUntil before its effects are
 * read.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.fragment.OneOnOneCalendarFragment;
import com.norvelin.reflect_android.fragment.ProfileFragment;
import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.util.FitbitUtil;
import com.norvelin.reflect_android.util.FitbitWorker;
import com.norvelin.reflect_android.util.PreferenceUtil;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MoreJobsTest extends AppTest {

    /**
     * ButterKnife lets one click through per main-looper turn: a static flag blocks clicks until a
     * posted message lifts it. The flag outlives a test, so if an earlier test in the same run loses
     * that message, every later @OnClick is dead; start with clicks let through, as a new process does.
     */
    @Test
    public void profileShowsMemberFamilyAndMirrorCount() throws Exception {
        // The expected mirror count is the length of the array the backend returns for this
        // member's mirror list, so the equipment text must show that number, e.g. "2" for a
        // two-element array.
        int mirrorCount = new JSONArray(backend("GET", "https://api.reflectgateway.com/v1/mirrors/1", null, ALEX)).length();
        View profile = shown(openMore(0)).getView();
        RecyclerView family = profile.findViewById(R.id.recycler_view);
        TextView mirrors = profile.findViewById(R.id.text_equipment);
        // The family list and the mirror text fill in after their own fetches; the test waits for
        // exactly three laid-out family rows and a non-empty mirror text before reading either.
        waitUntil("family and mirrors", () -> family.getChildCount() == 3 && mirrors.getText().length() > 0);
        assertEquals("Alex", text(profile, R.id.text_nickname));
        assertEquals("Alex Rivera", text(profile, R.id.text_full_name));
        assertEquals("Oregon", text(profile, R.id.text_location));
        // Family names are read from laid-out rows in child order, so the order of the three names
        // is part of what is checked.
        assertEquals(Arrays.asList("Alex", "Jamie", "Tay"), texts(family, R.id.text_name));
        assertEquals(String.valueOf(mirrorCount), mirrors.getText().toString());
    }

    @Test
    public void stravaAndFitbitConnectThroughOAuthAndDisconnect() throws Exception {
        MainActivity main = openMore(0);
        // The same connect and disconnect steps run for both services; the lower-cased title gives
        // the preference key prefix, e.g. "fitbit" gives fitbitRefreshToken and fitbitAccessToken.
        for (String title : new String[]{"Strava", "Fitbit"}) {
            String name = title.toLowerCase();
            int button = name.equals("strava") ? R.id.btn_strava : R.id.btn_fitbit;
            MainActivity back = connect(main, button, name + "RefreshToken");
            assertEquals(title + " Account Connected", ShadowToast.getTextOfLatestToast());
            // After connecting, the stored access token is expected to start with the service name
            // and -access-, e.g. strava-access-.
            assertTrue(PreferenceUtil.getStringPref(app(), name + "AccessToken").startsWith(name + "-access-"));

            // A second click on the same button, now that the account is connected, leads to a
            // disconnect dialog; confirm() accepts it, after which both tokens must be gone from
            // preferences and a disconnected toast shown.
            click(back, button);
            assertEquals("Disconnect your current " + title + " account from Reflect?", confirm());
            assertNull(PreferenceUtil.getStringPref(app(), name + "RefreshToken"));
            assertNull(PreferenceUtil.getStringPref(app(), name + "AccessToken"));
            assertEquals(title + " Account Disconnected", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void googleFitAsksForSignInAndSamsungHealthReportsItIsUnavailable() {
        MainActivity main = openMore(0);
        // Accepting the Google Fit dialog must lead to the Google sign-in hub activity being
        // started for a result with request code 193.
        click(main, R.id.btn_google_fit);
        assertEquals("Connect your Google Fit account to Reflect?", confirm());
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(193, request.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                request.intent.getComponent().getClassName());

        // After idling, the dialog that shows must say Samsung Health cannot be connected.
        click(main, R.id.btn_samsung_health);
        idle();
        assertEquals("Connection with Samsung Health is not available", dialogMessage());
    }

    @Test
    public void shopAndFaqOpenInTheWebView() {
        // List position 3 opens the shop address in the in-app web view and titles the action bar
        // Shop.
        MainActivity main = openMore(3);
        assertEquals(Contracts.Url.SHOP, shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Shop", main.getSupportActionBar().getTitle());
        // Back returns to the More list in the same activity, so pickMore can choose position 4,
        // the FAQ.
        main.onBackPressed();
        idle();
        pickMore(main, 4);
        assertEquals(Contracts.Url.FAQ, shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("FAQ", main.getSupportActionBar().getTitle());
        // After the activity is recreated, the web view found through main must again have loaded
        // the FAQ address, so the chosen page survives the rebuild.
        recreate(main);
        assertEquals(Contracts.Url.FAQ, shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * The qualifiers fix the screen at 411 by 891 dp, so the layout is built for the same size on
     * every run.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void oneOnOneListsInstructorsWithCalendarsThenTheirSessions() throws Exception {
        MainActivity main = openMore(1);
        RecyclerView instructors = main.findViewById(R.id.recycler_instructors);
        waitUntil("instructors", () -> instructors.getChildCount() == 2);
        assertEquals(Arrays.asList("Maya Torres", "Sam Okafor"), texts(instructors, R.id.text_celebrity));
        // Maya's cell, bound again to Sam, who has no photo, shows none.
        ImageView photo = instructors.getChildAt(0).findViewById(R.id.image_celebrity);
        waitUntil("Maya's photo", () -> photo.getDrawable() != null);
        // Binding cell 0 to position 1 reuses the first instructor's view holder for the second,
        // who has no photo; the drawable must become null, so a recycled cell does not keep the
        // previous image. Binding back to position 0 restores the cell before the clicks below.
        RecyclerView.Adapter adapter = instructors.getAdapter();
        adapter.bindViewHolder(instructors.getChildViewHolder(instructors.getChildAt(0)), 1);
        assertNull(photo.getDrawable());
        adapter.bindViewHolder(instructors.getChildViewHolder(instructors.getChildAt(0)), 0);

        // Clicking the second instructor opens their calendar fragment in the container, with the
        // action bar titled by their name.
        instructors.getChildAt(1).performClick();
        idle();
        assertTrue(shown(main) instanceof OneOnOneCalendarFragment);
        assertEquals("Sam Okafor", main.getSupportActionBar().getTitle());
        RecyclerView sessions = shown(main).getView().findViewById(R.id.recycler_view);
        View book = main.findViewById(R.id.btn_book);
        waitUntil("sessions", () -> sessions.getChildCount() == 3);
        // The backend's calendar for instructorId 3 gives the expected rows, so the second
        // instructor's list must match those sessions one to one and in order.
        JSONArray seeded = new JSONArray(backend("POST", Contracts.Api.ONE_ON_ONE_CALENDAR, "{\"instructorId\":3}", ALEX));
        List<String> rows = new ArrayList<>();
        Map<LocalDate, List<String>> days = new TreeMap<>();
        for (int i = 0; i < seeded.length(); i++) {
            Date start = Date.from(Instant.parse(seeded.getJSONObject(i).getString("start")));
            // Each expected row is built the way rows() reads a cell: the start in US format as
            // month abbreviation, day and h:mm a, then the title, then the price with two
            // decimals, e.g. a price of 25 becomes " $25.00".
            String row = new SimpleDateFormat("MMM d, h:mm a", Locale.US).format(start) + " " + seeded.getJSONObject(i).getString("title")
                    + String.format(Locale.US, " $%.2f", seeded.getJSONObject(i).getDouble("price"));
            rows.add(row);
            // Rows are also grouped by local day in the system zone; the TreeMap keeps days
            // ascending, so the first key is the earliest day with a session and each day's rows
            // keep list order.
            days.computeIfAbsent(start.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), d -> new ArrayList<>()).add(row);
        }
        assertEquals(rows, rows(sessions));

        MaterialCalendarView calendar = main.findViewById(R.id.calendar_view);
        LocalDate first = days.keySet().iterator().next();
        // The calendar opens on the current month; one goToNext is taken when the earliest session
        // lies in another month, so this holds only when that month is the next one.
        if (!YearMonth.from(first).equals(YearMonth.now())) calendar.goToNext();
        TreeSet<Integer> marked = new TreeSet<>();
        // Only days in the earliest session's month are expected as marks, since only that month
        // is on screen.
        for (LocalDate day : days.keySet()) if (YearMonth.from(day).equals(YearMonth.from(first))) marked.add(day.getDayOfMonth());
        assertEquals(marked, marks(calendar, new TreeSet<>()));
        // Clicking a marked day filters the list to that day's rows; clicking the same day again
        // clears the filter and every session returns.
        dayCell(calendar, first.getDayOfMonth()).performClick();
        waitUntil("the day's sessions", () -> rows(sessions).equals(days.get(first)));
        dayCell(calendar, first.getDayOfMonth()).performClick();
        waitUntil("every session again", () -> rows(sessions).equals(rows));

        // The book button stays hidden until a session row is selected.
        assertEquals(View.GONE, book.getVisibility());
        sessions.getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, book.getVisibility());
        // Booking the first session must show a Session Booked dialog whose message joins that
        // session's title and formatted start; the backend's copy must then read booked 1 and
        // bookedBy 1.
        tap(main, R.id.btn_book);
        waitUntil("the booking", () -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(hasText(latestDialog().getWindow().getDecorView(), "Session Booked"));
        assertEquals(seeded.getJSONObject(0).getString("title") + ", " + new SimpleDateFormat("MMM d, h:mm a", Locale.US)
                .format(Date.from(Instant.parse(seeded.getJSONObject(0).getString("start")))), dialogMessage());
        JSONObject booked = new JSONArray(backend("POST", Contracts.Api.ONE_ON_ONE_CALENDAR, "{\"instructorId\":3}", ALEX)).getJSONObject(0);
        assertEquals(1, booked.getInt("booked"));
        assertEquals(1, booked.getInt("bookedBy"));

        latestDialog().dismiss();
        // The third row is then booked, and the answer is expected to be a Booking Failed dialog
        // with its refusal message.
        sessions.getChildAt(2).performClick();
        tap(main, R.id.btn_book);
        waitUntil("the refusal", () -> latestDialog().isShowing());
        assertTrue(hasText(latestDialog().getWindow().getDecorView(), "Booking Failed"));
        assertEquals("This session could not be booked.", dialogMessage());
        // A day with exactly one session is picked; the stream takes the earliest such day, and
        // get() fails the test if there is none.
        LocalDate single = days.keySet().stream().filter(day -> days.get(day).size() == 1).findFirst().get();
        // The calendar is still on the earliest session's month, so one goToNext again covers only
        // a day in the following month; selecting that day must hide the book button.
        if (!YearMonth.from(single).equals(YearMonth.from(first))) calendar.goToNext();
        dayCell(calendar, single.getDayOfMonth()).performClick();
        idle();
        assertEquals(View.GONE, book.getVisibility());
    }

    @Test
    public void fitbitWorkerIsScheduledAndRefreshesTheTokens() throws Exception {
        WorkManager work = WorkManager.getInstance(app());
        // Ids of FitbitWorker work that already exists are noted first, so the wait below accepts
        // only a new enqueued request created by this connect.
        Set<UUID> before = workInfos(work).stream().map(WorkInfo::getId).collect(Collectors.toSet());
        connect(openMore(0), R.id.btn_fitbit, FitbitUtil.REFRESH_TOKEN_KEY);
        waitUntil("the refresh work", () -> workInfos(work).stream()
                .anyMatch(info -> !before.contains(info.getId()) && info.getState() == WorkInfo.State.ENQUEUED));

        String oldRefresh = PreferenceUtil.getStringPref(app(), FitbitUtil.REFRESH_TOKEN_KEY);
        String oldAccess = PreferenceUtil.getStringPref(app(), FitbitUtil.ACCESS_TOKEN_KEY);
        // Parameters are built by hand with empty input, no tags, a run attempt of 0 and an
        // executor that runs tasks inline, so doWork can be called directly on the test thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // A successful run must replace both tokens, and the new access token must be accepted by
        // the Fitbit activities list.
        assertEquals(ListenableWorker.Result.success(), new FitbitWorker(app(), params).doWork());
        assertNotEquals(oldRefresh, PreferenceUtil.getStringPref(app(), FitbitUtil.REFRESH_TOKEN_KEY));
        String access = PreferenceUtil.getStringPref(app(), FitbitUtil.ACCESS_TOKEN_KEY);
        assertNotEquals(oldAccess, access);
        assertTrue(backend("GET", "https://api.fitbit.com/1/user/-/activities/list.json", null, access).contains("\"activities\""));
        // The refresh token that was already exchanged above is put back; a second run with it
        // must report failure.
        PreferenceUtil.setStringPref(app(), FitbitUtil.REFRESH_TOKEN_KEY, oldRefresh);
        assertEquals(ListenableWorker.Result.failure(), new FitbitWorker(app(), params).doWork());
        // The unique work enqueued by connect is cancelled and its result awaited, so it does not
        // run on after this test.
        work.cancelUniqueWork("FitbitWorker").getResult().get();
    }

    /**
     * Reads this work name's infos synchronously; checked exceptions from the future become an
     * AssertionError, so the call fits inside a waitUntil lambda.
     */
    private static List<WorkInfo> workInfos(WorkManager work) {
        try {
            return work.getWorkInfosForUniqueWork("FitbitWorker").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a service button's dialog through the OAuth page and the redirect back into MainActivity. */
    private MainActivity connect(MainActivity main, int button, String refreshKey) throws Exception {
        // The click opens a confirm dialog; accepting it is expected to start the provider's
        // authorize page as an ACTION_VIEW intent.
        click(main, button);
        confirm();
        Intent page = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String location;
        // Redirects are off so the first response's Location header is captured instead of
        // followed.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        try (Response response = browser.newCall(new Request.Builder().url(page.getDataString()).build()).execute()) {
            location = response.header("Location");
        }
        // MainActivity is launched with that address as an ACTION_VIEW intent, as a browser
        // handing back the redirect would; the tokens land later, so the refresh token is waited
        // for before Profile is checked, and the new activity is returned for later clicks.
        MainActivity back = launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
        waitUntil("the tokens", () -> PreferenceUtil.getStringPref(app(), refreshKey) != null);
        assertTrue(shown(back) instanceof ProfileFragment);
        return back;
    }

    /** Clicks the latest dialog's action and returns its message. */
    private static String confirm() {
        // Idling first lets a dialog posted by the click show; idling after the positive click
        // runs what it posted before the caller checks the effects.
        idle();
        String message = dialogMessage();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /**
     * Each call signs in as ALEX and launches a new MainActivity, so each test starts from a fresh
     * activity.
     */
    private MainActivity openMore(int entry) {
        signIn(ALEX);
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        click(main, R.id.nav_more);
        idle();
        pickMore(main, entry);
        return main;
    }

    private static void pickMore(MainActivity main, int entry) {
        ListView list = main.findViewById(R.id.list_more);
        // The shadow performs an item click at the given adapter position, reaching the list's
        // item click listener without a touch.
        shadowOf(list).performItemClick(entry);
        idle();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each row is the time, class and price texts joined with spaces, the same shape as the
     * expected rows built from the backend; only laid-out children are read.
     */
    private static List<String> rows(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.text_time) + " " + text(list.getChildAt(i), R.id.text_class) + " " + text(list.getChildAt(i), R.id.text_price));
        }
        return out;
    }

    /**
     * Reads one text view per laid-out child in child order; with a RecyclerView this covers only
     * the items currently laid out.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }
}
