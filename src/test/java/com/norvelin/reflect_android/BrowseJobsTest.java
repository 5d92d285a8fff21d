/*
 * Exercises browsing in MainActivity against the backend server and a mirror: bottom tabs and
 * back, category and instructor lists, the toolbar category menu, filters, failed loads, video
 * details with votes, favourites from three places, the rate dialog and sharing. Each test builds
 * its screen through main(token), which signs in and launches MainActivity into mMain, then reads
 * the fragment in the fragment container. The expected lists come from direct backend calls, so
 * the tests follow whatever the seed holds. The row helpers scroll each adapter position into view
 * and idle so that rows off screen can still be read, and tests that change backend data restore
 * it in a finally block.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.VideoPlayActivity;
import com.norvelin.reflect_android.fragment.CategoriesFragment;
import com.norvelin.reflect_android.fragment.LiveFragment;
import com.norvelin.reflect_android.fragment.MoreFragment;
import com.norvelin.reflect_android.fragment.ProgressFragment;
import com.norvelin.reflect_android.fragment.VideoDetailFragment;
import com.norvelin.reflect_android.util.manager.FavoriteManager;
import com.norvelin.reflect_android.util.manager.RatingsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mirror.MirrorStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BrowseJobsTest extends AppTest {

    /**
     * Base of the API paths used for the direct reads that build each expected list; the filters
     * and ratings reads use their own hosts.
     */
    private static final String API = "https://api.workout-service.example/v1/";
    /**
     * Set by main(token); the helpers read screens, titles and the menu from it, so each test
     * calls main before using them.
     */
    private MainActivity mMain;

    /** ButterKnife re-enables its debounced clicks by a main-looper post, which the host drops between tests. */
    @Test
    public void bottomTabsShowTheirScreensAndBackRechecksTheTab() {
        main(ALEX);
        assertEquals("Categories", title());
        assertTrue(shown() instanceof CategoriesFragment);
        // The three arrays run in step: index i pairs a tab id with its fragment class and its
        // toolbar title.
        int[] tabs = {R.id.nav_progress, R.id.nav_live, R.id.nav_more};
        List<Class<?>> screens = Arrays.asList(ProgressFragment.class, LiveFragment.class, MoreFragment.class);
        String[] titles = {"Progress", "Live", "More"};
        for (int i = 0; i < tabs.length; i++) {
            click(mMain, tabs[i]);
            idle();
            assertEquals(titles[i], title());
            assertTrue(screens.get(i).isInstance(shown()));
        }
        BottomNavigationView nav = mMain.findViewById(R.id.bottom_nav_view);
        // Back walks the tab history in reverse, Live, Progress, Categories, and each press must
        // re-check that tab in the bottom bar.
        for (int tab : new int[]{R.id.nav_live, R.id.nav_progress, R.id.nav_categories}) {
            mMain.onBackPressed();
            idle();
            assertTrue(nav.getMenu().findItem(tab).isChecked());
        }
        assertTrue(shown() instanceof CategoriesFragment);
    }

    @Test
    public void categoryListsItsVideosUnderTheNextLiveClassWithStars() throws Exception {
        main(ALEX);
        // The mirror is connected because opening the category must send category:::1 to it.
        connectMirror();
        tap(await(R.id.recycler_categories, "Yoga"), "Yoga");
        RecyclerView list = await(R.id.recycler_video_list, "Morning Flow");
        // The expected stars come from Alex's backend favourites, one per Yoga video in backend
        // order.
        List<Boolean> stars = yogaStars();
        waitUntil("the favourite stars", () -> stars(list).equals(stars));
        assertEquals("Yoga", title());
        // The list begins with the next live class's row, followed by the category's videos in
        // backend order.
        List<String> expected = new ArrayList<>(Collections.singletonList(live()));
        expected.addAll(names(new JSONArray(backend("GET", API + "videos/1", null, ALEX))));
        assertEquals(expected, titles(list));
        waitForCommand("category:::1");
    }

    @Test
    public void favoritesCategoryListsOnlyTheMembersFavorites() throws Exception {
        main(ALEX);
        tap(await(R.id.recycler_categories, "Favorites"), "Favorites");
        List<String> expected = names(new JSONArray(backend("GET", API + "favorites/1", null, ALEX)));
        // The first expected name is awaited because the list fills only after its fetch returns.
        RecyclerView list = await(R.id.recycler_video_list, expected.get(0));
        assertEquals(expected, titles(list));

        // Signing in again as Taylor replaces the current member; with no favourites the screen
        // shows its empty-state text.
        main(TAYLOR);
        tap(await(R.id.recycler_categories, "Favorites"), "Favorites");
        TextView empty = shown().requireView().findViewById(R.id.text_empty_state);
        waitUntil("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("You have no favorites yet.", empty.getText().toString());
    }

    @Test
    public void celebrityLeadsToInstructorsSubcategoriesAndTheirVideos() throws Exception {
        main(ALEX);
        RecyclerView categories = await(R.id.recycler_categories, "Celebrity");
        // A cell that showed the first category's icon shows none for Celebrity, which has none.
        RecyclerView.Adapter adapter = categories.getAdapter();
        // One holder is created and bound twice, first to position 0 and then to the last
        // position, Celebrity, so any icon left from the first bind must be cleared.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(categories, 0);
        adapter.bindViewHolder(cell, 0);
        adapter.bindViewHolder(cell, adapter.getItemCount() - 1);
        assertEquals("Celebrity", text(cell.itemView, R.id.text_category_cell));
        assertNull(((ImageView) cell.itemView.findViewById(R.id.image_icon)).getDrawable());
        tap(categories, "Celebrity");
        RecyclerView celebrities = await(R.id.recycler_categories, "Ava Stone");
        assertEquals("Celebrity", title());
        assertTrue(row(celebrities, "Chris Vale") != null);
        tap(celebrities, "Ava Stone");
        RecyclerView subcategories = await(R.id.recycler_categories, "Boxing");
        // The instructor's subcategories include Stretch but not the other instructor's name, so
        // the list belongs to one instructor.
        assertTrue(row(subcategories, "Stretch") != null && row(subcategories, "Chris Vale") == null);
        tap(subcategories, "Boxing");
        RecyclerView list = await(R.id.recycler_video_list, "Ava's Knockout Boxing");
        List<String> expected = new ArrayList<>(Collections.singletonList(live()));
        JSONArray ava = new JSONArray(backend("GET", API + "instructors/11", null, ALEX));
        // Only the instructor's videos whose subcategory field is 4 are kept, in backend order,
        // after the live row.
        for (int i = 0; i < ava.length(); i++) {
            if (ava.getJSONObject(i).getInt("subcategory") == 4) expected.add(ava.getJSONObject(i).getString("name"));
        }
        assertEquals(expected, titles(list));
        // Recreated, the list keeps to the subcategory.
        recreate(mMain);
        assertEquals(expected, titles(await(R.id.recycler_video_list, "Ava's Knockout Boxing")));
    }

    @Test
    public void toolbarSubMenuSwitchesTheCategory() {
        main(ALEX);
        tap(await(R.id.recycler_categories, "Yoga"), "Yoga");
        await(R.id.recycler_video_list, "Morning Flow");
        // Triggers the toolbar menu item whose id is 2, which moves the screen from Yoga to
        // Strength.
        pickMenuItem(2);
        RecyclerView list = await(R.id.recycler_video_list, "Core Crusher");
        assertEquals("Strength", title());
        assertTrue(row(list, "Morning Flow") == null && row(list, "Total Body Strength") != null);
    }

    @Test
    public void filtersCountPicksClearAndApplyToTheList() throws Exception {
        // The backend's answer for category 1 with filter 1 gives the expected names; the button
        // label is Show plus their count, e.g. Show 3 for three videos.
        String url = "https://api.mirror-service.example/v1/filters/videos?category=1&filters=[1]";
        List<String> lowImpact = names(new JSONArray(backend("GET", url, null, ALEX)));
        String count = "Show " + lowImpact.size();
        main(ALEX);
        connectMirror();
        tap(await(R.id.recycler_categories, "Yoga"), "Yoga");
        await(R.id.recycler_video_list, "Morning Flow");
        shown().requireView().findViewById(R.id.fab).performClick();
        RecyclerView filters = await(R.id.recycler_view, "Type");
        TextView show = shown().requireView().findViewById(R.id.btn_show);
        // Opening Type and then picking Low Impact updates the Show button once the count request
        // returns.
        tap(filters, "Type");
        tap(filters, "Low Impact");
        waitUntil(count, () -> show.getText().toString().equals(count));
        // The filter menu item clears the picks, so the button falls back to plain Show.
        pickMenuItem(R.id.menu_filter);
        assertEquals("Show", show.getText().toString());
        // The Type row is still open after the clear, so Low Impact can be picked again and the
        // same count returns.
        tap(filters, "Low Impact");
        waitUntil(count + " again", () -> show.getText().toString().equals(count));
        show.performClick();
        RecyclerView list = await(R.id.recycler_video_list, lowImpact.get(0));
        // The filtered list keeps the backend's order, and the mirror receives the same filters
        // URL.
        assertEquals("Yoga (Filtered)", title());
        assertEquals(lowImpact, titles(list));
        waitForCommand("filters:::" + url);
    }

    @Test
    public void failedListAndFilterRequestsEndTheLoadingWithANetworkError() throws Exception {
        main(ALEX);
        RecyclerView categories = await(R.id.recycler_categories, "Yoga");
        // Categories have already loaded before the failure is installed, so only the Yoga videos
        // request fails, with no network.
        failRequests("/videos/", 0);
        tap(categories, "Yoga");
        // expectNetworkError counts every toast shown so far, so the values 1, 2 and 3 require
        // exactly one new Network Error toast per failed step.
        expectNetworkError(1);
        shown().requireView().findViewById(R.id.fab).performClick();
        RecyclerView filters = await(R.id.recycler_view, "Type");
        tap(filters, "Type");
        tap(filters, "Low Impact");
        // This failure replaces the videos one, since failRequests installs a fresh client on
        // every call.
        failRequests("filters", 0);
        shown().requireView().findViewById(R.id.btn_show).performClick();
        idle();
        expectNetworkError(2);
        // Opening the filters again after the failed apply produces the third Network Error toast.
        shown().requireView().findViewById(R.id.fab).performClick();
        idle();
        expectNetworkError(3);
    }

    @Test
    public void videoDetailsShowTheVideoAndTheMembersVote() throws Exception {
        details("Morning Flow");
        View details = shown().requireView();
        assertEquals("Morning Flow", text(details, R.id.text_video_title));
        assertEquals("A gentle flow to wake up the whole body.", text(details, R.id.text_video_description));
        assertEquals("Maya Torres", text(details, R.id.text_instructor));
        // Passing null as the ratings before means that any loaded ratings object satisfies the
        // wait.
        expectVote(details, 101, null);
        waitForCommand("workout:::preview:::101");

        // Another video shows its own counts and vote, not those of the video voted on last.
        Object ratings = RatingsManager.getInstance().getRatings();
        mMain.onBackPressed();
        // Back returns to the Yoga list, where Power Vinyasa opens the second details screen.
        tap(await(R.id.recycler_video_list, "Power Vinyasa"), "Power Vinyasa");
        waitUntil("the second details", () -> shown() instanceof VideoDetailFragment && shown().getView() != null);
        assertEquals("Power Vinyasa", text(shown().requireView(), R.id.text_video_title));
        expectVote(shown().requireView(), 102, ratings);
        waitForCommand("workout:::preview:::102");
        // Recreated, the details keep their video.
        assertEquals("Power Vinyasa", text(recreate(mMain).requireView(), R.id.text_video_title));
    }

    @Test
    public void favoriteFromDetailsWorkoutScreenAndListCell() throws Exception {
        // A mirror whose workout does not tick on, so the workout screen stays open.
        MirrorStub mirror = new MirrorStub(MirrorStub.DEFAULT_NAME, 3, 600_000).start(0);
        // Whether 102 was a favourite is saved and 102 is then removed, so the test starts from
        // not-favourite and the finally block can restore the saved state.
        boolean was = favourites().contains(102);
        backend("DELETE", API + "favorites/1", "{\"video\":102}", ALEX);
        try {
            main(ALEX);
            connectMirror(mirror);
            tap(await(R.id.recycler_categories, "Yoga"), "Yoga");
            RecyclerView yoga = await(R.id.recycler_video_list, "Power Vinyasa");
            waitUntil("the favourites", () -> FavoriteManager.getInstance().getFavorites() != null);
            tap(yoga, "Power Vinyasa");
            waitUntil("the details", () -> shown() instanceof VideoDetailFragment && shown().getView() != null);
            // Each toggle waits for both the backend and this mirror; updates counts every
            // updateFavorites the mirror has received, so the expected counts run 1, 2, 3, 4.
            toggle(shown().requireView().findViewById(R.id.btn_favorite), mirror, true, 1);

            click(mMain, R.id.btn_start);
            // The recorded intent is launched by hand to obtain the workout screen.
            VideoPlayActivity play = launch(VideoPlayActivity.class, nextStartedActivity());
            ToggleButton playStar = play.findViewById(R.id.btn_favorite);
            // The workout screen's star starts checked, matching the favourite just set on the
            // details screen.
            assertTrue(playStar.isChecked());
            toggle(playStar, mirror, false, 2);
            toggle(playStar, mirror, true, 3);
            play.finish();

            // The favourites object is kept before going back so the wait needs a fresh load, and
            // the list's stars reflect the two toggles made on the workout screen.
            Object loaded = FavoriteManager.getInstance().getFavorites();
            mMain.onBackPressed();
            RecyclerView list = await(R.id.recycler_video_list, "Power Vinyasa");
            List<Boolean> stars = yogaStars();
            waitUntil("the list's favourites", () -> FavoriteManager.getInstance().getFavorites() != loaded && stars(list).equals(stars));
            toggle(row(list, "Power Vinyasa").findViewById(R.id.btn_favorite), mirror, false, 4);
        } finally {
            // The temporary mirror is stopped and 102 put back: a POST if it was a favourite, a
            // DELETE if it was not.
            mirror.stop();
            backend(was ? "POST" : "DELETE", API + "favorites/1", "{\"video\":102}", ALEX);
        }
    }

    @Test
    public void rateDialogAndThumbsStoreTheVote() throws Exception {
        // Alex's vote on 101 is saved first so the finally block can post back its ratingsUp and
        // ratingsDown, or zero for both when there was none.
        JSONObject own = rating(101);
        details("Morning Flow");
        try {
            // The click is repeated on each poll until an AlertDialog is showing.
            waitUntil("the rate dialog", () -> {
                click(mMain, R.id.btn_rate);
                return latestDialog() instanceof AlertDialog && latestDialog().isShowing();
            });
            assertEquals("Did you enjoy this workout?", dialogMessage());
            ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The negative button stores a thumbs down: the vote becomes 0/1, and the mirror gets
            // its first updateRatings.
            waitUntil("a thumbs down stored", () -> vote(101).equals("0/1") && commands("updateRatings") == 1);
            tap(mMain, R.id.rating_up);
            waitUntil("a thumbs up stored", () -> vote(101).equals("1/0") && commands("updateRatings") == 2);
            // One vote per member: a repeat tap counts once, a switch moves the vote.
            tap(mMain, R.id.rating_up);
            waitUntil("the repeat sent", () -> commands("updateRatings") == 3);
            // After the repeated up, the shown counts equal the backend totals, so the repeat did
            // not add a second vote.
            assertEquals(totals(101), counts(shown().requireView()));
            tap(mMain, R.id.rating_down);
            waitUntil("a thumbs down stored again", () -> vote(101).equals("0/1") && commands("updateRatings") == 4);
            tap(mMain, R.id.rating_down);
            waitUntil("the repeat sent again", () -> commands("updateRatings") == 5);
            assertEquals(totals(101), counts(shown().requireView()));
        } finally {
            // Both values default to 0 when Alex had no vote on 101.
            int up = own == null ? 0 : own.getInt("ratingsUp"), down = own == null ? 0 : own.getInt("ratingsDown");
            backend("POST", "https://api.fitness-backend.example/v1/ratings", "{\"user\":1,\"video\":101,\"up\":" + up + ",\"down\":" + down + "}", ALEX);
        }
    }

    @Test
    public void shareSendsTheDefaultMessage() {
        details("Morning Flow");
        click(mMain, R.id.btn_share);
        Intent share = nextStartedActivity();
        idle();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share is a plain-text ACTION_SEND with the default message as its EXTRA_TEXT.
        assertEquals("Check out this workout on Reflect!", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Signs in with the token and launches a fresh MainActivity into mMain; a second call replaces
     * mMain with the new member's screen.
     */
    private void main(String token) {
        signIn(token);
        mMain = launch(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /** Opens a Yoga video's details with the mirror connected. */
    private void details(String video) {
        main(ALEX);
        connectMirror();
        tap(await(R.id.recycler_categories, "Yoga"), "Yoga");
        tap(await(R.id.recycler_video_list, video), video);
        waitUntil("the details", () -> shown() instanceof VideoDetailFragment && shown().getView() != null);
    }

    /** Taps a favourite star: 102 is then kept by the backend or gone, and the mirror told so. */
    private static void toggle(View star, MirrorStub mirror, boolean favourite, int updates) {
        star.performClick();
        // The wait needs both the backend state and the mirror's total count, so a click that
        // reaches only one of them times out.
        waitUntil("102 a favourite: " + favourite, () -> favourites().contains(102) == favourite && updates(mirror) == updates);
    }

    /**
     * Counts over everything this mirror has received, not only since the test began as
     * mirrorCommands does.
     */
    private static int updates(MirrorStub mirror) {
        return Collections.frequency(mirror.getCommands(), "updateFavorites");
    }

    /**
     * Null until a fragment is placed; await checks for that before reading its view.
     */
    private Fragment shown() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String title() {
        // String.valueOf turns a null title into the text null instead of throwing.
        return String.valueOf(mMain.getSupportActionBar().getTitle());
    }

    private static void idle() {
        // Advances the main looper by 20 ms, enough for posted work; network answers still need
        // waitUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void pickMenuItem(int id) {
        // The menu is rebuilt first so it matches the screen now shown; performIdentifierAction
        // returns false when no item has that id.
        mMain.invalidateOptionsMenu();
        idle();
        Toolbar bar = mMain.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** The shown screen once its loading view is gone and the toasts so far end with "Network Error". */
    private void expectNetworkError(int toasts) {
        // Holds only when the loading view exists and is gone, exactly the given number of toasts
        // has been shown, and the newest one reads Network Error.
        waitUntil("network error " + toasts, () -> {
            View loading = shown().requireView().findViewById(R.id.loading_view);
            return loading != null && loading.getVisibility() == View.GONE && ShadowToast.shownToastCount() == toasts
                    && "Network Error".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** The shown screen's list once it holds a row with this text. */
    private RecyclerView await(int id, String text) {
        // A one-element array carries the list out of the lambda; it is looked up again on each
        // poll because the shown fragment and its view can change.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(text, () -> {
            View view = shown() == null ? null : shown().getView();
            list[0] = view == null ? null : view.findViewById(id);
            return list[0] != null && list[0].getAdapter() != null && row(list[0], text) != null;
        });
        return list[0];
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling the position into view and idling lets the RecyclerView bind a holder; the
        // result is null if none is bound for it.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static View row(RecyclerView list, String text) {
        // Walks every adapter position, scrolling each one into view, so rows off screen are
        // found; returns the first match or null.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = row(list, p);
            if (row != null && find(row, text) != null) return row;
        }
        return null;
    }

    /** Clicks the row's clickable view that holds this text. */
    private static void tap(RecyclerView list, String text) {
        // Climbs from the matching TextView to its nearest ancestor that has a click listener,
        // then clicks that view.
        View view = find(row(list, text), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads text_video_title from every row, including the live row that leads video lists.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) titles.add(text(row(list, p), R.id.text_video_title));
        return titles;
    }

    /** The stars of the video rows (the live row has none). */
    private static List<Boolean> stars(RecyclerView list) {
        List<Boolean> stars = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            CompoundButton star = row(list, p).findViewById(R.id.btn_favorite);
            // Rows whose star is hidden, such as the live row, are skipped, so the result lines up
            // with yogaStars.
            if (star.getVisibility() == View.VISIBLE) stars.add(star.isChecked());
        }
        return stars;
    }

    /** For each Yoga video, whether it is among Alex's favourites in the backend. */
    private static List<Boolean> yogaStars() throws Exception {
        JSONArray videos = new JSONArray(backend("GET", API + "videos/1", null, ALEX));
        List<Boolean> stars = new ArrayList<>();
        // Calls the backend once for each video, keeping the order of the videos list that the
        // screen also follows.
        for (int i = 0; i < videos.length(); i++) stars.add(favourites().contains(videos.getJSONObject(i).getInt("id")));
        return stars;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String counts(View details) {
        // Formats the shown counts as up/down, e.g. 2/1, for comparison with totals.
        return text(details, R.id.rating_up_count) + "/" + text(details, R.id.rating_down_count);
    }

    /** Once the details' ratings fetch has landed: the video's counts and Alex's own vote as the backend has them. */
    private static void expectVote(View details, int video, Object ratingsBefore) throws Exception {
        JSONObject own = rating(video);
        // A stored ratingsUp of 1 expects the filled thumbs-up icon, and anything else or no vote
        // the outline icon; the same applies to down.
        int up = own != null && own.getInt("ratingsUp") == 1 ? R.drawable.ic_thumbsup_fill : R.drawable.ic_thumbsup;
        int down = own != null && own.getInt("ratingsDown") == 1 ? R.drawable.ic_thumbsdown_fill : R.drawable.ic_thumbsdown;
        // Waits for a ratings object other than ratingsBefore, then compares the icons' resource
        // ids; the counts are checked afterwards, with 0/0 when Alex has no row for the video.
        waitUntil("the ratings of " + video, () -> RatingsManager.getInstance().getRatings() != ratingsBefore
                && drawable(details, R.id.rating_up) == up && drawable(details, R.id.rating_down) == down);
        assertEquals(own == null ? "0/0" : own.getInt("thumbsUp") + "/" + own.getInt("thumbsDown"), counts(details));
    }

    /** The video's thumbs up and down totals in the backend, as "up/down". */
    private static String totals(int video) throws Exception {
        JSONObject r = rating(video);
        // Called only after a vote has been stored, when Alex's row for the video exists.
        return r.getInt("thumbsUp") + "/" + r.getInt("thumbsDown");
    }

    private static int drawable(View view, int id) {
        // Robolectric's shadow drawable reports the resource id it was created from, so icons
        // compare as ints.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String live() throws Exception {
        // The live class's name from the backend, expected first in every video list.
        return new JSONObject(backend("GET", API + "live", null, ALEX)).getString("name");
    }

    private static List<String> names(JSONArray array) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) names.add(array.getJSONObject(i).getString("name"));
        return names;
    }

    private static List<Integer> favourites() {
        // Checked exceptions are wrapped in an AssertionError so this can be called inside
        // waitUntil lambdas.
        try {
            JSONArray array = new JSONArray(backend("GET", API + "favorites/1", null, ALEX));
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) ids.add(array.getJSONObject(i).getInt("id"));
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Alex's vote on the video with the video's totals, or null. */
    private static JSONObject rating(int video) {
        try {
            // Alex's votes come from the ratings host and are matched on ratingsVideo; the first
            // match is returned.
            JSONArray array = new JSONArray(backend("GET", "https://api.fitness-backend.example/v1/ratings/user/1", null, ALEX));
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).getInt("ratingsVideo") == video) return array.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Alex's vote on the video as "up/down". */
    private static String vote(int video) {
        JSONObject r = rating(video);
        // optInt reads a missing field as 0, and no row reads none, which never equals a vote such
        // as 0/1.
        return r == null ? "none" : r.optInt("ratingsUp") + "/" + r.optInt("ratingsDown");
    }

    /**
     * Counts only the commands received since the test began, through mirrorCommands.
     */
    private int commands(String command) {
        return Collections.frequency(mirrorCommands(), command);
    }
}
