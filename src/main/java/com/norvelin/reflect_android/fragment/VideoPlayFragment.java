/*
 * Runs the screen shown while a workout plays on a remote device reached through ReflectManager,
 * turning button and seek-bar input into commands for that device. It takes the device's answers
 * back through PlayListener callbacks, which it posts to the main looper before touching views. A
 * local countdown in mTime is ticked by a java.util.Timer, restored from saved state and restarted
 * by duration and buffer callbacks. Favorites and thumbs up or down ratings go out as HTTP calls
 * through NetworkUtil, and nearby watch nodes get a workout message. When the device reports the
 * workout's end, the summary is stored in EndOfWorkoutData and a PostWorkoutFragment replaces this
 * one.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.interfaces.MainInterface;
import com.norvelin.reflect_android.model.EndOfWorkoutData;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.model.UserRating;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.CommandUtil;
import com.norvelin.reflect_android.util.CustomBlurTransformation;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.FavoriteManager;
import com.norvelin.reflect_android.util.manager.RatingsManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a fragment that offers user specific functions like (un)favorite workouts and change
 * the volume of a workout.
 */
public class VideoPlayFragment extends Fragment implements ReflectManager.PlayListener {

    private static final String TAG = "PlayFragment";

    /**
     * Period of the countdown in milliseconds; each tick takes one from mTime, so mTime counts
     * seconds.
     */
    private static final long TIMER_INTERVAL = 1000;

    /**
     * Argument keys; newInstance writes only one of the two, so the other reads back as null.
     */
    private static final String VIDEO = "VIDEO";
    private static final String LIVE_VIDEO = "LIVE_VIDEO";

    @BindView(R.id.text_workout)
    TextView mTextTitle;
    @BindView(R.id.text_instructor)
    TextView mTextInstructor;
    @BindView(R.id.text_timer)
    TextView mTextTimer;
    @BindView(R.id.text_volume)
    TextView mTextVolume;
    @BindView(R.id.image_workout)
    ImageView mImageWorkout;
    @BindView(R.id.image_volume)
    ImageView mImageVolume;
    @BindView(R.id.image_blurred)
    ImageView mImageBlurred;
    @BindView(R.id.btn_play_pause)
    ToggleButton mBtnPlayPause;
    @BindView(R.id.btn_favorite)
    ToggleButton mBtnFavorite;
    @BindView(R.id.seek_volume)
    SeekBar mSeekVolume;
    @BindView(R.id.seek_brightness)
    SeekBar mSeekBrightness;
    @BindView(R.id.btn_bluetooth)
    ToggleButton mBtnBluetooth;
    @BindView(R.id.btn_heartRate)
    ToggleButton mBtnHeartRate;
    @BindView(R.id.seek_volume_mix)
    SeekBar volumeMix;
    @BindView(R.id.volume_mix_ui)
    LinearLayout volumeMixUi;
    @BindView(R.id.rating_up)
    ImageView ratingUp;
    @BindView(R.id.rating_down)
    ImageView ratingDown;


    /**
     * After setup at most one of these is non-null, and which one decides between the recorded and
     * the live UI, rating and favorite handling.
     */
    private Video mVideo;
    private LiveVideo mLiveVideo;

    /**
     * Remaining workout seconds, shown as m:ss and saved under "time"; the timer thread writes it
     * and the main thread reads it.
     */
    private int mTime;

    @BindView(R.id.blur_group)
    LinearLayout mBlurGroup;

    /**
     * Null means the countdown is paused or never started; playPauseTimer toggles on exactly this
     * test.
     */
    private Timer mTimer;
    /**
     * Volume on the device's 0 to 15 scale; mPreviousVolume is the last value actually sent, and
     * the comparison picks "up" or "down".
     */
    private int mVolume;
    private int mPreviousVolume;
    /**
     * Built while the bar is dragged and sent only on release; the previous one is compared by
     * reference to skip resending.
     */
    private CommandUtil.Command mVolumeCommand;
    private CommandUtil.Command mPreviousVolumeCommand;
    private int mVolumeMix;
    private int mPreviousVolumeMix;
    private CommandUtil.Command mVolumeMixCommand;
    private CommandUtil.Command mPreviousVolumeMixCommand;
    private int mBrightness;
    private int mPreviousBrightness;
    private CommandUtil.Command mBrightnessCommand;
    private CommandUtil.Command mPreviousBrightnessCommand;
    /**
     * A value of 1 marks the user's current vote; updateRating sets the pair so at most one is 1.
     */
    private int usersUpVoteRating = 0;
    private int usersDownVoteRating = 0;

