/*
 * Shows upcoming and running live classes as cards and keeps each card's countdown and join button
 * current. The constructor loads the ids of joined classes from a comma-separated file into
 * mCountedInIds; onBindViewHolder reads that list and the join button's tap adds to it. Each bind
 * fills the texts and picks a background gradient by position. It then either marks the class as
 * live or starts a one-second CountDownTimer stored in the holder. The old timer is cancelled
 * first and onViewRecycled cancels it too, so at most one countdown drives a holder. Row taps and
 * join taps go to the OnClickListener.
 */
package com.norvelin.reflect_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.util.FileUtil;

import java.util.ArrayList;
import java.util.Locale;

public class LiveVideoAdapter extends RecyclerView.Adapter<LiveVideoAdapter.LiveViewHolder> {

    private final ArrayList<LiveVideo> mLiveVideos;
    private final OnClickListener mOnClickListener;
    private final Context mContext;
    /**
     * Ids of joined classes, kept in memory. The list is filled once from the file when the
     * adapter is built; after that only join taps add to it.
     */
    private ArrayList<Integer> mCountedInIds;

    public LiveVideoAdapter(Context context, ArrayList<LiveVideo> items, OnClickListener onClickListener) {

        mLiveVideos = items;
        mOnClickListener = onClickListener;
        mContext = context;
        setupCountedInIds(context);
    }

