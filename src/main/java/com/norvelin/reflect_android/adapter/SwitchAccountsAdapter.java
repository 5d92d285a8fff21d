/*
 * Lists user accounts as rows, each with a nickname and a circular profile picture loaded by
 * Glide. Rows report taps through the optional listener, passing the user at the tapped position.
 * With no listener, the rows lose their background and taps do nothing.
 */
package com.norvelin.reflect_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.User;

import java.util.ArrayList;

public class SwitchAccountsAdapter extends RecyclerView.Adapter<SwitchAccountsAdapter.ViewHolder> {
    
    private final ArrayList<User> mUsers;
    private final OnClickListener mOnClickListener;
    
    public SwitchAccountsAdapter(@NonNull ArrayList<User> users, OnClickListener onClickListener) {
        mUsers = users;
        mOnClickListener = onClickListener;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.recycler_switch_accounts, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        User user = mUsers.get(position);
        holder.tvName.setText(user.getNickname());
        // The listener is final, so this branch goes the same way for every row of one adapter,
        // and a recycled holder never needs its background restored.
        if (mOnClickListener == null) {
            holder.llBackground.setBackground(null);
        }

        // circleCrop trims the loaded image to a circle before it is shown in the profile view.
        Glide.with(holder.itemView).load(user.getProfileImage()).circleCrop().into(holder.ivProfile);
    }
    
    @Override
    public int getItemCount() {
        return mUsers.size();
    }
    
    public interface OnClickListener {
        void onAccountSelected(User user);
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.text_name)
        TextView tvName;
        @BindView(R.id.image_profile)
        ImageView ivProfile;
        @BindView(R.id.LinearLayout_background)
        LinearLayout llBackground;
        
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The click handler is attached even without a listener; onClick then checks for null
            // and does nothing.
            itemView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                mOnClickListener.onAccountSelected(mUsers.get(getAdapterPosition()));
            }
        }
    }
}
