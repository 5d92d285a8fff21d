/*
 * Robolectric tests of the Progress tab: period totals and calendar marks in month and week mode,
 * error states, the workout detail, View All, deleting a workout, and ProgressManager's period
 * arithmetic. open() builds MainActivity through a controller kept in mController, opens Progress,
 * and waits until ProgressManager is populated and either the list or the empty state is in place.
 * Expected figures are recomputed from the backend by period(), which keeps named workouts in a
 * half-open day range, and expectPeriod() compares them with the shown totals and marks. view()
 * and the helpers built on it look inside whichever fragment the container shows at that moment,
 * so they follow the screen as a test moves.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.fragment.ProgressDetailFragment;
import com.norvelin.reflect_android.fragment.ProgressFragment;
import com.norvelin.reflect_android.fragment.ProgressViewAllFragment;
import com.norvelin.reflect_android.model.Workout;
import com.norvelin.reflect_android.util.manager.ProgressManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class ProgressJobsTest extends AppTest {

    /**
     * Kept so a test can take the activity through pause, stop and destroy itself; only open()
     * sets it.
     */
    private ActivityController<MainActivity> mController;
    /**
     * The activity the view helpers search; set by open() or directly by a test.
     */
    private MainActivity mMain;

    @Test
    public void progressSumsThePeriodMarksItsDaysAndFollowsModeAndPaging() throws Exception {
        open(ALEX);
        // The period shown first is the current month, from its first day up to, but not
        // including, the first day of the next.
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        expectPeriod(month, month.plusMonths(1));
        assertEquals("Monthly Goals", text(R.id.text_goals));
        // Switching mode changes the headings to weekly and the calendar to week rows; the
        // expected week starts on the locale's first day of the week, at or before today.
        click(R.id.btn_calendar_mode);
        assertEquals("Weekly Stats", text(R.id.text_stats));
        assertEquals(CalendarMode.WEEKS, ((MaterialCalendarView) view(R.id.calendarView)).getCalendarMode());
        LocalDate week = LocalDate.now().with(TemporalAdjusters.previousOrSame(WeekFields.of(Locale.getDefault()).getFirstDayOfWeek()));
        expectPeriod(week, week.plusWeeks(1));
        // The arrows page by one week in each direction; Next after Previous must restore the
        // current week's totals.
        arrow("Previous");
        expectPeriod(week.minusWeeks(1), week);
        arrow("Next");
        expectPeriod(week, week.plusWeeks(1));
        // Back in month mode the expected month is the one holding the week's first day, which is
        // the previous month when the week began there, e.g. today is the 2nd and the week started
        // on the 29th.
        click(R.id.btn_calendar_mode);
        expectPeriod(week.withDayOfMonth(1), week.withDayOfMonth(1).plusMonths(1));
    }

    @Test
    public void aProgressFetchWithNoNetworkOrAnErrorSaysSo() throws Exception {
        signIn(ALEX);
        mMain = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        // The same checks run for status 0 and then 500; each pass leaves Progress for categories
        // and returns, and counts toasts first so only a new Network Error toast ends the wait.
        for (int status : new int[]{0, 500}) {
            failRequests("/v1/progress", status);
            int toasts = ShadowToast.shownToastCount();
            click(mMain, R.id.nav_categories);
            click(mMain, R.id.nav_progress);
            waitUntil("the error", () -> ShadowToast.shownToastCount() > toasts && "Network Error".equals(ShadowToast.getTextOfLatestToast()));
            // The empty state must be visible after the failed fetch.
            assertEquals(View.VISIBLE, view(R.id.text_empty_state).getVisibility());
        }
    }

    @Test
    public void workoutDetailShowsItsFiguresAndHeartRateChart() throws Exception {
        // The first workout of this month is opened; the expected figures come from its backend
        // entry's workout object.
        JSONObject shown = open(ALEX).get(0);
        JSONObject w = shown.getJSONObject("workout");
        row(list(R.id.recycler_progress_workouts), 0).performClick();
        waitUntil("the detail", () -> shown() instanceof ProgressDetailFragment && shown().getView() != null);
        assertEquals(shown.getString("name"), text(R.id.text_title));
        // Rank is shown as rank/size, e.g. rank 3 of size 12 gives "3/12".
        assertEquals(w.getInt("rank") + "/" + w.getInt("size"), text(R.id.text_rank));
        assertEquals(w.getInt("calories") + "", text(R.id.text_calories));
        HorizontalBarChart chart = (HorizontalBarChart) view(R.id.chart_heart_rate);
        List<BarEntry> bars = chart.getData().getDataSets().get(0).getEntries();
        // The first bar holds the last BPM and the second the average heart rate, and the x-axis
        // labels follow the same order.
        assertEquals(Arrays.asList((float) w.getInt("lastBpm"), (float) w.getInt("avgHR")), Arrays.asList(bars.get(0).getY(), bars.get(1).getY()));
        assertEquals(Arrays.asList("Last HR", "Avg HR"), Arrays.asList(chart.getXAxis().getLabel(0), chart.getXAxis().getLabel(1)));
        // The detail fragment is kept so its class and arguments can be reused after Back has left
        // it.
        Fragment detail = shown();
        mMain.onBackPressed();
        idle();
        assertTrue(shown() instanceof ProgressFragment);

        // Made again through its empty constructor with its arguments, as after a rotation.
        Fragment again = mMain.getSupportFragmentManager().getFragmentFactory().instantiate(app().getClassLoader(), detail.getClass().getName());
        again.setArguments(detail.getArguments());
        // commitNow runs the replacement at once, so the title can be read without idling; it must
        // come from the arguments alone.
        mMain.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, again).commitNow();
        assertEquals(shown.getString("name"), text(R.id.text_title));
    }

    @Test
    public void viewAllListsThePeriodsWorkoutsOrAnEmptyState() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject o : open(ALEX)) names.add(o.getString("name"));
        viewAll();
        // View All must list the same named workouts, in the same order, as this month's backend
        // entries.
        assertEquals(names, titles(list(R.id.recycler_view)));

        // TAYLOR has no workouts this month, so Progress shows its empty text and View All shows
        // its own empty view, which has a different id.
        assertEquals(0, open(TAYLOR).size());
        assertEquals(View.VISIBLE, view(R.id.text_empty_state).getVisibility());
        viewAll();
        assertEquals(View.VISIBLE, view(R.id.empty_state_view).getVisibility());
    }

    @Test
    public void deletingAWorkoutAfterConfirmingRemovesItFromListFiguresAndBackend() throws Exception {
        open(ALEX);
        // The whole history is searched for the workouts to delete, with LocalDate.MIN and MAX as
        // bounds that let every entry through.
        List<JSONObject> all = period(ALEX, LocalDate.MIN, LocalDate.MAX);
        // A workout that shares its day with another, then an older one alone on its day, each in
        // its own month's view.
        JSONObject shared = null, alone = null;
        // shared becomes the first workout whose local day holds more than one entry; alone is
        // overwritten on each lone-day match, so it ends as the last such workout in the backend's
        // order. The data must hold both kinds, or date(null) throws below.
        for (JSONObject w : all) {
            int sameDay = 0;
            for (JSONObject o : all) if (date(o).toLocalDate().equals(date(w).toLocalDate())) sameDay++;
            if (sameDay > 1 && shared == null) shared = w;
            if (sameDay == 1) alone = w;
        }
        // month carries over between the two deletions, so the second search pages back from where
        // the first stopped, one Previous click per month.
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        for (JSONObject gone : new JSONObject[]{shared, alone}) {
            for (; month.isAfter(date(gone).toLocalDate()); month = month.minusMonths(1)) arrow("Previous");
            List<JSONObject> shown = period(ALEX, month, month.plusMonths(1));
            String id = gone.getJSONObject("workout").getString("_id");
            // The list position is taken as the workout's index in the backend's entries for the
            // shown month, so the list is expected to follow the backend's order.
            int position = 0;
            while (!shown.get(position).getJSONObject("workout").getString("_id").equals(id)) position++;
            delete(R.id.recycler_progress_workouts, position, "Workout Deleted");
            RecyclerView list = list(R.id.recycler_progress_workouts);
            // After deletion the adapter holds one item fewer, the title is gone, the id appears
            // nowhere in the backend's history, and the month's totals and marks match the
            // recomputed period.
            assertEquals(shown.size() - 1, list.getAdapter().getItemCount());
            assertFalse(titles(list).contains(gone.getString("name")));
            assertFalse(period(ALEX, LocalDate.MIN, LocalDate.MAX).toString().contains(id));
            expectPeriod(month, month.plusMonths(1));
        }
        // View All, opened afresh, must no longer list the lone workout.
        viewAll();
        assertFalse(titles(list(R.id.recycler_view)).contains(alone.getString("name")));
    }

    @Test
    public void aDeleteTheBackendRefusesIsNotToldAsDoneAndAnAnswerAfterLeavingShowsNothing() throws Exception {
        open(ALEX);
        // The failing path ends in a slash, which the list fetch path /v1/progress does not, and
        // open() below still expects the tab to load while deletes are answered with 500.
        failRequests("/v1/progress/", 500);
        // The answers awaited by gone() come after their screen has gone: View All's activity ends, Back leaves Progress.
        viewAll();
        // The delete is confirmed in View All and the activity is destroyed at once, so the
        // refusal arrives after its screen is gone; the test passes only if that late answer
        // causes no crash.
        confirmDelete(R.id.recycler_view, 0);
        mController.pause().stop().destroy();
        gone();
        open(ALEX);
        // On a fresh Progress tab, a refused delete must show the failure toast, not a success.
        delete(R.id.recycler_progress_workouts, 0, "Failed to delete workout");
        confirmDelete(R.id.recycler_progress_workouts, 0);
        // A second refused delete is left pending while Back leaves Progress;
        // executePendingTransactions removes the fragment before gone() lets the answer in.
        mMain.onBackPressed();
        mMain.getSupportFragmentManager().executePendingTransactions();
        gone();
    }

    @Test
    public void periodsAreWholeDaysHalfOpenAndSummed() throws Exception {
        // ProgressManager is a single shared instance, so the workouts set here replace whatever
        // an earlier fetch left.
        ProgressManager m = ProgressManager.getInstance();
        // Four workouts probe the bounds: two on the month's first day, one on its last day
        // lasting a whole day, and one at midnight on the next month's first day.
        m.setWorkouts(new ArrayList<>(Arrays.asList(workout("02-01T00:00", 100, 3600), workout("02-01T23:59", 20, 125),
                workout("02-29T10:00", 5, 86400), workout("03-01T00:00", 999, 1))));
        m.setStartDate(CalendarDay.from(2028, 2, 1));
        m.calculateEndDate();
        // This leap-year month has 29 days. The midnight workout falls on the excluded end, so 3
        // remain on 2 distinct days; calories 100 + 20 + 5 = 125, and 3600 + 125 + 86400 = 90125
        // seconds gives 25:02:05, the hours not wrapped at 24.
        assertEquals(29, m.getDaysBetween());
        assertEquals(3, m.getWorkouts().size());
        assertEquals(2, m.getWorkoutDays().size());
        assertEquals(125, m.getCalories());
        assertEquals("25:02:05", m.getDuration());
        // A week starting on the 26th runs into the next month, taking the 5-calorie workout on
        // the 29th and the 999-calorie one on the 1st: 1004.
        m.setWeekMode(true);
        m.setStartDate(CalendarDay.from(2028, 2, 26));
        m.calculateEndDate();
        assertEquals(1004, m.getCalories());
    }

    /** Opens the Progress tab once its fetch has landed; returns the member's named workouts of this month, latest first. */
    private List<JSONObject> open(String token) throws Exception {
        // signIn decides whose data the fetch returns; the controller is kept so a test can
        // destroy the activity later.
        signIn(token);
        mController = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        mMain = mController.get();
        click(mMain, R.id.nav_progress);
        ProgressManager m = ProgressManager.getInstance();
        // The wait ends only once the manager holds data and the fragment shows the matching
        // state: the empty text when there are no workouts, otherwise an adapter on the list.
        waitUntil("the progress fetch", () -> shown() instanceof ProgressFragment && m.isPopulated() && (m.getWorkouts().isEmpty()
                ? view(R.id.text_empty_state).isShown() : list(R.id.recycler_progress_workouts).getAdapter() != null));
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        return period(token, month, month.plusMonths(1));
    }

    /** The backend's named workouts of the member (Alex or Taylor) in [from, to). */
    private static List<JSONObject> period(String token, LocalDate from, LocalDate to) throws Exception {
        // The body names the member: ALEX maps to one name and any other token to the other.
        JSONArray array = new JSONArray(backend("POST", "https://api.fitness-backend.example/v1/progress",
                "{\"user\":\"" + (token.equals(ALEX) ? "Alex" : "Taylor") + " Rivera\"}", token));
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Entries without a name are skipped; the range is half-open, from the start of from,
            // inclusive, to the start of to, exclusive, in the system zone.
            if (o.has("name") && !date(o).isBefore(from.atStartOfDay()) && date(o).isBefore(to.atStartOfDay())) out.add(o);
        }
        return out;
    }

    private void expectPeriod(LocalDate from, LocalDate to) throws Exception {
        // Totals are recomputed from the backend for the range and compared with the shown texts
        // and calendar marks.
        List<JSONObject> in = period(ALEX, from, to);
        long calories = 0, s = 0;
        TreeSet<Integer> days = new TreeSet<>();
        for (JSONObject o : in) {
            calories += o.getJSONObject("workout").getInt("calories");
            s += o.getJSONObject("workout").getInt("duration");
            // Days are kept by day of month in a set, so two workouts on one day count once.
            days.add(date(o).getDayOfMonth());
        }
        assertEquals(in.size() + "", text(R.id.text_workout_num));
        // Seconds are split into zero-padded hours, minutes and seconds: 3725 gives 01:02:05.
        assertEquals(String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60), text(R.id.text_duration));
        assertEquals(calories + "", text(R.id.text_calories));
        // The denominator is the period's length in days, e.g. 7 for a week or 30 for a 30-day
        // month.
        assertEquals(days.size() + "/" + ChronoUnit.DAYS.between(from, to) + " Workouts Complete", text(R.id.text_workouts_complete));
        assertEquals(days, marks(view(R.id.calendarView), new TreeSet<>()));
    }

    private static LocalDateTime date(JSONObject o) throws Exception {
        // createdAt is an instant; converting it to the system zone gives the local day and time
        // these tests compare.
        return LocalDateTime.ofInstant(Instant.parse(o.getJSONObject("workout").getString("createdAt")), ZoneId.systemDefault());
    }

    private static Workout workout(String local, int calories, int seconds) throws Exception {
        // The local time is placed in the system zone and turned into an instant, so date() reads
        // back the same local day and time whatever the test zone.
        String at = LocalDateTime.parse("2028-" + local).atZone(ZoneId.systemDefault()).toInstant().toString();
        JSONObject w = new JSONObject().put("finished", true).put("_id", local).put("user", "A").put("createdAt", at).put("updatedAt", at);
        // The remaining listed keys are filled with 0 so each is present in the workout object.
        for (String k : "lastOp lastHr lastZone lastBpm lastPercent liveId __v rank size avgHR".split(" ")) w.put(k, 0);
        w.put("calories", calories).put("duration", seconds);
        return new Workout(new JSONObject().put("name", local).put("image", "").put("instructor", "").put("length", 1).put("workout", w));
    }

    private void delete(int listId, int position, String toast) {
        // The toast count is taken first so an older toast with the same text cannot end the wait.
        int toasts = ShadowToast.shownToastCount();
        View cell = confirmDelete(listId, position);
        // Taps on the cell on its way out find no workout and are ignored.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Idling lets the removal run; the cell and its menu button are then tapped, and an
        // unchanged latest popup shows no new menu was opened.
        shadowOf(Looper.getMainLooper()).idle();
        cell.performClick();
        cell.findViewById(R.id.btn_more).performClick();
        assertEquals(popup, ShadowPopupMenu.getLatestPopupMenu());
        waitUntil("the toast", () -> ShadowToast.shownToastCount() > toasts && toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private View confirmDelete(int listId, int position) {
        // The row is scrolled into view first; the delete item's listener is then called directly,
        // as a menu tap would.
        View cell = row(list(listId), position);
        cell.findViewById(R.id.btn_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_delete_workout));
        assertEquals("Are you sure you would like to delete this workout?", dialogMessage());
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return cell;
    }

    /** Lets an answer that is on its way arrive and run. */
    private static void gone() throws InterruptedException {
        // The sleep gives an answer from another thread real time to arrive; idle() then runs
        // whatever it posted to the main looper.
        Thread.sleep(300);
        idle();
    }

    private void viewAll() {
        click(R.id.btn_view_all);
        // Waits until View All is the shown fragment and has a view, since view() needs one.
        waitUntil("view all", () -> shown() instanceof ProgressViewAllFragment && shown().getView() != null);
    }

    private void arrow(String description) {
        ArrayList<View> found = new ArrayList<>();
        // The calendar's arrows are found by their content description, Previous or Next, and the
        // first match is clicked.
        view(R.id.calendarView).findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    private Fragment shown() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) view(id);
    }

    private View view(int id) {
        // requireView throws when the shown fragment has no view yet, which fails the test at
        // once.
        return shown().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs the tasks due by then, so short
        // delays posted by views also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and idled first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Titles are read for every adapter item, each scrolled into view, not only the rows on
        // screen.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) titles.add(((TextView) row(list, p).findViewById(R.id.text_title)).getText().toString());
        return titles;
    }
}
