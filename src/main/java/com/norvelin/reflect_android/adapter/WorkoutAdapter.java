/*
 * Shows workouts in a RecyclerView. Each cell is inflated from one layout and filled with a title,
 * instructor, formatted date and a circular image for its position. Taps on the whole cell and on
 * its more button are sent to the listener, along with the Workout taken from the same list. The
 * holder class reads the adapter's list and listener directly. In preview mode the row count is
 * capped at three.
 */
package com.norvelin.reflect_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.Workout;
import com.norvelin.reflect_android.util.DateUtil;

import java.util.ArrayList;

public class WorkoutAdapter extends RecyclerView.Adapter<WorkoutAdapter.ViewHolder> {

    /**
     * The caller's list is stored as given, not copied, and every position, both at bind time and
     * at tap time, indexes into it.
     */
    private final ArrayList<Workout> mWorkouts;
    private final OnClickListener mOnClickListener;
    /**
     * When true, getItemCount caps the rows at three, so only positions 0 to 2 are ever bound.
     */
    private final boolean mPreviewState;

    public interface OnClickListener {
        void onWorkoutSelected(Workout workout);
        void onWorkoutMoreSelected(Workout workout, int listPosition, View view);
    }

    public WorkoutAdapter(ArrayList<Workout> workouts, boolean previewState, OnClickListener listener) {
        mWorkouts = workouts;
        mOnClickListener = listener;
        mPreviewState = previewState;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the cell's layout params resolve, but the view is not attached
        // here, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_workout_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Workout workout = mWorkouts.get(position);
        holder.tvTitle.setText(workout.getName());
        holder.tvInstructor.setText(workout.getInstructor());
        holder.tvDate.setText(DateUtil.workoutDateFormat(workout.getCreatedAtDateActual()));
        // Glide's request is tied to the cell view, and the image is cropped to a circle before it
        // is put into ivWorkout.
        Glide.with(holder.itemView)
                .load(workout.getImage())
                .circleCrop()
                .into(holder.ivWorkout);
    }

    @Override
    public int getItemCount() {
        // For example, seven workouts in preview mode give 3, two workouts in preview mode give 2,
        // and seven workouts outside preview mode give 7.
        if (mWorkouts.size() > 3 && mPreviewState) {
            return 3;
        } else {
            return mWorkouts.size();
        }
    }

    /**
     * The class is non-static so its click handlers can reach mWorkouts and mOnClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.text_title) TextView tvTitle;
        @BindView(R.id.text_instructor) TextView tvInstructor;
        @BindView(R.id.text_date_time) TextView tvDate;
        @BindView(R.id.image_workout) ImageView ivWorkout;
        @BindView(R.id.btn_more) ImageButton btnMore;

        ViewHolder(View view){
            super(view);
            // The fields must be bound before btnMore is used on the next lines, or it would still
            // be null.
            ButterKnife.bind(this, view);
            // Taps anywhere else in the cell go to onClick below, while the more button has its
            // own listener and handles its own taps.
            view.setOnClickListener(this);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it reflects the list as it is now
                    // rather than when the cell was bound; a cell being removed has none.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnClickListener.onWorkoutMoreSelected(mWorkouts.get(getAdapterPosition()), getAdapterPosition(), view);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // A holder being removed reports NO_POSITION (-1), which would be out of range for
            // mWorkouts.get.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnClickListener.onWorkoutSelected(mWorkouts.get(getAdapterPosition()));
            }
        }
    }
}
