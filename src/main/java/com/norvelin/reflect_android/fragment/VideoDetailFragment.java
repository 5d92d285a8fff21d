/*
 * Shows one video's details: title, image, gradient, description, instructor, rating counts and
 * favorite state. Callers build it with newInstance, which stores the video and position as
 * arguments, and onActivityCreated reads them back, fills the views and starts the ratings
 * request. The four vote fields are shared by the network callbacks, the thumbs handlers and
 * updateRating, which redraws icons and counts from them. OkHttp callbacks hand view work to the
 * main looper. On resume the fragment registers with ReflectManager so the Bluetooth and
 * heart-rate toggles follow the device's answers.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.MediaPlayerActivity;
import com.norvelin.reflect_android.activity.VideoPlayActivity;
import com.norvelin.reflect_android.adapter.RecommendedAdapter;
import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.interfaces.MainInterface;
import com.norvelin.reflect_android.model.Category;
import com.norvelin.reflect_android.model.UserRating;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.CommandUtil;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.FavoriteManager;
import com.norvelin.reflect_android.util.manager.RatingsManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.norvelin.reflect_android.util.manager.SelectedCategoryManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailFragment extends Fragment implements RecommendedAdapter.OnClickListener, ReflectManager.PlayListener
{

    private ArrayList<Video> mRecommended;
    /**
     * Set by the private constructor and again from the arguments in onActivityCreated. Only the
     * arguments survive a recreation, since the system then uses the empty constructor.
     */
    private Video mVideo;
    /**
     * The user's rating for this video, either found in RatingsManager's list after a reload or
     * created by the rate dialog.
     */
    private UserRating mRating;

    /**
     * Picks one of the four gradient drawables by modulo in onActivityCreated.
     */
    private int mPosition;
    /**
     * Set to true only when RatingsManager.updateRatings reports success. Until then onRateClick
     * shows an error toast instead of the dialog.
     */
    private boolean mRatingsRetrieved;

    /**
     * Keys for the video and position in the arguments bundle.
     */
    private static final String VIDEO = "VIDEO";
    private static final String POSITION = "POSITION";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon
     * screen orientation changes). The video and position are read back from the arguments.
     */
    public VideoDetailFragment()
    {
    }

    /**
     * Only newInstance calls this. The fields it sets are overwritten from the arguments when they
     * exist.
     */
    private VideoDetailFragment(Video video, int pos)
    {
        super();
        mVideo = video;
        mPosition = pos;
    }

    /**
     * Sets the fields and also writes both values into the arguments bundle, the copy that
     * onActivityCreated reads back after a recreation.
     */
    public static VideoDetailFragment newInstance(Video video, int pos)
    {
        // Instance Setup
        Bundle bundle = new Bundle();
        VideoDetailFragment instance = new VideoDetailFragment(video, pos);

        // args
        bundle.putSerializable(VIDEO, video);
        bundle.putInt(POSITION, pos);
        instance.setArguments(bundle);
        return instance;
    }

    // region Bindings

    @BindView(R.id.text_video_title)
    TextView mVideoTitle;
    @BindView(R.id.image_video_detail)
    ImageView mVideoImage;
    @BindView(R.id.gradient_view)
    ImageView gradientView;

    @BindView(R.id.btn_bluetooth)
    ToggleButton mBtnBluetooth;
    @BindView(R.id.btn_favorite)
    ToggleButton mBtnFavorite;
    @BindView(R.id.btn_heartRate)
    ToggleButton mBtnHeartRate;
    @BindView(R.id.btn_rate)
    ImageButton mBtnRate;
    @BindView(R.id.btn_share)
    ImageButton mBtnShare;
    @BindView(R.id.text_video_description)
    TextView mVideoDescription;
    @BindView(R.id.text_instructor)
    TextView mVideoInstructor;
    @BindView(R.id.btn_start)
    Button mBtnStartWorkout;

    @BindView(R.id.rating_up)
    ImageView ratingUp;
    @BindView(R.id.rating_up_count)
    TextView ratingUpCount;
    @BindView(R.id.rating_down)
    ImageView ratingDown;
    @BindView(R.id.rating_down_count)
    TextView ratingDownCount;

    /**
     * 0/1 flags for this user's own vote. Each thumbs handler and the ratings callback leave one
     * of them at 1 and the other at 0.
     */
    private int usersUpVoteRating = 0;
    private int usersDownVoteRating = 0;
    /**
     * Displayed totals for the video, filled from the server and then moved locally by the thumbs
     * handlers.
     */
    private int videoRatingsUpCount = 0;
    private int videoRatingsDownCount = 0;

    // endregion

    // region Overrides

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_video_details, container, false);
        // Fills every @BindView field and wires the @OnClick methods. This must run before
        // onActivityCreated touches any view.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Without a context the fragment is detached, so the method returns before using the views
        // or getDrawable.
        if (getContext() == null)
        {
            return;
        }
        // The arguments take priority over the constructor fields. If no arguments exist and
        // mVideo is null, the next line throws.
        if (getArguments() != null)
        {
            mVideo = (Video) getArguments().getSerializable(VIDEO);
            mPosition = getArguments().getInt(POSITION);
        }
        mVideoTitle.setText(mVideo.getName());
        Glide.with(this).load(mVideo.getImage()).into(mVideoImage);

        mBtnStartWorkout.setOnClickListener(startOnClick);
        mBtnFavorite.setOnClickListener(favoriteOnClick);

        ArrayList<Video> favorites = FavoriteManager.getInstance().getFavorites();
        // A null favorites list means the favorites are not loaded yet, so the toggle stays
        // unchecked.
        if (favorites != null)
        {
            if (favorites.contains(mVideo))
            {
                mBtnFavorite.setChecked(true);
            }
        }

        ArrayList<Integer> drawables = new ArrayList<>();
        drawables.add(R.drawable.gradient_cell_1);
        drawables.add(R.drawable.gradient_cell_2);
        drawables.add(R.drawable.gradient_cell_3);
        drawables.add(R.drawable.gradient_cell_4);

        // The position wraps over the four drawables. For example, position 5 gives 5 % 4 = 1,
        // which is gradient_cell_2.
        gradientView.setImageDrawable(getContext().getDrawable(drawables.get(mPosition % drawables.size())));
        mVideoDescription.setText(mVideo.getDescription());
        mVideoInstructor.setText(mVideo.getInstructor());

        // Asynchronous: the counts and thumb icons are filled in later by the network callbacks.
        getRatings();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The action bar shows the selected category's name. The cast assumes the host activity is
        // MainActivity.
        Category category = SelectedCategoryManager.getInstance().getSelectedCategory();

        if (getActivity() != null)
        {
            ((MainActivity)getActivity()).setActionBarTitle(category.getName());
        }

        // Registration is redone on every resume. This lets a fragment coming back from the back
        // stack receive the device responses again.
        ReflectManager.getInstance().setPlayListener(this);

        // Tells the device to preview this video, passing the id as a string; id 42 becomes "42".
        ReflectManager.getInstance().sendUiCommand(new CommandUtil.Command("workout", "preview", Integer.toString(mVideo.getId())));
    }

    // endregion

    // region Internal Methods

    private void getRatings()
    {
        // Assumes a current user is set; getCurrentUser() is dereferenced directly.
        int userId = CurrentUserManager.getInstance().getCurrentUser().getId();
        // GET of all ratings for this user. The callbacks run off the main thread, which is why
        // every view change below is posted to the main looper.
        NetworkUtil.getInstance().getCall(getContext(), "https://api.fitness-backend.example/v1/ratings/user/" + userId, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e)
            {
                // Failure is only logged. The counts stay as they were and mRatingsRetrieved stays
                // false.
                Log.d("Constraints", "Failed to get video ratings; " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException
            {
                if (response.body() != null)
                {
                    // The body is read into a string once, because an OkHttp body can be consumed
                    // only once.
                    String responseBody = Objects.requireNonNull(response.body()).string();
                    if (response.isSuccessful())
                    {
                        try
                        {
                            // Expects an array of objects. For example,
                            // [{"ratingsVideo":7,"thumbsUp":3,"thumbsDown":1}] with video id 7
                            // sets the counts to 3 and 1.
                            JSONArray ratings = new JSONArray(responseBody);
                            // Only the element for this video is used. Without one, both counts stay
                            // as they were, and the zero-or-previous values are still posted.
                            JSONObject ratingsForVideo = null;
                            // The loop condition stops at the first match, so later duplicates for
                            // the same video are ignored. optInt yields 0 when the key is absent.
                            for (int i = 0; i < ratings.length() && ratingsForVideo == null; i++)
                            {
                                if (ratings.getJSONObject(i).optInt("ratingsVideo") == mVideo.getId())
                                {
                                    ratingsForVideo = ratings.getJSONObject(i);
                                }
                            }
                            if (ratingsForVideo != null)
                            {
                                try
                                {
                                    // isNull is true for a missing key or a JSON null, and either
                                    // case keeps the previous count.
                                    if (!ratingsForVideo.isNull("thumbsUp"))
                                    {
                                        videoRatingsUpCount = ratingsForVideo.getInt("thumbsUp");
                                    }
                                    if (!ratingsForVideo.isNull("thumbsDown"))
                                    {
                                        videoRatingsDownCount = ratingsForVideo.getInt("thumbsDown");
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }

                            }

                            // The views can only be changed on the main thread, so the text update
                            // is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                ratingUpCount.setText(String.format(Locale.US, "%d", videoRatingsUpCount));
                                ratingDownCount.setText(String.format(Locale.US, "%d", videoRatingsDownCount));
                            });

                            // Reached only after a successful response that parsed as an array. It
                            // reloads the user's own ratings, which decide the thumb icons.
                            RatingsManager.getInstance().updateRatings(getContext(), new MainInterface.RatingCallback() {
                            @Override
                            public void handleCallback(boolean success)
                            {
                                if (success)
                                {
                                    // The first rating whose video id matches is used, and break
                                    // ends the search.
                                    for (UserRating rating : RatingsManager.getInstance().getRatings())
                                    {
                                        if (rating.getVideoId() == mVideo.getId())
                                        {
                                            mRating = rating;
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                setRatingUI(rating.getLiked());
                                                if (rating.getLiked())
                                                {
                                                    usersUpVoteRating = 1;
                                                    usersDownVoteRating = 0;
                                                    // updateRating here only redraws: the counts are
                                                    // left alone because the server totals already
                                                    // include this user's vote.
                                                    updateRating(1, 0);
                                                }
                                                else
                                                {
                                                    usersDownVoteRating = 1;
                                                    usersUpVoteRating = 0;
                                                    updateRating(0, 1);
                                                }
                                            });
                                            break;
                                        }
                                    }
                                    // Set on any successful reload, even when the user has no
                                    // rating for this video.
                                    mRatingsRetrieved = true;
                                }
                            }
                        });

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Closes the body after the string was read, whether or not the status was
                    // successful.
                    Objects.requireNonNull(response.body()).close();
                }
            }
        });
    }

    /**
     * Stores the flags, then redraws the thumb icons and both count texts from the fields. It
     * touches views, so callers run it on the main thread.
     */
    private void updateRating(int up, int down)
    {
        this.usersUpVoteRating = up;
        this.usersDownVoteRating = down;
        updateThumbs();

        ratingUpCount.setText(String.format(Locale.US, "%d", videoRatingsUpCount));
        ratingDownCount.setText(String.format(Locale.US, "%d", videoRatingsDownCount));
    }

    private View.OnClickListener upVoteOnClickListener = view -> {
        if (usersUpVoteRating != 1) {
            // adding a vote
            videoRatingsUpCount += 1;

            // if the user had voted, then changing their vote
            // remove down vote
            if (usersDownVoteRating == 1) {
                videoRatingsDownCount -= 1;
            }
            updateRating(1, 0);
        }
        else {
            // removing a vote
            videoRatingsUpCount -= 1;
            updateRating(0, 0);
        }
    };

    private View.OnClickListener downVoteOnClickListener = view -> {
        if (usersDownVoteRating != 1) {
            // adding a vote
            videoRatingsDownCount += 1;

            // if the user had voted, then changing their vote
            // remove up vote
            if (usersUpVoteRating == 1) {
                videoRatingsUpCount -= 1;
            }
            updateRating(0, 1);
        }
        else {
            // removing a vote
            videoRatingsDownCount -= 1;
            updateRating(0, 0);
        }
    };

    /**
     * Each thumb shows its filled icon only while its flag is 1. Returns early with no context,
     * since getDrawable needs one.
     */
    private void updateThumbs()
    {
        if (getContext() == null) {
            return;
        }
        if (usersUpVoteRating == 1) {
            ratingUp.setImageDrawable(getContext().getDrawable(R.drawable.ic_thumbsup_fill));
        } else {
            ratingUp.setImageDrawable(getContext().getDrawable(R.drawable.ic_thumbsup));
        }

        if (usersDownVoteRating == 1) {
            ratingDown.setImageDrawable(getContext().getDrawable(R.drawable.ic_thumbsdown_fill));
        } else {
            ratingDown.setImageDrawable(getContext().getDrawable(R.drawable.ic_thumbsdown));
        }
    }


    /**
     * Opens the chosen recommendation with position 1, which gives gradient_cell_2. The back stack
     * entry lets Back return to this video.
     */
    @Override
    public void onRecommendationSelected(Video video)
    {
        if (getActivity() == null)
        {
            return;
        }

        // Goes through newInstance so the new fragment keeps its video in arguments.
        VideoDetailFragment relatedVideoDetailFragment = VideoDetailFragment.newInstance(video, 1);

        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.fragment_container, relatedVideoDetailFragment)
                .addToBackStack("VideoDetails")
                .commit();
    }

    /**
     * Produces JSON like {"user":5,"video":7,"up":1,"down":0}. It returns null if a put throws.
     */
    private String createRateBody(boolean liked)
    {
        try
        {
            JSONObject body = new JSONObject();
            body.put("user", CurrentUserManager.getInstance().getCurrentUser().getId());
            body.put("video", mVideo.getId());
            if (liked)
            {
                body.put("up", 1);
                body.put("down", 0);
            }
            else
            {
                body.put("up", 0);
                body.put("down", 1);
            }

            return body.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends a rating off to the backend
     * @param upOrDown the target. true = up, false = down
     */
    private void sendRating(boolean upOrDown)
    {
        // The response status is not checked: any response sends an "updateRatings" command to the
        // device, while a network failure does nothing.
        NetworkUtil.getInstance().postCall(getContext(), "https://api.fitness-backend.example/v1/ratings", createRateBody(upOrDown), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e)
            {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException
            {
                ReflectManager.getInstance().sendCommand(new CommandUtil.Command("updateRatings"));
            }
        });
    }

    /**
     * Sets the rate button icon and one flag, leaving the other flag as it was. Callers set both
     * flags around this call.
     */
    private void setRatingUI(boolean upOrDown)
    {
        if (upOrDown)
        {
            // getResources().getDrawable with a null theme loads the drawable without theme
            // attributes.
            mBtnRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumb_up, null));
            usersUpVoteRating = 1;
        }
        else
        {
            mBtnRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumb_down, null));
            usersDownVoteRating = 1;
        }
        updateThumbs();
    }

    // endregion

    // region OnClick Listeners

    private View.OnClickListener startOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (getActivity() == null)
            {
                return;
            }
            Log.d("TESTTEST", "onVideoSelected: " + SelectedCategoryManager.getInstance().getSelectedCategory().getId());

            // Without a device connection, only nutrition videos can play, in MediaPlayerActivity
            // with the video URL. Every other category gets a dialog and returns.
            if (!ReflectManager.getInstance().checkConnectionState())
            {
                if (SelectedCategoryManager.getInstance().getSelectedCategory().getId() == Contracts.Category.NUTRITION)
                {
                    Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                    intent.putExtra("EXTRA_VIDEO_URL", mVideo.getVideoUrl());
                    startActivity(intent);

                }
                else
                {
                    DialogUtil.showSimpleDialog(getContext(), "No Reflect Connected", "Please connect to your reflect to continue.");
                }
                return;
            }

            // With a connection, the whole Video object travels as a serializable extra to
            // VideoPlayActivity.
            Intent intent = new Intent(getContext(), VideoPlayActivity.class);
            intent.putExtra("EXTRA_VIDEO", mVideo);
            startActivity(intent);
        }
    };

    private View.OnClickListener favoriteOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The favorites list is not loaded, so the automatic toggle is undone and the user is
            // told.
            if (FavoriteManager.getInstance().getFavorites() == null) {
                mBtnFavorite.setChecked(false);
                Toast.makeText(getContext(), "Failed to add favorite", Toast.LENGTH_SHORT).show();
                return;
            }
            String urlAddFavorite = "https://api.fitness-backend.example/v1/favorites/" + CurrentUserManager.getInstance().getCurrentUser().getId();

            // Stays empty if building the JSON fails, and the request is still sent.
            String jsonBody = "";
            try {
                JSONObject addJSON = new JSONObject();
                addJSON.put("video", mVideo.getId());
                jsonBody = addJSON.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetworkUtil networkUtil = NetworkUtil.getInstance();

            // ToggleButton flips its state before calling the click listener. Checked therefore
            // means the user just added the video.
            if (mBtnFavorite.isChecked()) {
                networkUtil.postCall(getContext(), urlAddFavorite, jsonBody, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The local list changes only on success. On failure the toggle keeps
                            // its new state.
                            FavoriteManager.getInstance().addFavorite(mVideo);
                        }
                    }
                });

            } else {
                networkUtil.deleteCallWithBody(getContext(), urlAddFavorite, jsonBody, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // Reads the body for the log line; requireNonNull throws if the response
                        // has no body.
                        String serverResponse = "TestResponse: " + Objects.requireNonNull(response.body()).string();
                        if (response.isSuccessful()) {
                            FavoriteManager.getInstance().removeFavorite(mVideo);
                        }
                        Log.i("Constraints", serverResponse);
                    }
                });
            }
        }
    };

    //region Button OnClicks

    @OnClick(R.id.btn_bluetooth)
    void bluetoothClick(ToggleButton button)
    {
        // Undoes the automatic toggle, so isChecked below is the state before the tap. The button
        // then waits for onBluetoothDeviceResponse to show the real state.
        button.setChecked(!button.isChecked());

        ReflectManager manager = ReflectManager.getInstance();

        // A button that was checked sends disconnect, and an unchecked one sends connect.
        if (button.isChecked())
        {
            manager.sendCommand(new CommandUtil.Command("disconnectBluetoothDevice"));
        }
        else
        {
            manager.sendCommand(new CommandUtil.Command("connectBluetoothDevice"));
        }
    }

    @OnClick(R.id.btn_heartRate)
    void heartRateClick(ToggleButton button)
    {
        // Same undo as the Bluetooth button: only a tap on an unchecked button sends a command,
        // and a checked one sends nothing.
        button.setChecked(!button.isChecked());

        ReflectManager manager = ReflectManager.getInstance();

        if (!button.isChecked())
        {
            manager.sendCommand(new CommandUtil.Command("connectHeartRateMonitor"));

        }
    }

    @OnClick(R.id.btn_rate)
    void onRateClick()
    {
        // The dialog is offered only after the user's ratings have loaded.
        if (mRatingsRetrieved)
        {
            DialogUtil.showRateDialog(getContext(), (dialog, which) -> {
                // Moves the counts as a thumbs tap does and sends the rating.
                onThumbsUp();
                // Runs after onThumbsUp has already set the flags, so this only swaps the rate
                // button icon.
                setRatingUI(true);
                mRating = new UserRating(mVideo.getId(), true);
                // The local rating list is not undone if the request fails.
                RatingsManager.getInstance().addRating(mRating);
            }, (dialog, which) -> {
                onThumbsDown();
                setRatingUI(false);
                mRating = new UserRating(mVideo.getId(), false);
                RatingsManager.getInstance().addRating(mRating);
            });
        }
        else
        {
            Toast.makeText(getContext(), "Error rating. Please try again.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A member has one vote per video: a repeat tap keeps the counts, and a switch from a down vote
     * moves it from the down count to the up count.
     */
    @OnClick(R.id.rating_up)
    void onThumbsUp() {
        // Example: 10 up and 4 down with a previous down vote (0,1) gives up 10+1-0=11 and down
        // 4-1=3. A repeat tap with (1,0) adds 0 and removes 0.
        videoRatingsUpCount += 1 - usersUpVoteRating;
        videoRatingsDownCount -= usersDownVoteRating;
        usersUpVoteRating = 1;
        usersDownVoteRating = 0;
        // The rating is posted without waiting for a result, so the screen updates at once.
        sendRating(true);
        updateRating(1, 0);
    }

    @OnClick(R.id.rating_down)
    void onThumbsDown() {
        // Mirror of onThumbsUp. Example: 11 up and 3 down with a previous up vote (1,0) gives down
        // 3+1-0=4 and up 11-1=10.
        videoRatingsDownCount += 1 - usersDownVoteRating;
        videoRatingsUpCount -= usersUpVoteRating;
        usersDownVoteRating = 1;
        usersUpVoteRating = 0;
        sendRating(false);
        updateRating(0, 1);
    }

    @OnClick(R.id.btn_share)
    void onShareClick()
    {
        if (getActivity() == null)
        {
            return;
        }
        // Hands the default share text to any app that accepts plain text via ACTION_SEND.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.default_share_message));
        getActivity().startActivity(intent);
    }

    // endregion

    // region PlayListener interface

    @Override
    public void onBluetoothDeviceResponse(boolean connected)
    {
        // Device responses may arrive off the main thread, so setChecked is posted. It does not
        // fire the OnClickListener, so no command is sent back.
        new Handler(Looper.getMainLooper()).post(() -> mBtnBluetooth.setChecked(connected));
    }

    @Override
    public void onHeartRateMonitorResponse(boolean connected)
    {
        // Same as the Bluetooth response: the heart-rate toggle shows the reported connection
        // state.
        new Handler(Looper.getMainLooper()).post(() -> mBtnHeartRate.setChecked(connected));
    }

    // endregion
}
