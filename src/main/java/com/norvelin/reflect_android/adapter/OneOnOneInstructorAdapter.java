/*
 * Shows instructors as a list of tappable cells. Each row gets the instructor's name, a photo
 * loaded by Glide and a background gradient picked by position from a fixed cycle of four
 * drawables. The list arrives through updateInstructors. Taps go through the row's holder to the
 * optional listener, with the instructor at that row's position.
 */
package com.norvelin.reflect_android.adapter;

import android.content.Context;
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
import java.util.List;

public class OneOnOneInstructorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Instructor> instructors;
    private Context context;
    private OnClickListener listener;
    /**
     * Gradient drawable ids, in the order the rows cycle through them.
     */
    private List<Integer> gradientList;
    
    public OneOnOneInstructorAdapter(Context context, OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        gradientList = new ArrayList<>();
        gradientList.add(R.drawable.gradient_cell_1);
        gradientList.add(R.drawable.gradient_cell_2);
        gradientList.add(R.drawable.gradient_cell_3);
        gradientList.add(R.drawable.gradient_cell_4);
    }
    
    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_celebrity,parent,false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Instructor instructor = instructors.get(position);
        viewHolder.instructorName.setText(instructor.getName());
        // The index wraps over the four gradients, so position 5 gives 5 % 4 = 1, the second
        // drawable, and rows four apart look the same.
        viewHolder.gradientView.setImageDrawable(context.getDrawable(gradientList.get(position%gradientList.size())));
        if (instructor.getImage() != null) {
            Glide.with(context).load(instructor.getImage()).into(viewHolder.instructorImage);
        } else {
            // Without a photo the cell drops the one of the instructor it showed before.
            Glide.with(context).clear(viewHolder.instructorImage);
        }
    }
    
    @Override
    public int getItemCount() {
        // Until updateInstructors is called the list is null, so the adapter reports no rows and
        // onBindViewHolder, which reads the list, is not reached.
        return instructors != null ? instructors.size() : 0;
    }
    
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * what the adapter reads.
     */
    public void updateInstructors(ArrayList<Instructor> instructors) {
        this.instructors = instructors;
    }
    
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.image_celebrity)
        ImageView instructorImage;
        
        @BindView(R.id.text_celebrity)
        TextView instructorName;
        
        @BindView(R.id.gradient_view)
        ImageView gradientView;
        
        public ViewHolder(View view) {
            super(view);
            // Binding fills the three annotated views before the row's click handler is set.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Looks up the instructor at the holder's current adapter position, so the
                // selection follows the row even if it moved after binding.
                listener.onInstructorSelected(instructors.get(getAdapterPosition()));
            }
        }
    }
    
    public interface OnClickListener {
        void onInstructorSelected(Instructor instructor);
    }
}
