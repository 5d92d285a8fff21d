/*
 * Shows recommended videos as cards with a title, an instructor name, a "new" marker and a cover
 * image loaded by Glide. The title colors and the card border are picked by position: the text
 * colors come from two resource arrays and the border from six drawables, so cards cycle through
 * looks as the list scrolls. Taps on a card go through its holder to the listener, with the video
 * at that position.
 */
package com.norvelin.reflect_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.Video;

import java.util.ArrayList;

public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.ViewHolder> {
    
    /**
     * Kept as given; every position the adapter reads, including in clicks, indexes into this
     * list.
     */
    private final ArrayList<Video> mVideos;
    private final OnClickListener mOnClickListener;
    private final Context mContext;
    
    public RecommendedAdapter(Context context, ArrayList<Video> videos, OnClickListener onClickListener) {
        mVideos = videos;
        this.mOnClickListener = onClickListener;
        mContext = context;
    }
    
    @NonNull
    @Override
    public RecommendedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_recommended, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull final RecommendedAdapter.ViewHolder holder, int position) {
        Video video = mVideos.get(position);
        holder.tvTitle.setText(video.getName());
        holder.tvInstructor.setText(video.getInstructor());
        // Both branches are needed because holders are reused: without GONE, a recycled card would
        // keep the marker from an earlier new video.
        if(video.isNew()) {
            holder.viewNew.setVisibility(View.VISIBLE);
        } else {
            holder.viewNew.setVisibility(View.GONE);
        }
        // Runs on every bind, since a reused holder still carries the shader and background of the
        // position it last showed.
        applyGradientColors(holder.tvTitle, position);
        applyGradientBackground(holder.cardBg, position);
        Glide.with(holder.itemView).load(video.getImage()).into(holder.ivWorkoutImage);
    }
    
    @Override
    public int getItemCount() {
        return mVideos.size();
    }
    
    private @ColorInt
    int getGradientStartColor(int position) {
        // The array is read from resources on each call, and an empty array falls back to the
        // accent color, which avoids a modulo by zero.
        int[] gradientColors = mContext.getResources().getIntArray(R.array.color_gradient_start);
        if(gradientColors.length==0) {
            return mContext.getResources().getColor(R.color.colorAccent, null);
        } else {
            // With four colors, position 6 picks index 6 % 4 = 2, the third entry.
            return gradientColors[position % gradientColors.length];
        }
    }
    
    private @ColorInt
    int getGradientEndColor(int position) {
        // The end color is chosen by the same position as the start color, so when both arrays
        // have equal length a card's two text colors come from the same index.
        int[] gradientColors = mContext.getResources().getIntArray(R.array.color_gradient_end);
        if(gradientColors.length==0) {
            return mContext.getResources().getColor(R.color.colorAccent, null);
        } else {
            return gradientColors[position % gradientColors.length];
        }
    }
    
    private void applyGradientColors(TextView textView, int position) {
        // Adds the underline flag to the flags the view already has, so repeated binds give the
        // same result.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextPaint paint = textView.getPaint();
        // The gradient spans the measured width of the current text horizontally and the text size
        // vertically. Past those bounds, CLAMP holds the colors at the end colors.
        float width = paint.measureText(textView.getText().toString());
        Shader textShader = new LinearGradient(0, 0, width, textView.getTextSize(),
                new int[]{
                        getGradientStartColor(position),
                        getGradientEndColor(position)}, null, Shader.TileMode.CLAMP);
        // The shader is set on the view's own paint, so it stays until a later bind replaces it.
        textView.getPaint().setShader(textShader);
        // Gives the text a shadow with blur radius 1, offset 3 pixels right and 3 pixels down.
        paint.setShadowLayer(1, 3, 3, Color.parseColor("#88000000"));
    }
    
    private void applyGradientBackground(ConstraintLayout layout, int position) {
        int[] backgrounds = new int[]{
                R.drawable.gradient_card_stroke_1
                , R.drawable.gradient_card_stroke_2
                , R.drawable.gradient_card_stroke_3
                , R.drawable.gradient_card_stroke_4
                , R.drawable.gradient_card_stroke_5
                ,R.drawable.gradient_card_stroke_6
        };
        // The six borders cycle by position: position 7 uses 7 % 6 = 1, which is
        // gradient_card_stroke_2.
        layout.setBackground(mContext.getDrawable(backgrounds[position%backgrounds.length]));
    }
    
    public interface OnClickListener {
        void onRecommendationSelected(Video video);
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        @BindView(R.id.text_title)
        TextView tvTitle;
        @BindView(R.id.text_instructor)
        TextView tvInstructor;
        @BindView(R.id.image_workout_image)
        ImageView ivWorkoutImage;
        @BindView(R.id.btn_new)
        Button viewNew;
        @BindView(R.id.card_bg)
        ConstraintLayout cardBg;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                // Uses the holder's current adapter position, so the click reports the video now
                // shown in that row.
                mOnClickListener.onRecommendationSelected(mVideos.get(getAdapterPosition()));
            }
        }
    }
}
