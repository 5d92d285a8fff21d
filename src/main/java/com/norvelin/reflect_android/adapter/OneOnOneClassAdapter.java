/*
 * Lists sessions with their time, title and price, and keeps at most one selected. Sessions come
 * from the first constructor or later from updateData, which swaps the list on the main looper and
 * clears the selection. A tap on a row toggles selectedPosition and rebinds every row, so only the
 * selected row shows its indicator. The new selection then goes to the listener.
 */
package com.norvelin.reflect_android.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.OneOnOneSession;
import com.norvelin.reflect_android.util.DateUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Single-select list of sessions, each row with its start time, title and price.
 */
public class OneOnOneClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null when the one-argument constructor is used, until updateData delivers a list.
     * getItemCount reports zero in the meantime, so no row is bound against a null list.
     */
    ArrayList<OneOnOneSession> sessions;
    OnClickListener mListener;
    /**
     * Position of the selected row, or -1 when no row is selected.
     */
    int selectedPosition;

    public OneOnOneClassAdapter(OnClickListener l, ArrayList<OneOnOneSession> sessions) {
        mListener = l;
        selectedPosition = -1;
        this.sessions = sessions;
    }

    public OneOnOneClassAdapter(OnClickListener l) {
        mListener = l;
        selectedPosition = -1;
    }

    public interface OnClickListener {
        void onClassSelected(int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_one_on_one_class, parent, false);
        return new ClassViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder builds only ClassViewHolder, so this cast holds for every holder.
        ClassViewHolder cvh = (ClassViewHolder) holder;
        OneOnOneSession session = sessions.get(position);
        cvh.textTime.setText(DateUtil.sessionDateFormat(session.getStart()));
        cvh.textClass.setText(session.getTitle());
        // The price is formatted in the device locale with two decimals. For example, 25.5 shows
        // as $25.50, or as $25,50 where a comma is the decimal mark.
        cvh.textPrice.setText(String.format(Locale.getDefault(), "$%.2f", session.getPrice()));

        if (selectedPosition == position)
            cvh.selectionIndicator.setVisibility(View.VISIBLE);
        else
            cvh.selectionIndicator.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {

        if (sessions == null)
            return 0;

        return sessions.size();
    }

    public void updateData(ArrayList<OneOnOneSession> sessions) {

        // The list is replaced together with the refresh, both posted to the main looper, so
        // updateData can be called off the UI thread and the list never changes before the
        // recycler is told.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                OneOnOneClassAdapter.this.sessions = sessions;
                // A new list ends the selection.
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        });

    }

    public class ClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_time)
        TextView textTime;
        @BindView(R.id.text_class)
        TextView textClass;
        @BindView(R.id.text_price)
        TextView textPrice;
        @BindView(R.id.selection_indicator)
        ImageView selectionIndicator;

        ClassViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Tapping a different row selects it; tapping the selected row clears the selection.
            if (selectedPosition != getAdapterPosition()) {
                selectedPosition = getAdapterPosition();
            } else
                selectedPosition = -1;

            notifyDataSetChanged();

            if (mListener != null) {
                // The listener gets the position after the change, so -1 means the tap cleared the
                // selection. Unlike the category list, the selection changes even when there is no
                // listener.
                mListener.onClassSelected(selectedPosition);
            }
        }
    }
}
