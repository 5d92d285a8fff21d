/*
 * Robolectric tests of a workout from start to share: where Start sends a video, how
 * VideoPlayActivity drives a MirrorStub, what the post-workout summary shows and exports, and how
 * the photo screen takes, shares and discards a picture. workout() builds VideoPlayActivity
 * through a controller stored in sPlay, so sPlay.recreate() rebuilds the latest one, and
 * finishedWorkout() signs in, connects the mirror and waits for the summary. Exports are checked
 * by reading the services back: Strava and Fitbit through backend(), Google Fit and Wear through
 * static fields read by reflection with field().
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.MediaPlayerActivity;
import com.norvelin.reflect_android.activity.VideoPlayActivity;
import com.norvelin.reflect_android.fragment.PostWorkoutFragment;
import com.norvelin.reflect_android.fragment.SharePhotoFragment;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.FitbitUtil;
import com.norvelin.reflect_android.util.PreferenceUtil;
import com.norvelin.reflect_android.util.StravaUtil;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.CameraEngine;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import mirror.MirrorStub;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class WorkoutJobsTest extends AppTest {

    /** The workout activity last started, so a test can have the system build it again. */
    private static ActivityController<VideoPlayActivity> sPlay;

    @Test
    public void startWorkoutGoesToTheMirrorOrPlaysNutritionOnThePhoneOrAsksForTheMirror() throws Exception {
        signIn(ALEX);
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        // While the shared mirror is connected, Start is expected to hand the Nutrition video to
        // VideoPlayActivity.
        connectMirror();
        openVideo(main, "Nutrition", "Meal Prep Basics");
        while (nextStartedActivity() != null) ;
        // The loop above drains earlier launches, so nextStartedActivity() below returns the
        // intent Start produced.
        click(main, R.id.btn_start);
        Intent mirror = nextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), mirror.getComponent().getClassName());
        // The intent carries the chosen Video as a serializable extra; its id must be 1201.
        assertEquals(1201, ((Video) mirror.getSerializableExtra("EXTRA_VIDEO")).getId());

        // Once the mirror's client is closed and ReflectManager reports no connection, Start must
        // play the same video on the phone, with the URL the backend lists for video 1201 in
        // category 12.
        sMirror.closeClient();
        waitUntil("the mirror gone", () -> !ReflectManager.getInstance().checkConnectionState());
        click(main, R.id.btn_start);
        Intent phone = nextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals(video(12, 1201).getVideoUrl(), phone.getStringExtra("EXTRA_VIDEO_URL"));
        // The player launched from that intent must hide its loading view and be set to play when
        // ready.
        MediaPlayerActivity player = launch(MediaPlayerActivity.class, phone);
        waitUntil("the player ready", () -> player.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertTrue(((PlayerView) player.findViewById(R.id.video_view)).getPlayer().getPlayWhenReady());

        // Two Back presses return to the category list; a Yoga video without a mirror must ask for
        // one instead of playing on the phone.
        main.onBackPressed();
        main.onBackPressed();
        openVideo(main, "Yoga", "Morning Flow");
        click(main, R.id.btn_start);
        assertEquals("Please connect to your reflect to continue.", dialogMessage());
    }

    @Test
    public void workoutScreenDrivesTheMirrorAndClosesWhenItDrops() throws Exception {
        // A mirror whose workout never ticks, so pausing does not race the workout's end.
        MirrorStub mirror = new MirrorStub(MirrorStub.DEFAULT_NAME, 3, 600_000).start(0);
        // The try/finally stops this mirror even when an assertion fails, so it does not outlive
        // the test.
        try {
            signIn(ALEX);
            launch(MainActivity.class, new Intent(app(), MainActivity.class));
            connectMirror(mirror);
            VideoPlayActivity play = workout(video(1, 101));
            assertEquals("Morning Flow", text(play, R.id.text_workout));
            // The timer must read 0:03 and the mirror must have received the workout command with
            // the video's id, 101.
            waitUntil("the timer from startDuration", () -> "0:03".equals(text(play, R.id.text_timer))
                    && mirror.getCommands().contains("workout:::101"));
            // A new duration restarts the countdown: one timer counts, which the pause below stops.
            mirror.send("startDuration:::60");
            // After startDuration 60 the timer no longer starts with 0:0, e.g. it shows 1:00 or
            // 0:59.
            waitUntil("the new duration", () -> !text(play, R.id.text_timer).startsWith("0:0"));

            ToggleButton playPause = play.findViewById(R.id.btn_play_pause);
            // Pausing sends workout:::togglePausePlay; the timer text at that moment is kept to
            // compare against.
            playPause.performClick();
            waitUntil("the pause", () -> mirror.getCommands().contains("workout:::togglePausePlay"));
            String paused = text(play, R.id.text_timer);
            // The mirror's buffering notice leaves a timer that the user paused paused.
            mirror.send("videoPaused");
            // The wait runs on real time, 1.5 s by System.nanoTime, during which the timer must
            // not move and the toggle must stay unchecked.
            long end = System.nanoTime() + 1_500_000_000L;
            waitUntil("a second and a half paused", () -> System.nanoTime() > end);
            assertEquals(paused, text(play, R.id.text_timer));
            assertTrue(!playPause.isChecked());
            // Resuming must move the timer, check the toggle and send the toggle command a second
            // time, two in all.
            playPause.performClick();
            waitUntil("the resumed timer", () -> !paused.equals(text(play, R.id.text_timer)) && playPause.isChecked()
                    && mirror.getCommands().stream().filter("workout:::togglePausePlay"::equals).count() == 2);

            waitUntil("the mix slider of the mirror's media network", () -> play.findViewById(R.id.volume_mix_ui).getVisibility() == View.VISIBLE);
            // Each slider is driven through its listener; the expected results are 25 giving
            // masterVolume:::up:::3 and a 20% label, 100 giving brightness:::up:::15, and 40
            // giving volume:::up:::6, which the mirror then reports as mix 6.
            slide(play.findViewById(R.id.seek_volume), 25);
            slide(play.findViewById(R.id.seek_brightness), 100);
            slide(play.findViewById(R.id.seek_volume_mix), 40);
            waitUntil("the level commands and the mirror's volume", () -> "20%".equals(text(play, R.id.text_volume))
                    && mirror.getCommands().containsAll(List.of("masterVolume:::up:::3", "brightness:::up:::15", "volume:::up:::6")));
            assertEquals(6, mirror.getMix());
            // The mirror's messages change views on the main thread alone: nothing moves until it runs.
            mirror.send("medianet:::false");
            // Thread.sleep does not run the paused main looper, so the slider must still be
            // visible after it; the wait below lets the posted change hide it.
            Thread.sleep(300);
            assertEquals(View.VISIBLE, play.findViewById(R.id.volume_mix_ui).getVisibility());
            waitUntil("the mix slider hidden", () -> play.findViewById(R.id.volume_mix_ui).getVisibility() == View.INVISIBLE);

            // Both device toggles must send their connect commands and end checked.
            tap(play, R.id.btn_bluetooth);
            tap(play, R.id.btn_heartRate);
            waitUntil("both devices connected", () -> mirror.getCommands().containsAll(List.of("connectBluetoothDevice", "connectHeartRateMonitor"))
                    && ((ToggleButton) play.findViewById(R.id.btn_bluetooth)).isChecked()
                    && ((ToggleButton) play.findViewById(R.id.btn_heartRate)).isChecked());

            // Dropping the mirror's client must finish the activity and show a connection-lost
            // toast.
            mirror.closeClient();
            waitUntil("the workout screen closed", play::isFinishing);
            assertEquals("Reflect Connection Lost", ShadowToast.getTextOfLatestToast());
        } finally {
            mirror.stop();
        }
    }

    @Test
    public void workoutScreenBuiltAgainByTheSystemKeepsItsWorkout() throws Exception {
        signIn(ALEX);
        // An activity built with only the video extra is recreated; the new instance must still
        // title itself from that extra.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app(), VideoPlayActivity.class).putExtra("EXTRA_VIDEO", video(1, 101))).setup();
        controller.recreate();
        assertEquals("Morning Flow", text(controller.get(), R.id.text_workout));
    }

    @Test
    public void workoutEndShowsTheNumbersAndChartAndExportsToConnectedServices() throws Exception {
        // Authorize addresses are fetched without following redirects to get codes, which the
        // utilities exchange for tokens; both services must then hold valid refresh tokens.
        StravaUtil.getAccessToken(app(), oauthCode("https://www.strava.com/oauth/mobile/authorize?client_id=c&redirect_uri=reflect-oauth://strava"));
        FitbitUtil.getAccessToken(app(), oauthCode("https://www.fitbit.com/oauth2/authorize?client_id=c&redirect_uri=fitnation-oauth://fitbit"));
        waitUntil("the tokens", () -> StravaUtil.isRefreshTokenValid(app()) && FitbitUtil.isRefreshTokenValid(app()));
        signInToGoogleFit();
        try {
            exportsAndCharts();
        } finally {
            // The finally block clears what signInToGoogleFit stored through zzp.zzd(app()), even
            // when an assertion fails, so later tests do not find that account stored.
            zzp.zzd(app()).clear();
        }
    }

    private void exportsAndCharts() throws Exception {
        // Baselines are counted before the workout so each check below can expect an exact number
        // of new exports.
        int strava = strava().length(), fitbit = fitbit().length(), googleFit = googleFit().size();

        VideoPlayActivity play = finishedWorkout();
        assertEquals("Great workout, Alex!", text(play, R.id.text_title));
        assertEquals("Morning Flow with Maya Torres", text(play, R.id.text_message));
        // The summary's rank, duration, heart-rate points, average heart rate and calories are
        // checked together as one string.
        assertEquals("Bronze 0:03 0.05 106 0", text(play, R.id.text_rank) + " " + text(play, R.id.text_duration) + " "
                + text(play, R.id.text_hr_points) + " " + text(play, R.id.text_average_hr) + " " + text(play, R.id.text_calories));
        LineChart chart = play.findViewById(R.id.line_chart);
        // Three samples; the pairs 1,102 2,108 3,109 give the maximum 109, and their mean, 319 / 3
        // ≈ 106.3, agrees with the 106 shown.
        assertEquals(3, chart.getData().getEntryCount());
        assertEquals(109f, chart.getData().getYMax(), 0f);
        // Each sample is labelled with its second.
        List<Entry> samples = chart.getData().getDataSets().get(0).getEntries();
        // The x-axis formatter labels the first sample 1 and the third 3.
        assertEquals("1 3", chart.getXAxis().getLabel(samples.get(0).getX()) + " " + chart.getXAxis().getLabel(samples.get(2).getX()));
        // The summary also writes the samples to the /end_workout Wear path as second,bpm pairs
        // joined by ::.
        assertEquals("1,102::2,108::3,109", wear("/end_workout").get("hr_data"));
        // The Strava and Fitbit exports arrive later, so each list is waited on until it has
        // exactly one new activity.
        waitUntil("the exports", () -> strava().length() == strava + 1 && fitbit().length() == fitbit + 1);
        JSONObject stravaActivity = strava().getJSONObject(strava), fitbitActivity = fitbit().getJSONObject(fitbit);
        // Strava gets the 3-second duration in seconds and Fitbit in milliseconds, 3 × 1000 =
        // 3000.
        assertEquals("Morning Flow 3", stravaActivity.getString("name") + " " + stravaActivity.getInt("elapsed_time"));
        assertEquals("Morning Flow 3000", fitbitActivity.getString("activityName") + " " + fitbitActivity.getInt("durationMillis"));
        // Google Fit must hold exactly one new data set.
        assertEquals(googleFit + 1, googleFit().size());

        // Built again by the system, the activity keeps the summary and its photo screen, and they keep the workout; no second export.
        VideoPlayActivity again = sPlay.recreate().get();
        assertEquals("Morning Flow with Maya Torres", text(again, R.id.text_message));
        tap(again, R.id.btn_share);
        waitUntil("the photo screen", () -> fragment(again) instanceof SharePhotoFragment);
        // Recreating while the photo screen shows must keep that screen and its workout; an
        // unchanged Google Fit count shows no export ran again.
        VideoPlayActivity photo = sPlay.recreate().get();
        assertEquals("Morning Flow Maya Torres", text(photo, R.id.text_title) + " " + text(photo, R.id.text_instructor));
        assertEquals(googleFit + 1, googleFit().size());

        // Back from the photo screen builds the summary again without a second export.
        photo.onBackPressed();
        waitUntil("back to the summary", () -> fragment(photo) instanceof PostWorkoutFragment && photo.findViewById(R.id.line_chart) != null);
        assertEquals(googleFit + 1, googleFit().size());

        // A second workout in the same session charts only its own samples.
        play = workout(video(1, 101));
        VideoPlayActivity second = play;
        waitUntil("the second summary", () -> fragment(second) instanceof PostWorkoutFragment);
        // Three entries, not six, show the chart holds only this workout's samples.
        assertEquals(3, ((LineChart) play.findViewById(R.id.line_chart)).getData().getEntryCount());

        // Each manual tap adds one export, so the first workout, the second and these taps make
        // three new activities on Strava and on Fitbit and three new Google Fit data sets.
        tap(play, R.id.btn_strava);
        tap(play, R.id.btn_fitbit);
        tap(play, R.id.btn_google_fit);
        waitUntil("the manual exports", () -> strava().length() == strava + 3 && fitbit().length() == fitbit + 3);
        assertEquals(googleFit + 3, googleFit().size());
    }

    @Test
    public void sharePhotoDrawsTheStatsOnThePictureAndSharesItThroughTheFileProvider() throws Exception {
        // Both permissions are granted up front, and cameras 0 and 1 give a back and a front
        // camera to switch between.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        VideoPlayActivity play = finishedWorkout();
        while (nextStartedActivity() != null) ;
        tap(play, R.id.btn_share);
        waitUntil("the photo screen", () -> fragment(play) instanceof SharePhotoFragment);
        // The photo screen shows the workout's title, instructor, average heart rate and calories.
        assertEquals("Morning Flow Maya Torres 106 0", text(play, R.id.text_title) + " " + text(play, R.id.text_instructor)
                + " " + text(play, R.id.text_hr) + " " + text(play, R.id.text_calories));

        CameraView camera = play.findViewById(R.id.camera_preview);
        // Switching must leave the preview facing front.
        tap(play, R.id.btn_switch_camera);
        assertEquals(Facing.FRONT, camera.getFacing());

        tap(play, R.id.btn_photo);
        // deliverPicture hands CameraView a JPEG through its callback; once processed, the cancel
        // label reads Cancel and the next photo tap shares.
        deliverPicture(camera);
        waitUntil("the picture", () -> "Cancel".equals(text(play, R.id.text_cancel)));
        tap(play, R.id.btn_photo);
        // Sharing starts a chooser around an image/jpeg send intent whose stream is a URI under
        // the app's FileProvider authority; querying it must find a file with a positive size.
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norvelin.reflect_android.provider", uri.getAuthority());
        try (Cursor file = app().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }

        // Cancel with a picture asks to delete it; accepting clears the picture and turns the
        // label back to Back, and a second Cancel returns to the summary.
        tap(play, R.id.btn_cancel);
        assertEquals("Would you like to delete the current picture?", dialogMessage());
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Back", text(play, R.id.text_cancel));
        tap(play, R.id.btn_cancel);
        waitUntil("back to the summary", () -> fragment(play) instanceof PostWorkoutFragment);
    }

    @Test
    public void sharePhotoAfterADenialExplainsAndAsksAgain() throws Exception {
        // Dexter keeps one request at a time: drop one that an earlier test left open (its activity never ran).
        Field open = Dexter.class.getDeclaredField("instance");
        open.setAccessible(true);
        open.set(null, null);
        // With the rationale set to show for the camera, the photo screen's request is expected to
        // explain itself in a dialog.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        VideoPlayActivity play = finishedWorkout();
        while (nextStartedActivity() != null) ;
        tap(play, R.id.btn_share);
        // Dexter starts its own activity for the request; it is built by hand from that intent and
        // idled so its dialog shows.
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, nextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permissions required for taking photo to share", dialogMessage());
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull(asked);
        // Denied again, the photo screen closes.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitUntil("back to the summary", () -> fragment(play) instanceof PostWorkoutFragment);
    }

    private static VideoPlayActivity finishedWorkout() throws Exception {
        // Each call signs in, launches MainActivity and connects the shared mirror before starting
        // the Morning Flow workout.
        signIn(ALEX);
        launch(MainActivity.class, new Intent(app(), MainActivity.class));
        connectMirror();
        VideoPlayActivity play = workout(video(1, 101));
        // The summary fragment replaces the workout once it ends, so the wait covers the whole
        // workout.
        waitUntil("the workout summary", () -> fragment(play) instanceof PostWorkoutFragment);
        return play;
    }

    private static VideoPlayActivity workout(Video video) {
        // The controller is stored before returning, so sPlay.recreate() applies to this activity.
        sPlay = Robolectric.buildActivity(VideoPlayActivity.class, new Intent(app(), VideoPlayActivity.class).putExtra("EXTRA_VIDEO", video)).setup();
        return sPlay.get();
    }

    private static Video video(int category, int id) throws Exception {
        // The video is looked up by id in the backend's list for the category and its JSON wrapped
        // in Video; an id not in the list fails the test.
        JSONArray videos = new JSONArray(backend("GET", "https://api.workout-service.example/v1/videos/" + category, null, ALEX));
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getInt("id") == id) return new Video(videos.getJSONObject(i));
        }
        throw new AssertionError("no video " + id);
    }

    /** A tap on a ButterKnife button, which takes one tap per frame: the frame then passes. */
    private static Fragment fragment(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void openVideo(MainActivity main, String category, String video) {
        // Rows are clicked by their text, the category then the video, and the wait ends once the
        // details screen with its Start button is shown.
        clickRow(main, R.id.recycler_categories, category);
        clickRow(main, R.id.recycler_video_list, video);
        waitUntil("the details", () -> main.findViewById(R.id.btn_start) != null);
    }

    /** A camera on the device, as Camera1 reports it. */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** What the sign-in library keeps once the member grants Google Fit access: the account with the granted scope. */
    private static void signInToGoogleFit() throws Exception {
        // The options ask to write heart-rate data; the stored account carries their first implied
        // scope as granted.
        FitnessOptions fit = FitnessOptions.builder().addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE).build();
        JSONObject account = new JSONObject().put("expirationTime", "4102444800").put("obfuscatedIdentifier", "alex")
                .put("grantedScopes", new JSONArray().put(fit.getImpliedScopes().get(0).getScopeUri()));
        zzp.zzd(app()).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa(account.toString()));
    }

    private static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Start tracking, setProgress, then stop tracking, the order a drag produces, so the
        // listener sees the change between the two touch callbacks.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** What the camera hands CameraView after a snapshot: a JPEG, through the engine's callback. */
    private static void deliverPicture(CameraView camera) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed at quality 90 gives small, valid JPEG bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // PictureResult.Stub's no-argument constructor is not public, so it is opened by
        // reflection; the stub's facing follows the view's current camera, front after the switch.
        Constructor<PictureResult.Stub> make = PictureResult.Stub.class.getDeclaredConstructor();
        make.setAccessible(true);
        PictureResult.Stub stub = make.newInstance();
        stub.isSnapshot = true;
        stub.data = jpeg.toByteArray();
        stub.format = PictureFormat.JPEG;
        stub.facing = camera.getFacing();
        ((CameraEngine.Callback) field(CameraView.class, "mCameraCallbacks", camera)).dispatchOnPictureTaken(stub);
    }

    private static String oauthCode(String authorizeUrl) throws Exception {
        Request request = new Request.Builder().url(authorizeUrl).build();
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build().newCall(request).execute()) {
            // Redirects are off so the authorize response's Location is read directly, and its
            // code parameter is returned.
            return Uri.parse(response.header("Location")).getQueryParameter("code");
        }
    }

    private static JSONArray strava() {
        try {
            // Lists Strava activities with the stored token; exceptions become AssertionError so
            // the call can sit inside waitUntil lambdas.
            return new JSONArray(backend("GET", "https://www.strava.com/api/v3/athlete/activities", null,
                    PreferenceUtil.getStringPref(app(), "stravaAccessToken")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONArray fitbit() {
        try {
            // Fitbit's list answer is an object, so the activities array is taken from it.
            return new JSONObject(backend("GET", "https://api.fitbit.com/1/user/-/activities/list.json", null,
                    PreferenceUtil.getStringPref(app(), FitbitUtil.ACCESS_TOKEN_KEY))).getJSONArray("activities");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The data sets the Google Fit stand-in received. */
    private static Collection<?> googleFit() throws Exception {
        // sInserted is a static field, so it is read with a null owner.
        return (Collection<?>) field(Class.forName("com.google.android.gms.fitness.HistoryClient"), "sInserted", null);
    }

    /** The values last put on a Wear data path. */
    private static Map<?, ?> wear(String path) throws Exception {
        // sItems is static and keyed by path; a path never written fails the assertNotNull,
        // otherwise the item's mValues map is returned.
        Object item = ((Map<?, ?>) field(Class.forName("com.google.android.gms.wearable.DataClient"), "sItems", null)).get(path);
        assertNotNull(item);
        return (Map<?, ?>) field(item.getClass(), "mValues", item);
    }

    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones;
        // owner is null for a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
