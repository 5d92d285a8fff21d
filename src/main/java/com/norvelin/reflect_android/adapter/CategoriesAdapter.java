/*
 * Shows a list of Category items as RecyclerView cells, each with a name, an icon chosen from the
 * category id and a background image that Glide loads from the category's URL. onCreateViewHolder
 * inflates the cell layout, the ViewHolder binds its views through ButterKnife and listens for
 * taps, and onBindViewHolder fills a holder for one position. Binding, counting and tap handling
 * all read the one category list given to the constructor, indexed directly by adapter position. A
 * tap is passed to the OnClickListener if one was given.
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
import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.model.Category;

import java.util.ArrayList;

/**
 * Provides a cell for each of the workout categories.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    /**
     * The caller's list is stored as given, so later changes to it show up in getItemCount and in
     * binding.
     */
    private final ArrayList<Category> mCategories;
    /**
     * May be null, in which case ViewHolder.onClick ignores taps.
     */
    private final OnClickListener mOnClickListener;
    /**
     * Used to look up the icon drawables while binding.
     */
    private final Context mContext;

    /**
     * @param categories - the categories to display.
     * @param onClickListener - the interface for when a user selects a cell.
     */
    public CategoriesAdapter(Context context, ArrayList<Category> categories, OnClickListener onClickListener) {
        mContext = context;
        mCategories = categories;
        mOnClickListener = onClickListener;
    }

    /**
     * Declared as an inner class so that onClick can reach the adapter's list and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_category_cell) TextView tvCategory;
        @BindView(R.id.image_background) ImageView ivBackground;
        @BindView(R.id.image_icon) ImageView ivIcon;
        @BindView(R.id.view_divider) View viewDivider;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole cell is the tap target, and this holder handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // If an onClick listener was set, call it.
            if (mOnClickListener != null) {
                // Every row is a category and there is no header row, so the adapter position
                // indexes mCategories directly; for example, the third cell reads index 2.
                Category category = mCategories.get(getAdapterPosition());
                mOnClickListener.onCategorySelected(getAdapterPosition(), category);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed
        // only so that the cell layout's layout params are applied.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_category_cell, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position runs from 0 to getItemCount() - 1 and indexes the list directly.
        Category category = mCategories.get(position);
        holder.tvCategory.setText(category.getName());

        // Category ids map to fixed icons, and -1 shows the favorite icon. Ids not listed, such as
        // 7 or 9, show no icon.
        switch (category.getId()){
            case 1:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_echelon_icons_07_yoga));
                break;
            case 2:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_echelon_icons_08_strength));
                break;
            case 3:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_echelon_icons_02_pilates));
                break;
            case 4:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_echelon_icons_05_boxing));
                break;
            case 5:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_echelon_icons_01_cardio));
                break;
            case 6:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_echelon_icons_12_zumba));
                break;
            case 8:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_echelon_icons_03_meditation));
                break;
            case 10:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_celebrity_icon));
                break;
            case 11:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_echelon_icons_10_stretching));
                break;
            case Contracts.Category.NUTRITION:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_nutrition_icon));
                break;
            case 13:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_conditioning_icon));
                break;
            case Contracts.Category.FAVORITES:
                holder.ivIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_favorite_icon));
                break;
            // Holders are recycled, so the icon has to be cleared here. Otherwise a cell reused
            // for an unlisted id would keep the icon of the category it showed before.
            default:
                holder.ivIcon.setImageDrawable(null);
                break;
        }

        // Tying the request to the item view links it to that view's lifecycle. Loading into
        // ivBackground replaces any earlier request still pending for the recycled view.
        Glide.with(holder.itemView)
                .load(category.getImageUrl())
                .into(holder.ivBackground);
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, so an empty list shows no cells.
        return mCategories.size();
    }

    private int getGradientStartColor(int position){
        int[] startGradients = mContext.getResources().getIntArray(R.array.color_gradient_start);

        if(startGradients.length != 0){
            return startGradients[position % startGradients.length];
        }else{
            return mContext.getResources().getColor(R.color.colorAccent, null);
        }
    }

    private int getGradientEndColor(int position){
        int[] endGradients = mContext.getResources().getIntArray(R.array.color_gradient_end);

        if(endGradients.length != 0){
            return endGradients[position % endGradients.length];
        }else{
            return mContext.getResources().getColor(R.color.colorAccent, null);
        }
    }

    /**
     * Interface definition for a callback to be invoked when a category has been selected.
     */
    public interface OnClickListener {


        /**
         * Called when a user selects a category.
         *
         * @param position of selected category.
         * @param category that was selected.
         */
        void onCategorySelected(int position, Category category);
    }
}
