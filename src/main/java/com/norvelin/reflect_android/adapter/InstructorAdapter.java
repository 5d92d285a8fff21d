/*
 * Shows each Instructor as a cell with a name, a Glide-loaded image and one of four gradient
 * overlays that repeat in order down the list. The constructor loads the gradients once, the
 * ViewHolder binds its views through ButterKnife and forwards taps, and onBindViewHolder picks a
 * gradient by position. Binding, counting and tap handling all read the instructor list passed to
 * the constructor.
 */
package com.norvelin.reflect_android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.Instructor;

import java.util.ArrayList;

/**
 * Provides a cell for each instructor.
 */
public class InstructorAdapter extends RecyclerView.Adapter<InstructorAdapter.ViewHolder> {

    private final ArrayList<Instructor> mInstructors;
    private final OnClickListener mOnClickListener;
    /**
     * Filled in the constructor with exactly four drawables, gradient_cell_1 to gradient_cell_4 in
     * that order.
     */
    private ArrayList<Drawable> gradientList;

    /**
     * Callback definition for when a user selects an instructor.
     */
    public interface OnClickListener {

        /**
         * Called when a user selects an instructor.
         *
         * @param instructor that was selected.
         */
        void onInstructorSelected(Instructor instructor);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_instructor) TextView tvInstructorName;
        @BindView(R.id.image_instructor) ImageView imageInstructor;
        @BindView(R.id.gradient_view) ImageView gradientView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // If an onClick listener was set, call it.
            if (mOnClickListener != null) {
                // There is no header row, so the adapter position indexes mInstructors directly.
                mOnClickListener.onInstructorSelected(mInstructors.get(getAdapterPosition()));
            }
        }
    }

    /**
     * @param instructors - list of instructors.
     * @param onClickListener - the onClickListener that can select a cell of type {@link Instructor}.
     */
    public InstructorAdapter(Context context, ArrayList<Instructor> instructors, OnClickListener onClickListener) {
        mInstructors = instructors;
        mOnClickListener = onClickListener;
        // The gradients are fetched once here, and the same Drawable objects are reused for every
        // cell bound later.
        gradientList = new ArrayList<>();
        gradientList.add(context.getDrawable(R.drawable.gradient_cell_1));
        gradientList.add(context.getDrawable(R.drawable.gradient_cell_2));
        gradientList.add(context.getDrawable(R.drawable.gradient_cell_3));
        gradientList.add(context.getDrawable(R.drawable.gradient_cell_4));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_celebrity, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Instructor instructor = mInstructors.get(position);
        holder.tvInstructorName.setText(instructor.getName());

        Glide.with(holder.itemView)
                .load(instructor.getImage())
                .into(holder.imageInstructor);

        // The position modulo four cycles through the gradients. Positions 0 to 3 get
        // gradient_cell_1 to gradient_cell_4, position 4 starts again at gradient_cell_1, and
        // position 9 gets gradient_cell_2.
        holder.gradientView.setImageDrawable(gradientList.get(position % gradientList.size()));
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, so an empty list shows no cells.
        return mInstructors.size();
    }
}
