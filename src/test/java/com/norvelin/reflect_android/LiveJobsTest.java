/*
 * Drives MainActivity's live tab through AppTest helpers. It signs in, launches, optionally
 * connects the mirror, and compares the week strip and the schedule list with the backend's
 * schedule. It also checks the schedule commands the mirror receives for day and category choices,
 * joining versus the not-live dialog, and that "count me in" saves the id, opens a calendar insert
 * and changes the button. LiveVideoAdapter rebinding and LiveVideo's minute rounding and live
 * window are tested directly. The tall h2000dp screen lets every row be laid out as a child, which
 * shown() relies on when it compares child count with item count.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.VideoPlayActivity;
import com.norvelin.reflect_android.adapter.LiveVideoAdapter;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.util.FileUtil;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.norvelin.reflect_android.util.manager.SelectedCategoryManager;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class LiveJobsTest extends AppTest {
    /**
     * Backend endpoint the helpers read to compute expected rows. failRequests targets the same
     * path.
     */
    private static final String SCHEDULE = "https://api.fitness-host.example/v1/schedule";

    @Test
    public void scheduleShowsTheWeekFromTodayAndFiltersByDayAndCategory() throws Exception {
        MainActivity main = openLive(true);
        LocalDate today = LocalDate.now();
        List<String> cells = new ArrayList<>();
        // Keeps only numeric texts, the day-of-month cells, to compare with the seven days
        // starting today.
        for (TextView t : texts(main.findViewById(R.id.calendarWeekView))) if (t.getText().toString().matches("\\d+")) cells.add(t.getText().toString());
        List<String> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) week.add(String.valueOf(today.plusDays(i).getDayOfMonth()));
        assertEquals(week, cells);
        // Before any choice, the list shows today's classes for every category.
        assertEquals(scheduled(today, null), shown(main));
        // The mirror gets "schedule:::" plus the category or "none", then ":::" plus the UTC start
        // of the local day.
        waitForCommand("schedule:::none:::" + utc(today));

        RecyclerView chips = main.findViewById(R.id.recycler_live_categories);
        // Seven category chips, the first being Yoga.
        assertEquals(7, chips.getAdapter().getItemCount());
        assertEquals("Yoga", ((TextView) chips.getChildAt(0).findViewById(R.id.text_live_category)).getText());

        LocalDate day = showDayOf(main, "Live Full Body Strength");
        assertEquals(scheduled(day, null), shown(main));
        waitForCommand("schedule:::none:::" + utc(day));
        View strength = chips.getChildAt(1);
        // Clicking the second chip's background selects Strength, which sends a Strength command
        // and narrows the list.
        strength.findViewById(R.id.live_category_background).performClick();
        waitForCommand("schedule:::Strength:::" + utc(day));
        assertEquals(List.of("Live Full Body Strength"), shown(main));
        // Clicking the same chip again deselects it, so the command returns to "none" and the full
        // day comes back.
        chips.getChildAt(1).findViewById(R.id.live_category_background).performClick();
        waitForCommand("schedule:::none:::" + utc(day));
        assertEquals(scheduled(day, null), shown(main));
    }

    @Test
    public void scheduleThatCannotBeLoadedEndsTheLoadingWithTheEmptyState() throws Exception {
        failRequests("/v1/schedule", 0);
        MainActivity main = openLive(false);
        // When the schedule request fails, loading still ends and the empty state becomes visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_empty_state).getVisibility());
    }

    @Test
    public void joiningALiveClassNeedsTheMirrorAndAClassNotLiveShowsItsDialog() throws Exception {
        MainActivity main = openLive(true);
        click(main, R.id.nav_categories);
        waitUntil("the categories", () -> text(main, "Yoga") != null);
        ((View) text(main, "Yoga").getParent()).performClick();
        waitUntil("the live cell", () -> text(main, "Live Power Yoga") != null);
        View liveCell = row(main.findViewById(R.id.recycler_video_list), "Live Power Yoga");
        liveCell.performClick();
        // With the mirror connected, tapping the live class starts VideoPlayActivity with the
        // LiveVideo under EXTRA_LIVE.
        Intent play = nextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Live Power Yoga", ((LiveVideo) play.getSerializableExtra("EXTRA_LIVE")).getName());

        sMirror.closeClient();
        // The test waits until ReflectManager reports no connection before tapping again, so the
        // second tap sees the mirror gone.
        waitUntil("the mirror gone", () -> !ReflectManager.getInstance().checkConnectionState());
        liveCell.performClick();
        assertEquals("Please connect to your reflect to continue.", dialogMessage());
        assertNull(nextStartedActivity());

        click(main, R.id.nav_live);
        // After switching tabs, the test waits for loading_view to exist and be GONE before
        // looking at the schedule.
        waitUntil("the schedule", () -> main.findViewById(R.id.loading_view) != null && main.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        showDayOf(main, "Live Full Body Strength");
        row(main.findViewById(R.id.recycler_live_video_list), "Live Full Body Strength").performClick();
        // A class not yet live shows this dialog and starts no activity.
        assertEquals("This class is not live yet. Tap count me in to mark this live workout on your calendar.", dialogMessage());
        assertNull(nextStartedActivity());
    }

    @Test
    public void countMeInKeepsTheIdOpensTheCalendarAndShowsYoureIn() throws Exception {
        MainActivity main = openLive(false);
        JSONObject item = live("Live Full Body Strength");
        LocalDate day = showDayOf(main, "Live Full Body Strength");
        TextView button = row(main.findViewById(R.id.recycler_live_video_list), "Live Full Body Strength").findViewById(R.id.btn_count_me_in);
        button.performClick();
        // One tap stores the class id followed by a comma.
        assertEquals("4,", FileUtil.read(app(), "countMeIn.txt"));
        Intent insert = nextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        long begin = Instant.parse(item.getString("date")).toEpochMilli();
        assertEquals(begin, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The end time is 2,700,000 ms, or 45 minutes, after the begin time.
        assertEquals(begin + 2700_000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Live Full Body Strength", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("You're in", button.getText().toString());

        // Moving to today and back rebinds the list. The rebound row still reads "You're in".
        cell(main, LocalDate.now()).performClick();
        cell(main, day).performClick();
        waitUntil("the redrawn list", () -> true);
        TextView redrawn = row(main.findViewById(R.id.recycler_live_video_list), "Live Full Body Strength").findViewById(R.id.btn_count_me_in);
        assertEquals("You're in", redrawn.getText().toString());
    }

    @Test
    public void recycledRowsShowCountMeInAgainAndLeftRowsStopCountingDown() throws Exception {
        MainActivity main = openLive(false);
        RecyclerView list = main.findViewById(R.id.recycler_live_video_list);
        // A row that showed a class over earlier today, bound again to one hours away, offers count me in.
        long now = System.currentTimeMillis() / 60000 * 60000;
        // Row 0 started two hours ago and lasted 30 minutes, so it is over. Row 1 starts in three
        // hours.
        RecyclerView.Adapter adapter = new LiveVideoAdapter(main, new ArrayList<>(List.of(liveAt(iso(now - 7200_000), 1800),
                liveAt(iso(now + 10800_000), 1800))), null);
        // One holder bound first to position 0 and then to 1 stands in for a recycled row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        View button = holder.itemView.findViewById(R.id.btn_count_me_in);
        assertEquals(View.INVISIBLE, button.getVisibility());
        adapter.bindViewHolder(holder, 1);
        // Rebinding the ended row's holder to a future class must make the button VISIBLE again.
        assertEquals(View.VISIBLE, button.getVisibility());

        // Rows left behind with the screen stop counting down.
        showDayOf(main, "Live Full Body Strength");
        TextView until = row(list, "Live Full Body Strength").findViewById(R.id.text_time_until);
        // Leaving the live screen, blanking the text and then running the main looper for 3 s
        // shows whether any countdown still writes to the old row.
        tap(main, R.id.nav_categories);
        until.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", until.getText().toString());
    }

    @Test
    public void liveVideoKeepsWholeMinutesAndItsLiveWindow() throws Exception {
        LiveVideo late = liveAt("2026-12-31T23:59:45.500Z", 1800);
        // Seconds and milliseconds are dropped: 23:59:45.500 is stored as 23:59:00.000.
        assertEquals("2026-12-31T23:59:00.000Z", late.getDate());
        assertEquals(Instant.parse("2026-12-31T23:59:00Z").toEpochMilli(), late.getDateActual().getTime());
        LiveVideo offset = liveAt("2027-01-01T00:30:00+01:00", 1800);
        // An offset string is kept as given by getDate, while getDateActual applies the offset:
        // 00:30 at +01:00 becomes 23:30Z on the day before.
        assertEquals("2027-01-01T00:30:00+01:00", offset.getDate());
        assertEquals(Instant.parse("2026-12-31T23:30:00Z").toEpochMilli(), offset.getDateActual().getTime());
        // 2759 s is 45 min 59 s, shown as "45 Min", so partial minutes are dropped.
        assertEquals("45 Min", liveAt("2026-12-31T23:00:00.000Z", 2759).getFormattedLength());

        long now = System.currentTimeMillis() / 60000 * 60000;
        // isLive is true one minute before start and false three minutes before. It is false at
        // exactly start plus the 1800 s length and true 29 minutes after start.
        assertEquals(true, liveAt(iso(now + 60_000), 1800).isLive());
        assertEquals(false, liveAt(iso(now + 180_000), 1800).isLive());
        assertEquals(false, liveAt(iso(now - 1800_000), 1800).isLive());
        assertEquals(true, liveAt(iso(now - 1740_000), 1800).isLive());
    }

    /**
     * Builds a LiveVideo with id 9 from a minimal JSON object, with createdAt and updatedAt equal
     * to the date.
     */
    private static LiveVideo liveAt(String date, int length) throws Exception {
        return new LiveVideo(new JSONObject().put("id", 9).put("date", date).put("length", length).put("image", "").put("lsid", "")
                .put("explicit", 0).put("encore", 0).put("name", "n").put("video", "").put("description", "").put("instructor", "")
                .put("category", "Yoga").put("createdAt", date).put("updatedAt", date));
    }

    /**
     * UTC text with milliseconds and a Z suffix, the form DateUtil.stringToDate accepts.
     */
    private static String iso(long millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }

    /**
     * Sign-in comes before launch, and the mirror connects after launch. The live tab is clicked
     * only once categories have loaded, and the method returns after loading_view is GONE.
     */
    private MainActivity openLive(boolean mirror) {
        signIn(ALEX);
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        if (mirror) connectMirror();
        waitUntil("the categories", () -> SelectedCategoryManager.getInstance().getCategories() != null);
        click(main, R.id.nav_live);
        waitUntil("the schedule", () -> main.findViewById(R.id.loading_view) != null && main.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return main;
    }

    private static LocalDate showDayOf(MainActivity main, String name) throws Exception {
        // A class's day is its UTC instant in the device zone, so a class near midnight can fall
        // on a local day other than its UTC date.
        LocalDate day = Instant.parse(live(name).getString("date")).atZone(ZoneId.systemDefault()).toLocalDate();
        cell(main, day).performClick();
        waitUntil("the day's list", () -> true);
        return day;
    }

    private static TextView cell(MainActivity main, LocalDate day) {
        // The cell is found by day-of-month alone. Seven consecutive days never repeat a
        // day-of-month number, so the match is unique.
        TextView cell = dayCell(main.findViewById(R.id.calendarWeekView), day.getDayOfMonth());
        assertNotNull("no cell for " + day, cell);
        return cell;
    }

    /**
     * Returns the first schedule item with that exact name and fails with AssertionError if there
     * is none.
     */
    private static JSONObject live(String name) throws Exception {
        JSONArray all = new JSONArray(backend("GET", SCHEDULE, null, ALEX));
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("name").equals(name)) return all.getJSONObject(i);
        throw new AssertionError(name);
    }

    /**
     * Names of classes whose local day matches and, when category is not null, whose category
     * matches, in backend order.
     */
    private static List<String> scheduled(LocalDate day, String category) throws Exception {
        JSONArray all = new JSONArray(backend("GET", SCHEDULE, null, ALEX));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (Instant.parse(o.getString("date")).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)
                    && (category == null || category.equals(o.getString("category")))) names.add(o.getString("name"));
        }
        return names;
    }

    private static List<String> shown(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_live_video_list);
        List<String> names = new ArrayList<>();
        // A hidden list counts as showing nothing.
        if (list.getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_video_title)).getText().toString());
        // Checks that every adapter item is laid out, so the name list is complete.
        assertEquals(list.getAdapter().getItemCount(), names.size());
        return names;
    }

    private static String utc(LocalDate day) {
        // The start of the local day as UTC text, the date part of a schedule command.
        return iso(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    /**
     * Searches only laid-out children and returns the first whose title matches exactly.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.text_video_title);
            if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static TextView text(MainActivity main, String text) {
        // Searches only the main window's view tree and returns null when no visible TextView has
        // that exact text.
        for (TextView t : texts(main.getWindow().getDecorView())) if (t.getText().toString().equals(text)) return t;
        return null;
    }

    /**
     * Walks the tree depth-first and collects TextViews that are VISIBLE themselves. It still
     * descends into hidden groups, so a visible child of a hidden parent is included.
     */
    private static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) out.add((TextView) root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}
