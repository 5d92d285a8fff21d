/*
 * Lists one celebrity instructor's subcategories below a single header row. getItemViewType marks
 * position 0 as type 0, which onCreateViewHolder turns into a HeaderViewHolder showing the
 * instructor's name, description and image. Every later position is type 1, a
 * SubCategoryViewHolder showing a subcategory's name, workout count and an icon chosen from that
 * name. Binding and tap handling both subtract one from the position to index the subcategory
 * list, and getItemCount adds one for the header. Only subcategory rows respond to taps, and they
 * call the OnClickListener if one was given.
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
import com.norvelin.reflect_android.model.Subcategory;

import java.util.ArrayList;
import java.util.Locale;

public class CelebritySubcategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case only the header row is counted and shown. updateSubCategory
     * replaces this field.
     */
    private ArrayList<Subcategory> subcategories;
    private Context context;
    private Instructor celebrity;
    private OnClickListener listener;

    public CelebritySubcategoryAdapter(Context context, Instructor celebrity, ArrayList<Subcategory> subcategories, OnClickListener listener){
        this.context = context;
        this.celebrity = celebrity;
        this.subcategories = subcategories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any type other than 0 gets the subcategory layout.
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_celebrity_header, parent, false);
                viewHolder = new HeaderViewHolder(v1);
                return  viewHolder;

            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_celebrity_subcategory, parent, false);
                viewHolder = new SubCategoryViewHolder(v);
                return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder's class, which follows from the view type, decides which branch binds it.
        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder h1 = (HeaderViewHolder) holder;

            // With no instructor, the header views keep whatever the inflated layout shows.
            if(celebrity != null){
                h1.celebrity.setText(celebrity.getName());
                h1.description.setText(celebrity.getDescription());
                Glide.with(context).load(celebrity.getImage()).into(h1.celebrityImage);
            }

        }else if(holder instanceof SubCategoryViewHolder){
            SubCategoryViewHolder h1 = (SubCategoryViewHolder) holder;
            if(subcategories != null){
                // Position 0 is the header, so subcategories start at position 1
                Subcategory currentSubcategory =  subcategories.get(position - 1);

                h1.subcategory.setText(currentSubcategory.getName());
                // The count is formatted with the default locale; for example, a count of 12 gives
                // "Workouts: 12".
                h1.workoutCount.setText(String.format(Locale.getDefault(),"Workouts: %d", currentSubcategory.getCount()));

                // Lowercasing makes the match ignore case, so "Yoga" and "YOGA" both get the yoga
                // icon. Names not listed set no icon here.
                switch(currentSubcategory.getName().toLowerCase()){
                    case "yoga":
                        h1.icon.setImageDrawable(context.getDrawable(R.drawable.ic_echelon_icons_07_yoga));
                        break;
                    case "strength":
                        h1.icon.setImageDrawable(context.getDrawable(R.drawable.ic_echelon_icons_08_strength));
                        break;
                    case "pilates":
                        h1.icon.setImageDrawable(context.getDrawable(R.drawable.ic_echelon_icons_02_pilates));
                        break;
                    case "boxing":
                        h1.icon.setImageDrawable(context.getDrawable(R.drawable.ic_echelon_icons_05_boxing));
                        break;
                    case "cardio":
                        h1.icon.setImageDrawable(context.getDrawable(R.drawable.ic_echelon_icons_01_cardio));
                        break;
                    case "conditioning":
                        h1.icon.setImageDrawable(context.getDrawable(R.drawable.ic_conditioning_icon));
                        break;
                    case "stretch":
                        h1.icon.setImageDrawable(context.getDrawable(R.drawable.ic_echelon_icons_10_stretching));
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header. For example, 4 subcategories give 5 rows, with positions 1
        // to 4 mapping to list indexes 0 to 3.
        if(subcategories != null){
            return subcategories.size() + 1;
        }else{
            return 1;
        }
    }



    /**
     * Swaps the list reference that getItemCount, binding and taps all read.
     */
    public void updateSubCategory(ArrayList<Subcategory> subcategories) {
        this.subcategories = subcategories;
    }

    /**
     * Declared as an inner class so that onClick can reach the adapter's subcategory list and
     * listener.
     */
    class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.image_icon)
        ImageView icon;
        @BindView(R.id.text_subcategory)
        TextView subcategory;
        @BindView(R.id.text_workout_count)
        TextView workoutCount;

        SubCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Subtracting one skips the header row, matching the index used in
                // onBindViewHolder.
                Subcategory subcategory = subcategories.get(getAdapterPosition()-1);
                listener.onSubCategorySelected(subcategory);
            }
        }

    }

    /**
     * It sets no click listener, so taps on the header do nothing.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.text_celebrity) TextView celebrity;
        @BindView(R.id.text_description) TextView description;
        @BindView(R.id.image_celebrity) ImageView celebrityImage;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Interface definition for a callback to be invoked when a subcategory has been selected.
     */
    public interface OnClickListener {
        void onSubCategorySelected(Subcategory subcategory);
    }

    @Override
    public int getItemViewType(int position) {
        // The first position is the header, every other one a subcategory
        if(position==0){
            return 0;
        }else {
            return 1;
        }
    }
}
