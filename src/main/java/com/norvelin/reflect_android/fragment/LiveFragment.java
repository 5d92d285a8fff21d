/*
 * Shows the live-class schedule as a list, filtered to one day picked on a week calendar and to an
 * optional category picked in a horizontal list. onActivityCreated sets up the widgets and fetches
 * the schedule over HTTP. The callback parses and sorts the classes off the main thread, then
 * posts to the main thread, where updateRecycler filters mLiveVideos through filterLiveVideos and
 * filterLogic. Date, category and resume changes update mFilterDate or mFilterCategory and call
 * updateRecycler, which also sends the filter to the Reflect. Tapping a class starts playback
 * after checks, and count me in saves its id and opens the calendar app.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.MediaPlayerActivity;
import com.norvelin.reflect_android.activity.VideoPlayActivity;
import com.norvelin.reflect_android.adapter.LiveCategoryAdapter;
import com.norvelin.reflect_android.adapter.LiveVideoAdapter;
import com.norvelin.reflect_android.model.Category;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.util.CommandUtil;
import com.norvelin.reflect_android.util.DateUtil;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.FileUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.norvelin.reflect_android.util.manager.SelectedCategoryManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.DayOfWeek;

public class LiveFragment extends Fragment implements LiveVideoAdapter.OnClickListener, LiveCategoryAdapter.OnClickListener {
    private static final String TAG = "LiveFragment";
    @BindView(R.id.recycler_live_video_list) RecyclerView mRecyclerView;
    @BindView(R.id.recycler_live_categories) RecyclerView mRecyclerCategories;
    @BindView(R.id.calendarWeekView)
    MaterialCalendarView mCalendarView;
    @BindView(R.id.loading_view) ProgressBar mLoadingView;
    @BindView(R.id.text_empty_state) TextView mEmptyState;
    /**
     * The day the list is filtered to, always set through DateUtil.zeroOutToDay so filterLogic can
     * compare it with equals; while null, every date passes.
     */
    private Date mFilterDate;
    /**
     * Null means no category filter; onCategorySelected sets and clears it, and onResume resets
     * it.
     */
    private Category mFilterCategory;
    /**
     * Null until a schedule response is parsed; it is written on the network callback thread and
     * read on the main thread by updateRecycler.
     */
    private ArrayList<LiveVideo> mLiveVideos;

    public LiveFragment() { }

    /**
     * The arguments are an empty Bundle, and nothing in this class reads them back.
     */
    public static LiveFragment newInstance() {
        Bundle args = new Bundle();
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        // Binding fills the @BindView fields, so every method that touches the views must run
        // after onCreateView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A bare "schedule" command goes out before any filter is known; updateRecycler later
        // sends one that carries a category and a date.
        ReflectManager.getInstance().sendUiCommand(new CommandUtil.Command("schedule"));
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setActionBarTitle(R.string.live);
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        // Setup runs before the fetch so that mFilterDate and the widgets exist before any
        // response can reach updateRecycler.
        setupCalendar();
        setupCategories();
        setupRecycler();
        // Loading stays visible until the schedule arrives or fails, and updateRecycler shows the
        // empty state only when loading is hidden. So an empty list while fetching never shows the
        // empty message.
        mLoadingView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        // Both callbacks run off the main thread, so every view change below is posted to the main
        // looper.
        NetworkUtil.getInstance().getCall(getContext(), "https://api.fitness-host.example/v1/schedule", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showScheduleFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success reply is closed and ends loading through showScheduleFailed, just
                // like a network failure.
                if (!response.isSuccessful())  {
                    response.close();
                    showScheduleFailed();
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                String body = response.body().string();
                try {
                    JSONArray array = new JSONArray(body);
                    ArrayList<LiveVideo> liveVideos = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        liveVideos.add(new LiveVideo(obj));
                    }
                    // Sorted by start time ascending, so each day lists its earliest class first;
                    // filterLiveVideos keeps this order.
                    liveVideos.sort(new Comparator<LiveVideo>() {
                        @Override
                        public int compare(LiveVideo video, LiveVideo video1) {
                            return Long.compare(video.getDateActual().getTime(), video1.getDateActual().getTime());
                        }
                    });
                    // Assigned on the network thread before the post; the posted runnable then
                    // reads it on the main thread.
                    mLiveVideos = liveVideos;

                    // A detached fragment has no activity to supply a looper, so the parsed list
                    // is kept but the views are left untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    // update ui on ui thread
                    Handler handler = new Handler(getActivity().getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Loading is hidden before updateRecycler runs so that an empty
                            // filtered result can show the empty-state text.
                            mLoadingView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            updateRecycler();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is treated the same as a failed request.
                    showScheduleFailed();
                }
            }
        });
    }

    /**
     * A schedule that cannot be read ends the loading too, so updateRecycler shows the empty
     * state instead of the spinner.
     */
    private void showScheduleFailed() {
        // Without an activity there is no looper to post to, so nothing is shown.
        if (getActivity() == null) {
            return;
        }
        // mLiveVideos is left as it was, so if no schedule ever loaded the filtered list is empty
        // and the empty state appears.
        new Handler(getActivity().getMainLooper()).post(() -> {
            mLoadingView.setVisibility(View.GONE);
            updateRecycler();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume snaps the calendar back to today, clears the category filter and filters
        // again. On first show this follows onActivityCreated, so loading is still visible unless
        // the schedule has already arrived.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 but CalendarDay.from takes 1 to 12, e.g. March is 2 here
        // and 3 there.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mCalendarView.setSelectedDate(CalendarDay.from(year, month, day));

        mFilterDate = DateUtil.zeroOutToDay(calendar.getTime());
        mFilterCategory = null;
        updateRecycler();
    }

    private void setupCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // convert to ISO numbering (Monday = 1 ... Sunday = 7)
        int dayOfWeekNum = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;

        // initially select todays date
        mCalendarView.setSelectedDate(CalendarDay.from(year, month, day));

        // start the week on today and disallow earlier dates
        mCalendarView.state().edit().setFirstDayOfWeek(DayOfWeek.of(dayOfWeekNum)).setMinimumDate(CalendarDay.from(year, month, day)).commit();

        mFilterDate = DateUtil.zeroOutToDay(cal.getTime());

        // The listener reuses the captured cal and overwrites only year, month and day;
        // zeroOutToDay then drops the time of day left over from setup.
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                int day = date.getDay();
                // Turns CalendarDay's 1-based month back into Calendar's 0-based month.
                int month = date.getMonth() - 1;
                int year = date.getYear();
                cal.set(year, month, day);
                mFilterDate = DateUtil.zeroOutToDay(cal.getTime());
                updateRecycler();
            }
        });
    }

    private void setupCategories() {
        // Without a context no adapter can be built, so the category list stays empty.
        if (getContext() == null) {
            return;
        }
        ArrayList<Category> categories = SelectedCategoryManager.getInstance().getLiveCategories();
        LinearLayoutManager categoryManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerCategories.setLayoutManager(categoryManager);
        LiveCategoryAdapter adapter = new LiveCategoryAdapter(getContext(), categories, this);
        mRecyclerCategories.setAdapter(adapter);
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Runs on the main thread whenever the data or a filter changes. The empty state shows only
     * when the filtered list is empty and loading is hidden; otherwise the list shows, even when
     * empty. Each call builds a new adapter instead of updating the old one.
     */
    private void updateRecycler() {
        updateReflectFilter();
        ArrayList<LiveVideo> filtered = filterLiveVideos(mLiveVideos);
        if (filtered.size() == 0 && mLoadingView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyState.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyState.setVisibility(View.GONE);
        }

        LiveVideoAdapter adapter = new LiveVideoAdapter(getContext(), filtered, this);
        mRecyclerView.setAdapter(adapter);
    }

    private void updateReflectFilter() {
        // "none" stands for no category in the command sent to the Reflect; the date goes as
        // DateUtil.dateToString of the zeroed filter day.
        String category = "none";
        if (mFilterCategory != null) {
            category = mFilterCategory.getName();
        }
        CommandUtil.Command command = new CommandUtil.Command("schedule",
                category, DateUtil.dateToString(mFilterDate) );
        ReflectManager.getInstance().sendUiCommand(command);
    }

    private ArrayList<LiveVideo> filterLiveVideos(ArrayList<LiveVideo> videos) {
        // A null list covers the time before any schedule has been parsed.
        if (videos == null || videos.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<LiveVideo> result = new ArrayList<>();
        for (LiveVideo video : videos) {
            Date date = video.getDateActual();
            // Zeroing the class start lets a class at 18:30 match a filter day set to 00:00 of the
            // same date.
            Date zeroedOut = DateUtil.zeroOutToDay(date);
            if (filterLogic(zeroedOut, video.getCategory())) {
                result.add(video);
            }
        }
        return result;
    }

    /**
     * Both tests must pass, and a null filter passes its own test. Categories match by exact,
     * case-sensitive name: a "Yoga" filter keeps a class in "Yoga" but not one in "yoga".
     */
    private boolean filterLogic(Date date, String category) {
        boolean resultDate = false;
        boolean resultCategory = false;
        if (mFilterDate == null) {
            resultDate = true;
        } else if (mFilterDate.equals(date)) {
            resultDate = true;
        }
        if (mFilterCategory == null) {
            resultCategory = true;
        } else if (mFilterCategory.getName().equals(category)) {
            resultCategory = true;
        }
        return resultDate && resultCategory;
    }

    @Override
    public void onLiveVideoSelected(LiveVideo video) {
        // Checks run in order: subscription, live status, attached activity, then Reflect
        // connection. The first failing check returns, and every check except the activity check
        // tells the user why.
        if (!CurrentUserManager.getInstance().isPlanActive()) {
            // A missing plan is reported to the Reflect through sendCommand rather than
            // sendUiCommand, and a toast is shown as well.
            ReflectManager.getInstance().sendCommand(new CommandUtil.Command("subscriptionError"));
            Toast.makeText(getContext(), "No Active Subscription", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!video.isLive()) {
            DialogUtil.showSimpleDialog(getContext(), "Class is not live",
                    "This class is not live yet. Tap count me in to mark this live workout on your calendar.");
            return;
        }

        if (getActivity() == null) {
            return;
        }
        if (!ReflectManager.getInstance().checkConnectionState()) {
            DialogUtil.showSimpleDialog(getContext(), "No Reflect Connected", "Please connect to your reflect to continue.");
            return;
        }
        // The whole LiveVideo travels under EXTRA_LIVE, so VideoPlayActivity reads the class from
        // that extra.
        Intent videoPlayIntent = new Intent(getContext(), VideoPlayActivity.class);
        videoPlayIntent.putExtra("EXTRA_LIVE", video);
        startActivity(videoPlayIntent);
    }
    /**
     * Fetches this class's live entry by id and expects a JSON object whose video field holds the
     * stream URL. A failed request or a blank URL shows a toast; otherwise MediaPlayerActivity
     * opens with the URL and the device-play flag.
     */
    private void playLiveVideoOnDevice(LiveVideo video) {
        String url = "https://api.fitness-host.example/v1/live/" + video.getId();
        NetworkUtil.getInstance().getCall(getContext(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getContext(), "Failed to retrieve live video", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // getString throws JSONException when video is absent; that exception is only
                    // printed, so the user sees nothing.
                    String url = object.getString("video");
                    Handler handler = new Handler(Looper.getMainLooper());
                    // trim() makes a whitespace-only URL count as empty as well.
                    if (url.trim().isEmpty()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // empty video URL
                                Toast.makeText(getContext(), "Empty Live Url", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                            intent.putExtra("EXTRA_VIDEO_URL", url);
                            intent.putExtra("EXTRA_DEVICE_PLAY_LIVE", true);
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCountMeIn(LiveVideo video) {
        if (getActivity() == null) {
            return;
        }
        // save video to local storage
        String countMeInCurrent = FileUtil.read(getContext(), "countMeIn.txt");
        // A null read starts the file with just this id.
        if (countMeInCurrent != null) {
            String newCountMeIn = countMeInCurrent.concat(video.getId() + ",");
            FileUtil.write(getContext(), newCountMeIn, "countMeIn.txt");
        } else {
            FileUtil.write(getContext(), video.getId() + ",", "countMeIn.txt");
        }

        // start calendar app
        Intent calendarIntent = new Intent(Intent.ACTION_INSERT);
        calendarIntent.setDataAndType(CalendarContract.Events.CONTENT_URI, "vnd.android.cursor.dir/event");
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, video.getDateActual().getTime());
        // The end time adds getLength() times 1000 to the start in milliseconds, treating the
        // length as seconds, e.g. 2700 gives a 45-minute event.
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, video.getDateActual().getTime() + video.getLength() * 1000);
        calendarIntent.putExtra(CalendarContract.Events.TITLE, video.getName());
        // The activity is known to be non-null here because of the check at the top.
        getActivity().startActivity(calendarIntent);
    }

    @Override
    public void onCategorySelected(Category category, boolean selected) {
        // Any deselection clears the filter without checking that it was the current category, so
        // all classes show again.
        if (!selected) {
            mFilterCategory = null;
        }else {
            mFilterCategory = category;
        }
        updateRecycler();
    }
}
