/*
 * Shows categories as tappable rows, each with a name and a cycling icon, and highlights at most
 * one row in the accent color. A tap on a row's background reaches the holder's onClick, which
 * tells the listener which category was tapped and whether it is now chosen. It then flips
 * selectedPosition and rebinds every row. onBindViewHolder paints the row at selectedPosition in
 * accent and every other row white, so selectedPosition is the only selection state.
 */
package com.norvelin.reflect_android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.Category;

import java.util.ArrayList;

public class LiveCategoryAdapter extends RecyclerView.Adapter<LiveCategoryAdapter.ViewHolder> {

    private final ArrayList<Category> mCategories;
    private final OnClickListener mOnClickListener;
    private final Context mContext;
    /**
     * Index of the highlighted row, or -1 when no row is highlighted; only onClick changes it.
     */
    private int selectedPosition;
    private ToggleButton lastTapped;
    /**
     * Twelve icons in a fixed order, indexed by row position rather than by category, so a row's
     * icon follows its place in the list.
     */
    private ArrayList<Drawable> iconSet;

    public LiveCategoryAdapter(Context context, ArrayList<Category> categories, OnClickListener onClickListener) {
        mCategories = categories;
        mOnClickListener = onClickListener;
        mContext = context;
        selectedPosition = -1;
        iconSet = new ArrayList<>();
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_08_strength));
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_01_cardio));
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_02_pilates));
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_07_yoga));
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_05_boxing));
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_10_stretching));
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_03_meditation));
        iconSet.add(context.getDrawable(R.drawable.ic_conditioning_icon));
        iconSet.add(context.getDrawable(R.drawable.ic_celebrity_icon));
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_12_zumba));
        iconSet.add(context.getDrawable(R.drawable.ic_echelon_icons_08_strength));
        iconSet.add(context.getDrawable(R.drawable.ic_nutrition_icon));

    }

    // Create new views (invoked by the layout manager)
    @Override
    public LiveCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.recycler_live_category, parent, false));
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LiveCategoryAdapter.ViewHolder holder, int position) {

        final Category item = mCategories.get(position);
        holder.liveCategoryText.setText(item.getName());
        // The index wraps around, so position 13 gets icon 1 (13 % 12). Each row gets its own copy
        // of the icon, so the tint below changes no other row's icon.
        holder.icon.setImageDrawable(iconSet.get(position % iconSet.size()).getConstantState().newDrawable());

        // Both branches set the text color, the background tint and the icon tint, because a
        // recycled holder keeps whatever tint its last row had. The ColorStateList has one empty
        // state set, which matches every state, so the single color applies whether or not the
        // view is pressed or focused.
        if (position == selectedPosition) {
            holder.liveCategoryText.setTextColor(mContext.getColor(R.color.colorAccent));
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}},
                    new int[]{mContext.getResources().getColor(R.color.colorAccent, null)});
            holder.background.setBackgroundTintList(colorStateList);
            holder.icon.setImageTintList(colorStateList);
        } else {
            holder.liveCategoryText.setTextColor(Color.WHITE);
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}},
                    new int[]{Color.WHITE});
            holder.background.setBackgroundTintList(colorStateList);
            holder.icon.setImageTintList(colorStateList);

        }

    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }


    public interface OnClickListener {
        void onCategorySelected(Category item, boolean isSelected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_live_category)
        TextView liveCategoryText;
        @BindView(R.id.live_category_background)
        LinearLayout background;
        @BindView(R.id.live_category_icon)
        ImageView icon;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            background.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Without a listener, taps change nothing, not even the highlight.
            if (mOnClickListener != null) {
                // The second argument is worked out before selectedPosition changes below: true
                // when the tapped row was not the selected one, false otherwise. For example, with
                // selectedPosition 2, a tap on row 5 gives true and a tap on row 2 gives false.
                mOnClickListener.onCategorySelected(mCategories.get(getAdapterPosition()), selectedPosition != getAdapterPosition());
                if (selectedPosition == getAdapterPosition()) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = getAdapterPosition();
                }
                // A full rebind repaints both the newly selected row and the row that lost the
                // highlight.
                notifyDataSetChanged();
            }
        }
    }

}