    private void setupCountedInIds(Context context) {
        mCountedInIds = new ArrayList<>();

        // With no file, or a null read, the list stays empty. Otherwise the text is split on
        // commas and each piece is parsed, so "4,19,23" gives 4, 19 and 23. A piece that is not an
        // integer throws NumberFormatException out of the constructor.
        if (FileUtil.fileExists(context, "countMeIn.txt")) {
            String countInList = FileUtil.read(context, "countMeIn.txt");

            if (countInList != null) {
                String[] list = countInList.split(",");

                for (String string : list) {
                    mCountedInIds.add(Integer.parseInt(string));
                }
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LiveVideoAdapter.LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new LiveViewHolder(inflater.inflate(R.layout.recycler_video_live_cell, parent, false));
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LiveViewHolder liveViewHolder, int position) {

        final LiveVideo item = mLiveVideos.get(position);

        liveViewHolder.tvTitle.setText(item.getName());

        liveViewHolder.tvInstructor.setText(item.getInstructor());

        liveViewHolder.tvLength.setText(item.getFormattedLength());

        liveViewHolder.tvTimeUntil.setText(item.getTimeUntilString());

        // The live time string is shown after an "@ " prefix, so a value of 18:00 shows as "@
        // 18:00".
        liveViewHolder.tvLiveTime.setText(String.format(Locale.getDefault(), "@ %s", item.getLiveTimeString()));

        applyGradientBackground(liveViewHolder.cellGradient, position);

        liveViewHolder.btnFavorite.setVisibility(View.GONE);

        // The explicit marker shows for any nonzero value, not only for 1.
        if (item.getExplicit() == 0) {
            liveViewHolder.viewExplicit.setVisibility(View.GONE);

        } else {
            liveViewHolder.viewExplicit.setVisibility(View.VISIBLE);
        }

        // A countdown that ended for a class not live hid the button of this holder, so it is shown
        // again. Joined classes show "you're in" and ignore clicks. The live check below can
        // replace this text.
        liveViewHolder.btnCountMeIn.setVisibility(View.VISIBLE);
        if (mCountedInIds.contains(item.getId())) {
            liveViewHolder.btnCountMeIn.setText(R.string.youre_in);
            liveViewHolder.btnCountMeIn.setClickable(false);
            liveViewHolder.btnCountMeIn.setFocusable(false);

        } else {
            liveViewHolder.btnCountMeIn.setText(R.string.count_me_in);
            liveViewHolder.btnCountMeIn.setClickable(true);
            liveViewHolder.btnCountMeIn.setFocusable(true);

        }



        // A recycled holder may still be running the countdown of the item it showed before.
        // Stopping that timer keeps it from writing into this row.
        if (liveViewHolder.timer != null) {
            liveViewHolder.timer.cancel();
        }

        if (item.isLive()) {
            // Already live: show the live label and disable the button.
            liveViewHolder.btnCountMeIn.setText(R.string.live_now);

            liveViewHolder.btnCountMeIn.setClickable(false);
            liveViewHolder.btnCountMeIn.setFocusable(false);
            liveViewHolder.tvTimeUntil.setText("");

        } else {


            // Counts down the item's time until start, ticking once a second. Each tick re-reads
            // the text from the item rather than using millisUntilFinished.
            liveViewHolder.timer = new CountDownTimer(item.getTimeUntil(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The update is posted to the main looper, so the text view is changed on the
                    // UI thread.
                    new Handler(Looper.getMainLooper()).post(() ->
                    {
                        liveViewHolder.tvTimeUntil.setText(item.getTimeUntilString());
                    });

                }

                @Override
                public void onFinish() {

                    if (liveViewHolder.timer != null) {
                        liveViewHolder.timer.cancel();
                    }
                    // When the countdown ends, the item is asked again whether it is live. If it
                    // is, the button reads join in; if not, the button is hidden. Either way the
                    // button stops taking taps and the countdown text is cleared.
                    if (item.isLive()) {
                        liveViewHolder.btnCountMeIn.setText(R.string.join_in);
                        liveViewHolder.tvTimeUntil.setText("");
                    } else {

                        liveViewHolder.btnCountMeIn.setVisibility(View.INVISIBLE);
                        liveViewHolder.tvTimeUntil.setText("");


                    }
                    liveViewHolder.btnCountMeIn.setClickable(false);
                    liveViewHolder.btnCountMeIn.setFocusable(false);

                }
            };
            liveViewHolder.timer.start();

        }

        // Glide.with on the item view ties the image request to that view's lifecycle. Loading
        // into the same ImageView replaces any earlier request made for this recycled holder.
        Glide.with(liveViewHolder.itemView)
                .load(item.getImage())
                .into(liveViewHolder.ivVideoImage);

    }

    @Override
    public int getItemCount() {
        return mLiveVideos.size();
    }

    /**
     * A LinearLayoutManager must be set before the adapter is attached. Any other layout manager
     * type fails this cast, and a missing one fails on null.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Leaving the screen detaches the list; its rows are then recycled, which stops their
        // countdowns, and a list shown again binds its rows anew.
        ((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
    }

    @Override
    public void onViewRecycled(LiveViewHolder liveViewHolder) {
        // A recycled row stops its countdown, so the timer neither ticks on nor holds its views.
        if (liveViewHolder.timer != null) {
            liveViewHolder.timer.cancel();
        }
    }


    /**
     * onLiveVideoSelected fires for a tap anywhere on the card outside the join button;
     * onCountMeIn fires for a tap on the join button.
     */
    public interface OnClickListener {
        void onLiveVideoSelected(LiveVideo item);

        void onCountMeIn(LiveVideo item);
    }


    private int getGradientStartColor(int position) {

        int[] gradients = mContext.getResources().getIntArray(R.array.color_gradient_start);


        if (gradients.length != 0) {

            return gradients[position % gradients.length];
        }

        return mContext.getResources().getColor(R.color.colorAccent, null);

    }

    private int getGradientEndColor(int position) {

        int[] gradients = mContext.getResources().getIntArray(R.array.color_gradient_end);

        if (gradients.length != 0) {

            return gradients[position % gradients.length];
        }

        return mContext.getResources().getColor(R.color.colorAccent, null);

    }

    private void applyGradientColors(TextView textView, int position) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextPaint textPaint = textView.getPaint();
        float width = textPaint.measureText(textView.getText().toString());
        Shader textShader = new LinearGradient(0, 0, width, textView.getTextSize(),
                new int[]{
                        getGradientStartColor(position),
                        getGradientEndColor(position),
                }, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textShader);
        textPaint.setShadowLayer(1, 3, 3, Color.parseColor("#88000000"));


    }


    /**
     * Picks one of four gradient drawables by position modulo four; for example, position 6 gets
     * gradient_cell_3 (index 2). The colors repeat every four rows.
     */
    private void applyGradientBackground(ImageView cellGradient, int position) {

        int[] colors = new int[]{
                R.drawable.gradient_cell_1,
                R.drawable.gradient_cell_2,
                R.drawable.gradient_cell_3,
                R.drawable.gradient_cell_4
        };

        cellGradient.setBackground(mContext.getDrawable(colors[position % colors.length]));
    }


    class LiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        @BindView(R.id.text_video_title)
        TextView tvTitle;

        @BindView(R.id.text_instructor)
        TextView tvInstructor;

        @BindView(R.id.text_time_until)
        TextView tvTimeUntil;

        @BindView(R.id.text_length)
        TextView tvLength;

        @BindView(R.id.text_live_time)
        TextView tvLiveTime;

        @BindView(R.id.card_bg)
        ConstraintLayout cardBg;

        @BindView(R.id.btn_count_me_in)
        Button btnCountMeIn;

        @BindView(R.id.image_video_image)
        ImageView ivVideoImage;

        @BindView(R.id.btn_explicit)
        Button viewExplicit;

        @BindView(R.id.cell_gradient)
        ImageView cellGradient;

        @BindView(R.id.btn_favorite)
        ToggleButton btnFavorite;

        /**
         * Countdown started by the latest bind of an item that is not live. It is null until then
         * and is cancelled on rebind and on recycling.
         */
        CountDownTimer timer;

        LiveViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
            // The join button has its own listener below, so its taps do not also fire the card's
            // onClick.
            itemView.setOnClickListener(this);
            // The button text changes at once and the button takes no second tap; the stored id
            // keeps the "you're in" state on later binds of this row.
            btnCountMeIn.setOnClickListener((View clicked) -> {
                ((Button) clicked).setText(R.string.youre_in);
                clicked.setClickable(false);

                // getAdapterPosition is read at tap time, so the id and the item sent to the
                // listener belong to the row as it stands now, even if the list has shifted.
                mCountedInIds.add(mLiveVideos.get(getAdapterPosition()).getId());

                mOnClickListener.onCountMeIn(mLiveVideos.get(getAdapterPosition()));

            });

        }

        @Override
        public void onClick(View v) {

            if (mOnClickListener != null) {
                // Row taps are dropped when no listener was given.
                mOnClickListener.onLiveVideoSelected(mLiveVideos.get(getAdapterPosition()));
            }
        }
    }
}
