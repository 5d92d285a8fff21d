/*
 * Shows the end-of-workout summary and sends the same totals to several export targets. onCreate
 * reads the chosen Video or LiveVideo back from the arguments and, on first creation only, starts
 * the Strava, Fitbit, Google Fit and wear exports. onActivityCreated then fills the bound views
 * and the heart-rate chart. All figures come from the EndOfWorkoutData singleton and the name from
 * CurrentUserManager, so both must be filled before this fragment starts. The Samsung Health parts
 * share mStore, mKeySet and mConnError, and setupSamsungHealth must run before anything that reads
 * mStore.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.EndOfWorkoutData;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.FitbitUtil;
import com.norvelin.reflect_android.util.GoogleFitUtil;
import com.norvelin.reflect_android.util.StravaUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class PostWorkoutFragment extends Fragment {

    /**
     * One tag for every Log call here, including those made on the wear thread and in task
     * listeners.
     */
    private static final String TAG = "PostWorkoutTag";

    /**
     * Bundle keys; each newInstance writes only one of them, so in onCreate getSerializable for
     * the other key gives null.
     */
    private static final String VIDEO = "VIDEO";
    private static final String LIVE_VIDEO = "LIVE_VIDEO";

    /**
     * At most one of mVideo and mLiveVideo is set, depending on which newInstance was called. It is
     * kept in the arguments too, and onCreate reads it back, so a fragment that the system builds
     * again through the no-argument constructor has it. Without arguments both stay null, and
     * every reader below has a branch for that case.
     */
    private Video mVideo;
    private LiveVideo mLiveVideo;

    @BindView(R.id.text_title) TextView mTextTitle;
    @BindView(R.id.text_message) TextView mTextMessage;
    @BindView(R.id.text_rank) TextView mTextRank;
    @BindView(R.id.text_duration) TextView mTextDuration;
    @BindView(R.id.text_hr_points) TextView mTextHrPoints;
    @BindView(R.id.text_average_hr) TextView mTextAverageHr;
    @BindView(R.id.text_calories) TextView mTextCalories;
    @BindView(R.id.line_chart) LineChart mLineChart;

    /**
     * Sets the field at once; onCreate sets it again from the arguments, which is the copy that
     * outlives a rebuild.
     */
    private PostWorkoutFragment(Video video) {
        this.mVideo = video;
    }

    private PostWorkoutFragment(LiveVideo liveVideo) {
        this.mLiveVideo = liveVideo;
    }

    /**
     * Used by the fragment framework when it rebuilds the fragment; the fields are then filled
     * only from the arguments.
     */
    public PostWorkoutFragment() {
    }

    public static PostWorkoutFragment newInstance(Video video) {
        Bundle args = new Bundle();
        args.putSerializable(VIDEO, video);
        PostWorkoutFragment fragment = new PostWorkoutFragment(video);
        fragment.setArguments(args);
        return fragment;
    }

    public static PostWorkoutFragment newInstance(LiveVideo liveVideo) {
        Bundle args = new Bundle();
        args.putSerializable(LIVE_VIDEO, liveVideo);
        PostWorkoutFragment fragment = new PostWorkoutFragment(liveVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_post_workout, container, false);
        // Fills the @BindView fields and hooks the four @OnClick methods through
        // PostWorkoutFragment_ViewBinding; every view read below depends on this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After newInstance(Video) mLiveVideo ends up null, and the other way round.
        if (getArguments() != null) {
            mVideo = (Video) getArguments().getSerializable(VIDEO);
            mLiveVideo = (LiveVideo) getArguments().getSerializable(LIVE_VIDEO);
        }
        // These exports run once per workout, not each time the view is built again (Back from the
        // photo screen). The buttons call the same methods, so a tap sends the same totals again.
        if (savedInstanceState == null) {
            stravaAddWorkout();
            fitbitAddWorkout();
            googleFitAddWorkout();
            // Both wear calls return at once: one starts its own thread, the other only queues an
            // asynchronous put.
            sendWearEndWorkoutMessage();
            sendWearData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views exist; it runs again each time the view is
        // rebuilt and reads the singleton afresh.
        setupUI();
        setupLineChart();
    }

    /**
     * With no current user, the title and message keep whatever text the layout gives them; the
     * five stats are always set.
     */
    private void setupUI() {
        User user = CurrentUserManager.getInstance().getCurrentUser();
        if (user != null) {
            // The title resource string is used as a format, with the user's first name as its one
            // argument.
            mTextTitle.setText(String.format(Locale.getDefault(), getString(R.string.post_workout_title), user.getFirstName()));

            if (mVideo != null) {
                // For example, name Yoga and instructor A give "Yoga with A".
                mTextMessage.setText(String.format(Locale.getDefault(), "%s with %s", mVideo.getName(), mVideo.getInstructor()));
            } else if (mLiveVideo != null) {
                mTextMessage.setText(String.format(Locale.getDefault(), "%s with %s", mLiveVideo.getName(), mLiveVideo.getInstructor()));
            }
        }

        // Each getter already returns display text, so no formatting happens here.
        mTextRank.setText(EndOfWorkoutData.getInstance().getRank());
        mTextDuration.setText(EndOfWorkoutData.getInstance().getDurationString());
        mTextHrPoints.setText(EndOfWorkoutData.getInstance().getHrPointsString());
        mTextAverageHr.setText(EndOfWorkoutData.getInstance().getAvgHrString());
        mTextCalories.setText(EndOfWorkoutData.getInstance().getCaloriesString());
    }

    /**
     * Returns before touching the chart if the fragment has no context; with no heart-rate samples
     * no data set is added and the chart shows its no-data text in grey.
     */
    private void setupLineChart() {
        if (null == getContext()) return;

        int colorWhite = getContext().getColor(R.color.colorWhite);
        int colorAccent = getContext().getColor(R.color.colorAccent);
        int colorPassiveGrey = getContext().getColor(R.color.colorPassiveGrey);

        mLineChart.setHighlightPerTapEnabled(false);
        mLineChart.setHighlightPerDragEnabled(false);

        List<Entry> entries = new ArrayList<>();
        final List<String> labels = new ArrayList<>();

        // Each row is read as [second, heart rate]. A sample's x value is its index, which
        // IndexAxisValueFormatter labels with point[0], and point[1] is the plotted heart rate.
        // Rows shorter than two elements throw ArrayIndexOutOfBoundsException.
        int[][] data = EndOfWorkoutData.getInstance().getHeartRateData();

        if (data != null && data.length != 0) {
            for (int[] point : data) {
                // For data {{0,90},{5,95},{10,100}} this adds entries (0,90), (1,95), (2,100) and
                // labels "0", "5", "10", so points are spaced one per sample whatever the gap in
                // seconds.
                entries.add(new Entry(entries.size(), point[1]));
                labels.add(String.format(Locale.getDefault(),"%d", point[0]));
            }

            LineDataSet dataSet = new LineDataSet(entries, "Heart Rate");
            dataSet.setColor(colorAccent);
            // Circles are not drawn, so the two circle colours have no visible effect unless this
            // is turned on.
            dataSet.setDrawCircles(false);
            dataSet.setCircleColor(colorAccent);
            dataSet.setCircleHoleColor(colorAccent);
            dataSet.setFillColor(colorAccent);
            dataSet.setDrawFilled(true);

            LineData lineData = new LineData(dataSet);
            lineData.setValueTextColor(colorWhite);
            // Point values are hidden, so the value text colour only matters if they are shown
            // again.
            lineData.setDrawValues(false);
            mLineChart.setData(lineData);
        }

        // The formatter turns each x index back into its label; granularity keeps axis steps on
        // whole indices so each label matches one sample.
        mLineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        mLineChart.getXAxis().setGranularityEnabled(true);
        mLineChart.getXAxis().setTextColor(colorWhite);

        // Starting the left axis at zero makes the filled area reach down to zero rather than to
        // the lowest heart rate.
        mLineChart.getAxisLeft().setAxisMinimum(0f);
        mLineChart.getAxisLeft().setTextColor(colorWhite);
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.getAxisRight().setTextColor(colorWhite);

        mLineChart.getLegend().setTextColor(colorWhite);
        mLineChart.setGridBackgroundColor(colorWhite);
        mLineChart.setNoDataTextColor(colorPassiveGrey);
        mLineChart.getDescription().setEnabled(false);
        mLineChart.invalidate();
    }

    /**
     * Built in setupSamsungHealth and read by the listener once the store connects.
     */
    private Set<HealthPermissionManager.PermissionKey> mKeySet;
    /**
     * Null until setupSamsungHealth runs; the listener and samsungHealthAddWorkout both pass it to
     * SDK classes.
     */
    private HealthDataStore mStore;
    /**
     * Passed to HealthDataStore in setupSamsungHealth; the SDK reports the outcome of
     * connectService through these callbacks.
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            Log.d(TAG, "Health data service is connected.");
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);

            try {
                // Any exception is only logged, so a permission failure leaves the fragment
                // running.
                pmsManager.isPermissionAcquired(mKeySet);
            } catch (Exception e) {
                Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
                Log.e(TAG, "Permission setting fails.");
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            Log.d(TAG, "Health data service is not available.");
            showConnectionFailureDialog(error);
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "Health data service is disconnected.");
        }
    };

    private void setupSamsungHealth() {
        if (null == getContext()) return;

        // Require permissions to write health data
        {
            // Each call builds a fresh set holding one write permission key, replacing any earlier
            // set.
            mKeySet = new HashSet<>();
            mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.heart_rate", HealthPermissionManager.PermissionType.WRITE));
        }

        // connectService does not return a result; success or failure arrives later in
        // mConnectionListener.
        mStore = new HealthDataStore(getContext(), mConnectionListener);
        mStore.connectService();
    }

    /**
     * Kept as a field so the OK click, which runs later, can resolve the same error.
     */
    private HealthConnectionErrorResult mConnError;

    private void showConnectionFailureDialog(HealthConnectionErrorResult error) {
        if (null == getContext()) return;

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        mConnError = error;
        String message = "Connection with Samsung Health is not available";

        // Only a resolvable error gets a specific message; for example code 4 with a resolution
        // gives "Please update Samsung Health", while the same code without one keeps the generic
        // text.
        if (mConnError.hasResolution()) {
            switch (error.getErrorCode()) {
                case 2:
                    message = "Please install Samsung Health";
                    break;
                case 4:
                    message = "Please update Samsung Health";
                    break;
                case 6:
                    message = "Please enable Samsung Health";
                    break;
                case 9:
                    message = "Please accept Samsung user agreement";
                    break;
                default:
                    message = "Please make Samsung Health available";
                    break;
            }
        }

        alert.setMessage(message);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (mConnError.hasResolution()) {
                    // resolve is given the host activity so the SDK can start its own resolution
                    // steps.
                    mConnError.resolve(getActivity());
                }
            }
        });

        // Without a resolution the dialog has only OK, whose click then does nothing but close it.
        if (error.hasResolution()) {
            alert.setNegativeButton("Cancel", null);
        }

        alert.show();
    }

    /**
     * Falls back to "Reflect Workout" when neither video is set; the Strava and Fitbit exports use
     * this name.
     */
    private String getWorkoutName() {
        if (mVideo != null) {
            return mVideo.getName();
        } else if (mLiveVideo != null) {
            return mLiveVideo.getName();
        } else {
            return "Reflect Workout";
        }
    }

    private void googleFitAddWorkout() {
        // Google Fit gets duration and average heart rate, but no name or calories.
        GoogleFitUtil.addWorkout(getContext(),
                EndOfWorkoutData.getInstance().getDuration(),
                EndOfWorkoutData.getInstance().getAvgHr());
    }

    private void stravaAddWorkout() {
        // Argument order here is name, duration, calories; the Fitbit call below puts calories
        // before duration.
        StravaUtil.safeAddWorkout(getContext(),
                getWorkoutName(),
                EndOfWorkoutData.getInstance().getDuration(),
                EndOfWorkoutData.getInstance().getCalories());
    }

    private void fitbitAddWorkout() {
        // Duration is multiplied by 1000, so 1800 is sent as 1800000; the product is computed in
        // int, so durations above 2147483 overflow.
        FitbitUtil.safeAddWorkout(getContext(),
                getWorkoutName(),
                EndOfWorkoutData.getInstance().getCalories(),
                EndOfWorkoutData.getInstance().getDuration() * 1000);
    }

    private void samsungHealthAddWorkout() {
        // Reads mStore, so setupSamsungHealth must have run and the store connected first.
        HealthDeviceManager deviceManager = new HealthDeviceManager(mStore);
        HealthDevice device = deviceManager.getLocalDevice();

        HealthData heartRateData = new HealthData();
        heartRateData.setSourceDevice(device.getUuid());
        heartRateData.putDouble("heart_rate", 128.0);
        // Both times come from separate Date objects, so end_time can be a millisecond after
        // start_time.
        heartRateData.putLong("start_time", new Date().getTime());
        heartRateData.putLong("end_time", new Date().getTime());

        HealthDataResolver resolver = new HealthDataResolver(mStore, null);
        HealthDataResolver.InsertRequest insertRequest = new HealthDataResolver.InsertRequest.Builder()
                .setDataType("com.samsung.health.heart_rate")
                .build();
        resolver.insert(insertRequest);
    }

    private void sendWearEndWorkoutMessage() {
        // The thread uses the context taken here, as the fragment may be gone when it runs.
        Context context = getContext();
        if (null == context) return;

        new Thread(() -> {
            MessageClient messageClient = Wearable.getMessageClient(context);
            try {
                NodeClient nodes = Wearable.getNodeClient(context);
                List<Node> deviceNodes = Tasks.await(nodes.getConnectedNodes());

                for (Node node : deviceNodes) {
                    // Only nodes reported as nearby get the message; each gets path "/workout"
                    // with the bytes of "postWorkout".
                    if (node.isNearby()) {
                        byte[] payload = "postWorkout".getBytes();

                        messageClient.sendMessage(node.getId(), "/workout", payload)
                                .addOnSuccessListener(result -> {
                                    Log.d(TAG, "onSuccess: message successfully sent");
                                });
                    }
                }
            } catch (ExecutionException | InterruptedException e) {
                // A failed or interrupted node lookup is printed and the thread ends; for the
                // sends only success is logged.
                e.printStackTrace();
            }
        }).start();
    }

    private void sendWearData() {
        if (null == getContext()) return;

        // One data item at path "/end_workout" holds all six values, which the wearable data layer
        // syncs to connected nodes.
        PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/end_workout");

        dataMapRequest.getDataMap().putString("rank", EndOfWorkoutData.getInstance().getRank());
        dataMapRequest.getDataMap().putInt("duration", EndOfWorkoutData.getInstance().getDuration());
        dataMapRequest.getDataMap().putDouble("hr_points", EndOfWorkoutData.getInstance().getHrPoints());
        dataMapRequest.getDataMap().putInt("avg_hr", EndOfWorkoutData.getInstance().getAvgHr());
        dataMapRequest.getDataMap().putInt("calories", EndOfWorkoutData.getInstance().getCalories());
        // The heart-rate samples go as one string from the singleton, not as the int rows the
        // chart reads.
        dataMapRequest.getDataMap().putString("hr_data", EndOfWorkoutData.getInstance().getHrDataAsString());

        PutDataRequest request = dataMapRequest.asPutDataRequest();
        Task<DataItem> putDataItemTask = Wearable.getDataClient(getContext()).putDataItem(request);

        putDataItemTask.addOnSuccessListener(
                item -> Log.d(TAG, "onSuccess: WearData sent")
        );
    }

    @OnClick(R.id.btn_share)
    void shareClick() {
        // Returns without navigating if the fragment is not attached to an activity.
        if (null == getActivity()) return;

        // Stay empty strings when neither video is set, unlike getWorkoutName, which falls back to
        // a default.
        String workoutName = "";
        String instructor = "";

        if (mVideo != null) {
            workoutName = mVideo.getName();
            instructor = mVideo.getInstructor();
        } else if (mLiveVideo != null) {
            workoutName = mLiveVideo.getName();
            instructor = mLiveVideo.getInstructor();
        }

        Fragment fragment = SharePhotoFragment.newInstance(workoutName, instructor);

        // replace destroys this view, and addToBackStack lets Back return to it. On return the
        // view is built again, without a second export.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Each of these three buttons logs its own name and sends the same totals again.
     */
    @OnClick(R.id.btn_google_fit)
    void googleFit() {
        Log.d(TAG, "googleFit: ");
        googleFitAddWorkout();
    }

    @OnClick(R.id.btn_strava)
    void strava() {
        Log.d(TAG, "strava: ");
        stravaAddWorkout();
    }

    @OnClick(R.id.btn_fitbit)
    void fitbit() {
        Log.d(TAG, "fitbit: ");
        fitbitAddWorkout();
    }
}
