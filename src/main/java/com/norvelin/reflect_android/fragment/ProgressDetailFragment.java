/*
 * Shows one workout's details and a heart-rate bar chart. newInstance stores the Workout as JSON
 * in the arguments, and onActivityCreated parses it back over the instance passed to the
 * constructor, so the data survives recreation through the no-argument constructor. The text
 * fields are filled first; if the fragment is still attached, the image loads and setupChart draws
 * the bars. Views are bound in onCreateView and released in onDestroyView through the kept
 * Unbinder.
 */
package com.norvelin.reflect_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.Workout;
import com.norvelin.reflect_android.util.DateUtil;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Locale;

public class ProgressDetailFragment extends Fragment {
    /**
     * Arguments key under which newInstance stores the workout JSON.
     */
    private static final String WORKOUT = "WORKOUT";

    private Workout mWorkout;
    /**
     * Held from onCreateView until onDestroyView; unbinding nulls the view fields, so they must
     * not be used after that.
     */
    private Unbinder mUnbinder;

    // UI
    @BindView(R.id.text_title) TextView mTextTitle;
    @BindView(R.id.text_instructor) TextView mTextInstructor;
    @BindView(R.id.text_date_time) TextView mTextDateTime;
    @BindView(R.id.text_last_bpm) TextView mTextLastBpm;
    @BindView(R.id.text_hr_points) TextView mTextHrPoints;
    @BindView(R.id.text_hr_zone) TextView mTextHrZone;
    @BindView(R.id.text_calories) TextView mTextCalories;
    @BindView(R.id.text_rank) TextView mTextRank;
    @BindView(R.id.btn_view_leaderboard) Button mBtnViewLeaderboard;
    @BindView(R.id.image_workout) ImageView mImageView;
    @BindView(R.id.chart_heart_rate) HorizontalBarChart mBarChart;

    public ProgressDetailFragment() {} // Android requires empty constructor
    /**
     * The no-argument constructor leaves mWorkout null; onActivityCreated reads it back from the
     * JSON that newInstance keeps in the arguments.
     */
    public ProgressDetailFragment(Workout workout) {
        mWorkout = workout;
    }

    public static ProgressDetailFragment newInstance(Workout workout) {
        Bundle args = new Bundle();
        // Gson turns the workout into a string so it fits in the Bundle as a plain value.
        args.putString(WORKOUT, new Gson().toJson(workout));

        ProgressDetailFragment fragment = new ProgressDetailFragment(workout);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_detail, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the view is destroyed, even though the fragment itself may
        // live on.
        mUnbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the arguments carry the key, the parsed copy replaces the constructor's instance;
        // otherwise mWorkout is whatever the constructor set.
        if (getArguments() != null && getArguments().containsKey(WORKOUT)) {
            mWorkout = new Gson().fromJson(getArguments().getString(WORKOUT), Workout.class);
        }

        mTextTitle.setText(mWorkout.getName());

        mTextInstructor.setText(mWorkout.getInstructor());
        mTextDateTime.setText(DateUtil.workoutDateFormat(mWorkout.getCreatedAtDateActual()));
        mTextLastBpm.setText(String.format(Locale.getDefault(), "%d", mWorkout.getLastBpm()));
        mTextHrPoints.setText(String.format(Locale.getDefault(), "%d", 0));
        mTextHrZone.setText(String.format(Locale.getDefault(), "%d", mWorkout.getLastZone()));
        // Shows rank over field size, e.g. rank 3 of 12 gives "3/12".
        mTextRank.setText(String.format(Locale.getDefault(), "%d/%d", mWorkout.getRank(), mWorkout.getSize()));
        mTextCalories.setText(String.format(Locale.getDefault(), "%d", mWorkout.getCalories()));

        // The text above needs no context, but Glide and the chart colors do, so a detached
        // fragment stops here.
        if(getContext() == null) return;

        // Set image
        Glide.with(getContext()).load(mWorkout.getImage()).into(mImageView);

        setupChart();
    }

    /**
     * Adds bars only when both last BPM and average HR are nonzero: 142 and 128 give bar 0 "Last
     * HR" at 142 and bar 1 "Avg HR" at 128, in the accent color and animated over 2000 ms. If
     * either is 0, no data is set and the chart shows its no-data text in grey. The styling below
     * and the disabled highlighting apply in both cases.
     */
    private void setupChart() {
        if(getContext() == null) return;

        int white = getContext().getColor(R.color.colorWhite);
        int red = getContext().getColor(R.color.colorAccent);
        int greyText = getContext().getColor(R.color.colorPassiveGrey);

        mBarChart.setHighlightFullBarEnabled(false);
        mBarChart.setHighlightPerTapEnabled(false);
        mBarChart.setHighlightPerDragEnabled(false);

        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        if(mWorkout.getLastBpm() != 0 && mWorkout.getAvgHr() != 0) {
            yVals.add(new BarEntry(0, mWorkout.getLastBpm()));
            yVals.add(new BarEntry(1, mWorkout.getAvgHr()));

            labels.add("Last HR");
            labels.add("Avg HR");

            BarDataSet set1 = new BarDataSet(yVals, "Heart Rate");
            set1.setColor(red);
            mBarChart.animateY(2000);

            BarData data = new BarData(set1);

            mBarChart.setData(data);
        }

        // The formatter maps x positions 0 and 1 to the labels by index; granularity keeps the
        // axis from labeling fractional positions between them.
        mBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        mBarChart.getXAxis().setGranularityEnabled(true);
        mBarChart.getXAxis().setTextColor(white);
        mBarChart.getAxisLeft().setTextColor(white);
        mBarChart.getAxisRight().setTextColor(white);
        mBarChart.getLegend().setTextColor(white);

        mBarChart.setGridBackgroundColor(white);

        mBarChart.setNoDataTextColor(greyText);
        mBarChart.getDescription().setEnabled(false);

        // Forces a redraw so the new data and styling show at once.
        mBarChart.invalidate();
    }
}
