/*
 * Fills a vertical list with video cells, optionally led by one cell for an upcoming or running
 * live session. When a live video is present it takes position 0, and every later position is
 * shifted down by one into the video list. getItemCount, getItemViewType, onBindViewHolder and
 * both holders' click handlers all rely on that shift. The live cell runs a countdown stored in
 * its holder, which binding and recycling cancel. Cell taps go to the host through
 * OnClickListener, while favorite toggles go straight to the server and to FavoriteManager.
 */
package com.norvelin.reflect_android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.FileUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.FavoriteManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for displaying video cells.
 *
 */

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ids of live videos the user has joined. It is filled from a file at construction, grows by
     * one id on each "count me in" tap, and is read on every live-cell bind.
     */
    private ArrayList<Integer> mCountedInIds;

    private final ArrayList<Video> mVideos;
    /**
     * May be null; null means no live cell at the top and no position shift.
     */
    private final LiveVideo mLiveVideo;
    /**
     * Holds video ids, not positions. When it is null, favorite taps are undone and reported as
     * failed.
     */
    private final ArrayList<Integer> mFavorites;
    private final OnClickListener mOnClickListener;

    private final Context mContext;

    /**
     * onVideoSelected receives the raw adapter position, which is one more than the video's list
     * index when a live cell is shown.
     */
    public interface OnClickListener {
        void onVideoSelected(final Video video, final int position);
        void onLiveVideoSelected(final LiveVideo liveVideo);
        void onCountMeIn(final LiveVideo liveVideo);
    }

    public VideoAdapter(Context context, ArrayList<Video> videos, LiveVideo liveVideo, ArrayList<Integer> favorites,
                         OnClickListener onClickListener) {
        this.mVideos = videos;
        this.mLiveVideo = liveVideo;
        this.mFavorites = favorites;
        this.mOnClickListener = onClickListener;
        this.mContext = context;

        // Must run before any bind, since onBindViewHolder reads mCountedInIds without a null
        // check.
        setupCountedInIds(context);
    }

    /**
     * Reads a comma-separated id list, e.g. "4,12" becomes [4, 12]. A missing file or a null read
     * leaves the list empty.
     */
    private void setupCountedInIds(Context context) {
        this.mCountedInIds = new ArrayList<>();

        if (FileUtil.fileExists(context, "countMeIn.txt")) {
            String countedInIds = FileUtil.read(context, "countMeIn.txt");

            if (countedInIds != null) {
                for (String id: countedInIds.split(",")) {
                    this.mCountedInIds.add(Integer.parseInt(id));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both types inflate the same cell layout. They differ in holder class, and so in which
        // views get bound and what a tap does.
        switch (viewType){
            case 0:
                return new LiveViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recycler_video_live_cell, parent, false));
            default:
                return new VideoViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recycler_video_live_cell, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from getItemViewType: 0 only at position 0 with a live video present.
        switch (holder.getItemViewType()) {
            case 0:
                final LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
                liveViewHolder.tvTitle.setText(mLiveVideo.getName());
                liveViewHolder.tvInstructor.setText(mLiveVideo.getInstructor());
                liveViewHolder.tvLength.setText(mLiveVideo.getFormattedLength());
                liveViewHolder.tvTimeUntil.setText(mLiveVideo.getTimeUntilString());
                liveViewHolder.tvLiveTime.setText(String.format(Locale.getDefault(), "@ %s", mLiveVideo.getLiveTimeString()));
                // The position picks one of four background gradients in turn.
                applyGradientBackground(liveViewHolder.cellGradient, (position));

                liveViewHolder.btnFavorite.setVisibility(View.GONE);

                // Any nonzero explicit value shows the badge.
                if (mLiveVideo.getExplicit() == 0) {
                    liveViewHolder.viewExplicit.setVisibility(View.GONE);
                } else {
                    liveViewHolder.viewExplicit.setVisibility(View.VISIBLE);
                }

                // This runs before the live check below, so a running session's label overrides
                // "You're in".
                if (mCountedInIds.contains(mLiveVideo.getId())) {
                    liveViewHolder.btnCountMeIn.setText(R.string.youre_in);
                    liveViewHolder.btnCountMeIn.setClickable(false);
                    liveViewHolder.btnCountMeIn.setFocusable(false);
                } else {
                    liveViewHolder.btnCountMeIn.setText(R.string.count_me_in);
                    liveViewHolder.btnCountMeIn.setClickable(true);
                    liveViewHolder.btnCountMeIn.setFocusable(true);
                }

                // A rebound holder may still carry the timer from its previous binding. Cancelling
                // it keeps two countdowns from writing to the same views.
                if (liveViewHolder.timer != null) {
                    liveViewHolder.timer.cancel();
                }

                if (mLiveVideo.isLive()) {
                    liveViewHolder.btnCountMeIn.setText(R.string.live_now);
                    liveViewHolder.btnCountMeIn.setClickable(false);
                    liveViewHolder.btnCountMeIn.setFocusable(false);
                    liveViewHolder.tvTimeUntil.setText("");
                } else {
                    // Counts down the model's remaining milliseconds in one-second ticks.
                    liveViewHolder.timer = new CountDownTimer(mLiveVideo.getTimeUntil(), 1000) {
                        // Each tick rereads the remaining time from the model rather than using
                        // millisUntilFinished, so the text follows the model's own computation.
                        @Override
                        public void onTick(long millisUntilFinished) {
                            //run on ui thread
                            new Handler(Looper.getMainLooper()).post(() -> liveViewHolder.tvTimeUntil.setText(mLiveVideo.getTimeUntilString()));
                        }

                        // When the countdown ends, the cell offers "join in" if the session is
                        // live; otherwise the button is hidden. In both cases the button takes no
                        // more taps.
                        @Override
                        public void onFinish() {
                            if (liveViewHolder.timer != null) {
                                liveViewHolder.timer.cancel();
                            }
                            if (mLiveVideo.isLive()) {
                                liveViewHolder.btnCountMeIn.setText(R.string.join_in);
                                liveViewHolder.tvTimeUntil.setText("");
                            } else {
                                liveViewHolder.btnCountMeIn.setVisibility(View.INVISIBLE);
                                liveViewHolder.tvTimeUntil.setText("");
                            }

                            liveViewHolder.btnCountMeIn.setClickable(false);
                            liveViewHolder.btnCountMeIn.setFocusable(false);
                        }
                    }.start();
                }

                // Glide loads the image asynchronously, and a new load into the same view replaces
                // the request from the holder's earlier binding.
                Glide.with(holder.itemView).load(mLiveVideo.getImage()).into(liveViewHolder.ivVideoImage);
                break;
            case 1:
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

                // With a live video, position 3 maps to video index 2; without one, position 3 is
                // index 3.
                final int videoAdjustedPosition = mLiveVideo != null && position != 0 ? position - 1 : position;

                // A single empty state set, so the blue tint applies in every state of the badge.
                final ColorStateList csl = new ColorStateList(new int[][] {
                        new int[0]
                }, new int[] {mContext.getResources().getColor(R.color.blue, null)});

                Video video = mVideos.get(videoAdjustedPosition);

                videoViewHolder.tvTitle.setText(video.getName());
                videoViewHolder.tvInstructor.setText(video.getInstructor());
                videoViewHolder.tvLength.setText(video.getFormattedLength());
                applyGradientBackground(videoViewHolder.cellGradient, (position));

                // Regular cells hide the live-only views. INVISIBLE keeps the live time's space,
                // while GONE frees the space of the countdown and button.
                videoViewHolder.tvLiveTime.setVisibility(View.INVISIBLE);

                videoViewHolder.tvTimeUntil.setVisibility(View.GONE);
                videoViewHolder.btnCountMeIn.setVisibility(View.GONE);

                if (video.getExplicit() == 0) {
                    videoViewHolder.viewExplicit.setVisibility(View.GONE);
                } else {
                    videoViewHolder.viewExplicit.setVisibility(View.VISIBLE);
                }

                // The badge view doubles as a blue "new" marker, shown only for new videos.
                videoViewHolder.viewLive.setText(R.string.string_new);
                videoViewHolder.viewLive.setBackgroundTintList(csl);

                if (video.isNew()) {
                    videoViewHolder.viewLive.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.viewLive.setVisibility(View.GONE);
                }

                // The toggle is checked when the video's id is in mFavorites. If the list is null,
                // the toggle keeps the state the reused view already had.
                if (mFavorites != null) {
                    videoViewHolder.btnFavorite.setChecked(mFavorites.contains(video.getId()));
                }
                Glide.with(holder.itemView).load(video.getImage()).into(videoViewHolder.ivVideoImage);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the live cell at the top.
        if (mLiveVideo != null) {
            return mVideos.size() + 1;
        } else {
            return mVideos.size();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Leaving the screen detaches the list; its cells are then recycled, which stops the live
        // cell's countdown, and a list shown again binds its cells anew.
        ((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled live cell stops its countdown, so the timer neither ticks on nor holds its
        // views.
        if (holder instanceof LiveViewHolder && ((LiveViewHolder) holder).timer != null) {
            ((LiveViewHolder) holder).timer.cancel();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the live cell and type 1 is every regular video, matching the cases in
        // onCreateViewHolder and onBindViewHolder.
        return position == 0 && mLiveVideo != null ? 0 : 1;
    }

    /**
     * Returns the start color to be used for the text gradient. Colors cycle using modulo.
     * @param position of the cell to be colored.
     * @return start color.
     */
    private int getGradientStartColor(int position) {
        // Colors cycle by position: with three start colors, position 4 uses index 1. An empty
        // array falls back to the accent color.
        int[] startColors = mContext.getResources().getIntArray(R.array.color_gradient_start);
        if (startColors.length != 0) {
            return startColors[position % startColors.length];
        } else {
            return mContext.getResources().getColor(R.color.colorAccent, null);
        }
    }

    /**
     * Returns the end color to be used for the text gradient. Colors cycle using modulo.
     * @param position of the cell to be colored.
     * @return end color.
     */
    private int getGradientEndColor(int position) {
        // Cycles over the end-color array the same way, so start and end colors stay paired by
        // position.
        int[] endColors = mContext.getResources().getIntArray(R.array.color_gradient_end);
        if (endColors.length != 0) {
            return endColors[position % endColors.length];
        } else {
            return mContext.getResources().getColor(R.color.colorAccent, null);
        }
    }

    /**
     * Applies the gradient colors to the TextView.
     *
     * @param textView to be applied
     */
    private void applyGradientColors(TextView textView, int position) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextPaint paint = textView.getPaint();
        // The gradient runs from the origin to the measured text width and the text size, so its
        // two colors span the text. CLAMP extends the end colors beyond that.
        float width = paint.measureText(textView.getText().toString());
        Shader shader = new LinearGradient(0, 0, width, textView.getTextSize(),
                new int[]{getGradientStartColor(position), getGradientEndColor(position)},
                null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);

        paint.setShadowLayer(1f, 3f, 3f, Color.parseColor("#88000000"));
    }

    private void applyGradientBackground(ImageView imageView, int position) {
        int[] drawable_id = {R.drawable.gradient_cell_1, R.drawable.gradient_cell_2,
                R.drawable.gradient_cell_3, R.drawable.gradient_cell_4};

        // Four drawables in turn: position 5 gives 5 % 4 = 1, so gradient_cell_2.
        imageView.setBackground(mContext.getDrawable(drawable_id[position % drawable_id.length]));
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
        @BindView(R.id.image_video_image)
        ImageView ivVideoImage;
        @BindView(R.id.btn_count_me_in)
        Button btnCountMeIn;
        @BindView(R.id.btn_explicit)
        Button viewExplicit;
        @BindView(R.id.btn_favorite)
        ToggleButton btnFavorite;
        @BindView(R.id.card_bg)
        ConstraintLayout cardBg;
        @BindView(R.id.cell_gradient)
        ImageView cellGradient;

        /**
         * This holder's countdown. Each bind replaces it, and the old one is cancelled on rebind
         * and on recycle.
         */
        CountDownTimer timer = null;

        LiveViewHolder(View view) {
            super(view);
            // Binding must come before the listeners below, since btnCountMeIn is only assigned
            // here.
            ButterKnife.bind(LiveViewHolder.this, view);
            itemView.setOnClickListener(LiveViewHolder.this);

            // Updates the label and the in-memory ids right away, before the host handles the tap,
            // and takes no second tap; onBindViewHolder reads the ids to keep "You're in" after
            // recycling.
            btnCountMeIn.setOnClickListener(v -> {
                ((Button) v).setText(R.string.youre_in);
                v.setClickable(false);
                // Only the in-memory list changes here; this adapter does not write the id back to
                // the file read at construction.
                mCountedInIds.add(mLiveVideo.getId());
                mOnClickListener.onCountMeIn(mLiveVideo);
            });
        }

        @Override
        public void onClick(View v) {
            // A tap anywhere on the cell opens the live video. The count-me-in button has its own
            // listener, so its taps don't reach here.
            if (mOnClickListener != null) {
                mOnClickListener.onLiveVideoSelected(mLiveVideo);
            }
        }
    }



    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_video_title)
        TextView tvTitle;
        @BindView(R.id.text_instructor)
        TextView tvInstructor;
        @BindView(R.id.text_length)
        TextView tvLength;
        @BindView(R.id.text_time_until)
        TextView tvTimeUntil;
        @BindView(R.id.text_live_time)
        TextView tvLiveTime;
        @BindView(R.id.image_video_image)
        ImageView ivVideoImage;
        @BindView(R.id.btn_favorite)
        ToggleButton btnFavorite;
        @BindView(R.id.btn_live)
        Button viewLive;
        @BindView(R.id.btn_explicit)
        Button viewExplicit;
        @BindView(R.id.btn_count_me_in)
        Button btnCountMeIn;
        @BindView(R.id.card_bg)
        ConstraintLayout cardBg;
        @BindView(R.id.cell_gradient)
        ImageView cellGradient;

        VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(VideoViewHolder.this, view);
            itemView.setOnClickListener(VideoViewHolder.this);
            // The toggle has its own listener, so a tap on it never triggers the cell's onClick.
            btnFavorite.setOnClickListener(favoriteListener);
        }

        View.OnClickListener favoriteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a favorites list the tap is undone and reported as failed.
                if (mFavorites == null) {
                    btnFavorite.setChecked(false);
                    Toast.makeText(mContext, "Failed to add favorite", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Uses the same shift as binding: with a live video, adapter position 2 is video
                // 1.
                int videoAdjustedPosition = mLiveVideo == null ? getAdapterPosition() : getAdapterPosition() - 1;
                Video video = mVideos.get(videoAdjustedPosition);
                // Favorites are addressed per current user. The same URL serves both adding and
                // removing, and the HTTP method decides which.
                String url = "https://api.service.example/v1/favorites/" + CurrentUserManager.getInstance().getCurrentUser().getId();

                String body = "";

                // If building the JSON fails, the request is still sent with the initial body.
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("video", video.getId());
                    body = jsonBody.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // CompoundButton flips its checked state before calling this listener, so checked
                // here means the tap asked to add.
                if (btnFavorite.isChecked()) {
                    NetworkUtil.getInstance().postCall(mContext, url, body, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Nothing was saved: the toggle goes back and the user is told.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                btnFavorite.setChecked(false);
                                Toast.makeText(mContext, "Failed to add favorite", Toast.LENGTH_SHORT).show();
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The status code stays readable after close, so the check below still
                            // works; the body is never read.
                            response.close();
                            if (response.isSuccessful()) {
                                // FavoriteManager changes only after the server confirms.
                                FavoriteManager.getInstance().addFavorite(video);
                                Log.d("Constraints", "onResponse: Favorite added");
                            } else {
                                // A non-2xx status goes through onFailure, so it gets the same
                                // revert and toast as a network error.
                                onFailure(call, new IOException("Unexpected code " + response.code()));
                            }
                        }
                    });
                } else {
                    // Unchecked means removal, sent as a DELETE carrying the same JSON body.
                    NetworkUtil.getInstance().deleteCallWithBody(mContext, url, body, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The favorite stays on the server, so the toggle goes back to checked.
                            new Handler(Looper.getMainLooper()).post(() -> btnFavorite.setChecked(true));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read before the status check so the log line below can
                            // print it; string() also closes the response.
                            String res = response.body().string();
                            if (response.isSuccessful()) {
                                FavoriteManager.getInstance().removeFavorite(video);
                            } else {
                                // A non-2xx status reverts the toggle like a network error does.
                                onFailure(call, new IOException("Unexpected code " + response.code()));
                            }
                            Log.i("Constraints", "DeleteCallResponse: " + res);
                        }
                    });
                }
            }
        };

        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                int adjustedPosition = getAdapterPosition();
                // The same shift turns the adapter position into a video index. A negative result,
                // as when the holder has no adapter position, skips the callback instead of
                // indexing the list.
                adjustedPosition = mLiveVideo == null ? adjustedPosition : adjustedPosition - 1;
                if (adjustedPosition >= 0) {
                    // The host receives the video together with the raw adapter position, not its
                    // list index.
                    mOnClickListener.onVideoSelected(mVideos.get(adjustedPosition), getAdapterPosition());
                }
            }
        }
    }
}