    /**
     * The system rebuilds fragments through this constructor, after which the video comes only
     * from the arguments.
     */
    public VideoPlayFragment() {
    }

    /**
     * Only newInstance calls these, so each instance starts with one video kind set.
     */
    private VideoPlayFragment(Video video) {
        mVideo = video;
    }

    private VideoPlayFragment(LiveVideo video) {
        mLiveVideo = video;
    }

    /**
     * The video is passed through the constructor field and kept in the arguments, so a fragment
     * that the system builds again through the empty constructor reads it back.
     */
    public static VideoPlayFragment newInstance(Video videoToPlay) {
        Bundle args = new Bundle();
        args.putSerializable(VIDEO, videoToPlay);

        VideoPlayFragment fragment = new VideoPlayFragment(videoToPlay);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Live variant: the video is stored under LIVE_VIDEO, so mVideo reads back null and the live
     * UI is chosen.
     */
    public static VideoPlayFragment newInstance(LiveVideo videoToPlay) {
        Bundle args = new Bundle();
        args.putSerializable(LIVE_VIDEO, videoToPlay);

        VideoPlayFragment fragment = new VideoPlayFragment(videoToPlay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_play, container, false);
        // Fills the @BindView fields from the inflated view; they stay null until this runs.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments overwrite the constructor fields, as they are the only source once the
        // fragment was recreated.
        if (getArguments() != null) {
            mVideo = (Video) getArguments().getSerializable(VIDEO);
            mLiveVideo = (LiveVideo) getArguments().getSerializable(LIVE_VIDEO);
        }

        // A saved time exists only after onSaveInstanceState, so a recreated screen restarts the
        // countdown at once; a fresh one waits for onReceiveDuration.
        if(savedInstanceState != null && savedInstanceState.containsKey("time")) {
            mTime = savedInstanceState.getInt("time");
            setupTimer(mTime);
        } else {
            // Each workout charts only its own heart-rate samples.
            EndOfWorkoutData.getInstance().setHeartRateData(null);
        }
        // A recorded video is checked first; a live video is used only when no recorded one is
        // set.
        if(mVideo != null) {
            setVideoUI();
        } else if (mLiveVideo != null) {
            setLiveUI();
        }
        // Listeners attach after the UI is set up, and the volume label is drawn once from the
        // bar's current progress.
        mSeekVolume.setOnSeekBarChangeListener(volumeChangeListener);
        mSeekBrightness.setOnSeekBarChangeListener(brightnessChangeListener);
        volumeMix.setOnSeekBarChangeListener(volumeMixChangeListener);
        setVolumeUI(mSeekVolume.getProgress());
        mBtnPlayPause.setOnClickListener(playPauseListener);

        sendWearWorkoutMessage();

        getRating();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so onActivityCreated can resume the countdown after recreation.
        outState.putInt("time", mTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the timer thread so it no longer ticks or posts UI updates after the fragment is
        // gone.
        if(mTimer != null)
            mTimer.cancel();
    }
    /**
     * Fetches the user's ratings and, for the first entry whose video id matches, marks the
     * thumbs; live workouts have no ratings, so it returns at once.
     */
    private void getRating(){
        if (mVideo == null) {return;}
        RatingsManager ratingsManager = RatingsManager.getInstance();

        ratingsManager.updateRatings(getContext(), new MainInterface.RatingCallback() {
            @Override
            public void handleCallback(boolean success) {
                if (success) {
                    for (UserRating rate: ratingsManager.getRatings()
                    ) {
                        if (rate.getVideoId() == mVideo.getId()){
                            // The rating callback may arrive off the main thread, so the thumb
                            // icons are changed through the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                boolean like = rate.getLiked();

                                if (like){
                                    usersUpVoteRating = 1;
                                    usersDownVoteRating = 0;
                                    updateRating(1,0);
                                }else{
                                    usersDownVoteRating = 1;
                                    usersUpVoteRating = 0;
                                    updateRating(0,1);
                                }
                            });
                            // Only the first matching rating is used.
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers as play listener first, so the device's answers reach this fragment, then tells
     * the device which workout id to play.
     */
    private void setVideoUI() {
        ReflectManager manager = ReflectManager.getInstance();

        manager.setPlayListener(this);
        manager.sendUiCommand(new CommandUtil.Command("workout", Integer.toString(mVideo.getId())));

        mTextInstructor.setText(mVideo.getInstructor());
        mTextTitle.setText(mVideo.getName());
        ArrayList<Video> favorites = FavoriteManager.getInstance().getFavorites();
        // The button starts checked only if a favorites list exists and contains this video; a
        // null list leaves it unchecked.
        mBtnFavorite.setChecked(favorites != null && favorites.contains(mVideo));
        Glide.with(this)
                .load(mVideo.getImage())
                .into(mImageWorkout);
    }

    /**
     * Same registration as setVideoUI, but the device is told to join the live session instead of
     * a workout id.
     */
    private void setLiveUI() {
        ReflectManager manager = ReflectManager.getInstance();

        manager.setPlayListener(this);
        manager.sendUiCommand(new CommandUtil.Command("workout", "joinLive"));

        mTextInstructor.setText(mLiveVideo.getInstructor());
        mTextTitle.setText(mLiveVideo.getName());

        // Live workout image, once cropped round and once blurred as background
        Glide.with(this)
                .load(mLiveVideo.getImage())
                .circleCrop()
                .into(mImageWorkout);
        Glide.with(this)
                .load(mLiveVideo.getImage())
                .transform(new CustomBlurTransformation(getContext()))
                .into(mImageBlurred);

        // Favorites apply only to recorded videos, so the button is hidden and disabled here;
        // favoriteClick also returns when mVideo is null.
        mBtnFavorite.setVisibility(View.INVISIBLE);
        mBtnFavorite.setClickable(false);
        mBtnFavorite.setFocusable(false);

    }

    /**
     * The percentage label is set before the context check, so it updates even when detached.
     * Icons: 0 or less mutes, 1 to 60 is low, above 60 is high; for example 45 shows the low icon
     * and 75 the high one.
     */
    private void setVolumeUI(int progressInt) {
        // This is set as a percentage and as an icon corresponding to the volume level
        String volumeText = String.format(Locale.getDefault(), "%d%%", progressInt);
        mTextVolume.setText(volumeText);
        if(getContext() == null) return;
        Drawable volumeDrawable;
        if(progressInt <= 0){
            volumeDrawable = getContext().getDrawable(R.drawable.ic_volume_mute_black_24dp);
        } else if (progressInt <= 60){
            volumeDrawable = getContext().getDrawable(R.drawable.ic_volume_down_black_24dp);
        } else {
            volumeDrawable = getContext().getDrawable(R.drawable.ic_volume_up_black_24dp);
        }
        mImageVolume.setImageDrawable(volumeDrawable);
    }

    /**
     * Shows the new value at once, then restarts ticking even if the countdown was paused.
     */
    private void setupTimer(int seconds) {
        mTime = seconds;
        updateTimerUI();
        scheduleTimerTask();
    }

    private void scheduleTimerTask() {
        // A countdown already running is cancelled, so only one timer counts down.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks on the Timer thread; at zero it stops decrementing, but the timer keeps
                // firing until cancelled.
                if(mTime != 0) {
                    mTime = mTime - 1;
                    new Handler(Looper.getMainLooper()).post(() -> updateTimerUI());
                }
            }
        };
        // The first tick comes one second after scheduling, not at once.
        mTimer.schedule(timerTask, TIMER_INTERVAL, TIMER_INTERVAL);
    }

    private void updateTimerUI() {
        // Example: 125 seconds gives 2 minutes and 5 seconds, shown as "2:05".
        int min = mTime / 60;
        int sec = mTime % 60;
        mTextTimer.setText(String.format(Locale.getDefault(), "%d:%02d", min, sec));
    }

    /**
     *  Toggles the workout timer between paused and running
     */
    private void playPauseTimer() {
        // A running timer is cancelled and nulled to mark the pause; a paused one restarts only if
        // time remains, so at 0 nothing is scheduled.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        } else if (mTime > 0) {
            scheduleTimerTask();
        }
    }

    /**
     * Builds {"user":..., "video":..., "up":1, "down":0} for a thumbs up and the reverse for a
     * thumbs down; returns null if JSON building throws. It reads mVideo and the current user.
     */
    private String createRateBody(boolean up){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", CurrentUserManager.getInstance().getCurrentUser().getId());
            jsonObject.put("video", mVideo.getId());
            if(up){
                jsonObject.put("up", 1);
                jsonObject.put("down", 0);
            }else{
                jsonObject.put("up", 0);
                jsonObject.put("down", 1);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the vote; on any HTTP response the device is told to refresh ratings, while network
     * failures are ignored. The thumb icons are set by the caller without waiting for this.
     */
    private void sendRating(boolean up){
        NetworkUtil networkUtil = NetworkUtil.getInstance();
        String url = "https://api.workout-service.example/v1/ratings";
        String body = createRateBody(up);

        networkUtil.postCall(getContext(), url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ReflectManager.getInstance().sendCommand(new CommandUtil.Command("updateRatings"));
            }
        });
    }

    /**
     * Stores the vote pair and redraws both thumbs from it.
     */
    private void updateRating(int up, int down){
        usersUpVoteRating =up;
        usersDownVoteRating = down;

        updateThumbs();
    }

    /**
     * Each thumb is filled when its field is 1 and outlined otherwise; a detached fragment has no
     * context, so nothing is drawn.
     */
    private void updateThumbs(){
        if(getContext()==null)return;

        if(usersUpVoteRating == 1){
            ratingUp.setImageDrawable(getContext().getDrawable(R.drawable.ic_thumbsup_fill));
        }else{
            ratingUp.setImageDrawable(getContext().getDrawable(R.drawable.ic_thumbsup));
        }

        if(usersDownVoteRating == 1){
            ratingDown.setImageDrawable(getContext().getDrawable(R.drawable.ic_thumbsdown_fill));
        }else{
            ratingDown.setImageDrawable(getContext().getDrawable(R.drawable.ic_thumbsdown));
        }
    }

    private void sendWearWorkoutMessage() {
        // The thread uses the context taken here, as the fragment may be gone when it runs.
        Context context = getContext();
        if (context == null) return;

        // Tasks.await blocks and must not run on the main thread, so the node lookup and sends
        // happen on a new thread.
        new Thread(() -> {
            MessageClient messageClient = Wearable.getMessageClient(context);

            try {
                List<Node> nodes = Tasks.await(Wearable.getNodeClient(context).getConnectedNodes());
                for (Node node : nodes) {
                    // Only connected nodes reported as nearby get the "/workout" message.
                    if (node.isNearby()) {
                        messageClient.sendMessage(node.getId(), "/workout", "workout".getBytes())
                                .addOnSuccessListener(integer -> Log.d(TAG, "onSuccess: message successfully sent"));
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Publishes a data item at "/workout_data" whose duration is the current mTime.
     */
    private void sendWearData() {
        if (getContext() == null) return;

        PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/workout_data");
        dataMapRequest.getDataMap().putInt("heartrate", 92);
        dataMapRequest.getDataMap().putInt("calories", 200);
        dataMapRequest.getDataMap().putInt("duration", mTime);
        PutDataRequest request = dataMapRequest.asPutDataRequest();

        Wearable.getDataClient(getContext()).putDataItem(request)
                .addOnSuccessListener((DataItem dataItem) -> Log.d(TAG, "onSuccess: WearData sent"));
    }

    /**
     * Writes only the duration to the same "/workout_data" path, so a later call replaces the item
     * the other method put there.
     */
    private void sendDuration() {
        if (getContext() == null) return;

        PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/workout_data");
        dataMapRequest.getDataMap().putInt("duration", mTime);
        PutDataRequest request = dataMapRequest.asPutDataRequest();

        Wearable.getDataClient(getContext()).putDataItem(request)
                .addOnSuccessListener((DataItem dataItem) -> Log.d(TAG, "onSuccess: WearData sent"));
    }

    @OnClick(R.id.btn_bluetooth)
    void bluetoothClick(ToggleButton tb) {
        // The ToggleButton has already flipped itself on click; flipping it back keeps the shown
        // state until onBluetoothDeviceResponse reports the real one.
        tb.setChecked(!tb.isChecked());
        ReflectManager manager = ReflectManager.getInstance();

        // Checked means a device is connected, so the click asks to disconnect; otherwise it asks
        // to connect.
        if(tb.isChecked()) {
            manager.sendCommand(new CommandUtil.Command("disconnectBluetoothDevice"));
        } else {
            manager.sendCommand(new CommandUtil.Command("connectBluetoothDevice"));
        }
    }

    /**
     * Reverts the toggle and only requests a heart rate monitor connection while unchecked
     */
    @OnClick(R.id.btn_heartRate)
    void heartRateClick(ToggleButton hrb) {
        hrb.setChecked(!hrb.isChecked());
        ReflectManager manager = ReflectManager.getInstance();

        // There is no disconnect command; the checked state is changed only by
        // onHeartRateMonitorResponse.
        if(!hrb.isChecked()) {
            manager.sendCommand(new CommandUtil.Command("connectHeartRateMonitor"));
        }
    }

    @OnClick(R.id.btn_favorite)
    void favoriteClick() {
        if(mVideo == null) return;

        // With no favorites list loaded, the toggle is undone and no request is sent.
        if(FavoriteManager.getInstance().getFavorites() == null) {
            // Unable to add favorite since no favorites list is available
            mBtnFavorite.setChecked(false);
            Toast.makeText(getContext(), "Failed to add favorite", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "https://api.workout-service.example/v1/favorites/" +
                CurrentUserManager.getInstance().getCurrentUser().getId();
        // Stays empty if building the JSON throws, and the request is then sent with an empty
        // body.
        String json = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("video", mVideo.getId());
            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtil networkUtil = NetworkUtil.getInstance();
        // The button has already toggled, so checked now means add by POST and unchecked means
        // remove by DELETE. The button is not reverted on failure; FavoriteManager changes only on
        // a successful response.
        if(mBtnFavorite.isChecked()) {
            // Add to favorites
            networkUtil.postCall(getContext(), url, json, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Update the favorite manager
                    if (response.isSuccessful()) {
                        FavoriteManager.getInstance().addFavorite(mVideo);
                    }
                }
            });
        } else {
            // Remove from favorites
            networkUtil.deleteCallWithBody(getContext(), url, json, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before the status check and logged whether or not the
                    // delete succeeded.
                    String res = response.body().string();
                    if (response.isSuccessful()) {
                        FavoriteManager.getInstance().removeFavorite(mVideo);
                    }
                    Log.i(TAG, "TestResponse: " + res);
                }
            });
        }
    }

    @OnClick(R.id.rating_up)
    void onThumbsUp(){
        // The icons change at once, without waiting for the server to accept the vote.
        usersUpVoteRating = 1;
        usersDownVoteRating = 0;
        sendRating(true);
        updateRating(1,0);
    }

    @OnClick(R.id.rating_down)
    void onThumbsDown(){
        usersDownVoteRating = 1;
        usersUpVoteRating = 0;
        sendRating(false);
        updateRating(0,1);
    }

    /**
     * Sends the device a pause or play toggle and flips the local countdown to match; the
     * ToggleButton flips its own checked state on click.
     */
    private View.OnClickListener playPauseListener = (v) -> {
        ReflectManager manager = ReflectManager.getInstance();
        manager.sendCommand(new CommandUtil.Command("workout", "togglePausePlay"));

        // Always want to toggle the UI
        playPauseTimer();
    };

    /**
     * Maps progress 0 to 100 onto the 0 to 15 scale by integer division, so 50 gives 7 and 100
     * gives 15. Setting the progress in code, as onVolumeResponse does, also runs this and
     * rebuilds the stored command, but sending happens only when a touch ends.
     */
    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seek bar can range from 0 to 100
            setVolumeUI(progress);

            // Need to convert the percent value to a usable volume value
            // Examples: 80% translates to 12, 25% is 3, etc
            mVolume = (progress * 15) / 100;
            // A move that leaves the scaled value equal to the last sent value keeps the stored
            // command unchanged.
            if (mVolume == mPreviousVolume)
                return;

            if (mVolume > mPreviousVolume)
                mVolumeCommand = new CommandUtil.Command("masterVolume", "up", String.valueOf(mVolume));
            else {
                // Going down to 0 sends "mute" rather than "down".
                if(mVolume == 0)
                    mVolumeCommand = new CommandUtil.Command("masterVolume", "mute", String.valueOf(mVolume));
                else
                    mVolumeCommand = new CommandUtil.Command("masterVolume", "down", String.valueOf(mVolume));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Send the stored command as this was the last one
            if (mVolumeCommand != mPreviousVolumeCommand) {
                ReflectManager.getInstance().sendCommand(mVolumeCommand);
                mPreviousVolumeCommand = mVolumeCommand;
                mPreviousVolume = mVolume;
            }
        }
    };

    /**
     * Same drag-then-release scheme as the volume bar on the same 0 to 15 scale, without a label
     * or a mute case.
     */
    private SeekBar.OnSeekBarChangeListener volumeMixChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seek bar can range from 0 to 100

            // Need to convert the percent value to a usable volume value
            // Examples: 80% translates to 12, 25% is 3, etc
            mVolumeMix = (progress * 15) / 100;
            if (mVolumeMix == mPreviousVolumeMix)
                return;

            if (mVolumeMix > mPreviousVolumeMix)
                mVolumeMixCommand = new CommandUtil.Command("volume", "up", String.valueOf(mVolumeMix));
            else {
                mVolumeMixCommand = new CommandUtil.Command("volume", "down", String.valueOf(mVolumeMix));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Send the stored command as this was the last one
            if (mVolumeMixCommand != mPreviousVolumeMixCommand) {
                ReflectManager.getInstance().sendCommand(mVolumeMixCommand);
                mPreviousVolumeMixCommand = mVolumeMixCommand;
                mPreviousVolumeMix = mVolumeMix;
            }
        }
    };

    /**
     * Brightness follows the volume scheme: scaled to 0 to 15, stored while dragging, sent on
     * release.
     */
    private SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seek bar 0 to 100

            mBrightness = (progress * 15) / 100;
            if (mBrightness == mPreviousBrightness)
                return;

            if (mBrightness > mPreviousBrightness)
                mBrightnessCommand = new CommandUtil.Command("brightness", "up", String.valueOf(mBrightness));
            else {
                mBrightnessCommand = new CommandUtil.Command("brightness", "down", String.valueOf(mBrightness));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Send the stored command as this was the last one
            if (mBrightnessCommand != mPreviousBrightnessCommand) {
                ReflectManager.getInstance().sendCommand(mBrightnessCommand);
                mPreviousBrightnessCommand = mBrightnessCommand;
                mPreviousBrightness = mBrightness;
            }
        }
    };

    @Override
    public void onVolumeResponse(int volume) {
        // Inverse of the 15-step scaling: 12 becomes 80, which maps back to 12 when dragged; 15
        // becomes 100.
        int seekBarProgress = (volume * 100) / 15;

        new Handler(Looper.getMainLooper()).post(() -> mSeekVolume.setProgress(seekBarProgress));
    }

    @Override
    public void onBrightnessResponse(int brightness) {
        int seekBarProgress = (brightness * 100) / 15;

        new Handler(Looper.getMainLooper()).post(() -> mSeekBrightness.setProgress(seekBarProgress));
    }

    @Override
    public void onReceiveDuration(int duration) {

        // Restarts the countdown from the device's duration even if it was paused.
        new Handler(Looper.getMainLooper()).post(() -> setupTimer(duration));
    }

    @Override
    public void onBluetoothDeviceResponse(boolean isSet) {
        new Handler(Looper.getMainLooper()).post(() -> mBtnBluetooth.setChecked(isSet));
    }

    @Override
    public void onHeartRateMonitorResponse(boolean isSet) {
        new Handler(Looper.getMainLooper()).post(() -> mBtnHeartRate.setChecked(isSet));
    }

    @Override
    public void onBufferPause() {
        // The mirror's buffering notices set the timer's state rather than toggle it: a pause
        // stops only a running timer, so one that the user paused stays paused.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Unchecking the play button here does not fire its click listener, so no command goes
            // back to the device.
            mBtnPlayPause.setChecked(false);
            if (mTimer != null) {
                playPauseTimer();
            }
        });
    }

    @Override
    public void onBufferResume(int seconds) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mBtnPlayPause.setChecked(true);
            // The new time is used by the next tick; if a timer is already running it keeps
            // running, and the label changes at that tick.
            mTime = seconds;
            if (mTimer == null) {
                playPauseTimer();
            }
        });
    }

    @Override
    public void onHrDataReceived(String hrDataString) {
        // Chunks accumulate for the whole workout; onActivityCreated clears them only on a fresh
        // start, not after recreation.
        EndOfWorkoutData.getInstance().appendHrDataString(hrDataString);
    }

    @Override
    public void onWorkoutEnd(String summaryJson) {
        try {
            // A summary that fails to parse is only logged, and the screen stays where it is.
            JSONObject jsonObject = new JSONObject(summaryJson);
            EndOfWorkoutData.getInstance().setDataFromJSON(jsonObject);

            // Now need to let activity know to move to next fragment
            if(getActivity() != null) {
                if(mVideo != null) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, PostWorkoutFragment.newInstance(mVideo))
                            .commit();
                } else if(mLiveVideo != null) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, PostWorkoutFragment.newInstance(mLiveVideo))
                            .commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the volume mix controls; INVISIBLE keeps their layout space, so the rest of
     * the screen does not shift.
     */
    @Override
    public void onMedianetEnabled(boolean enabled) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (enabled){
                volumeMixUi.setVisibility(View.VISIBLE);
            }else{
                volumeMixUi.setVisibility(View.INVISIBLE);
            }
        });
    }
}
