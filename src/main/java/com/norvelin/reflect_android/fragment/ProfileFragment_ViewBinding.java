/*
 * Binds ProfileFragment's views and button clicks for a given root view and undoes both on unbind.
 * The constructor looks up each required view by id, checks its type and stores it in the
 * fragment's field. It keeps the four button views so unbind can detach their listeners. Each
 * click goes through a DebouncingOnClickListener to the matching fragment method.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private ProfileFragment target;

  /**
   * The button views are kept only so unbind can remove their listeners.
   */
  private View viewGoogleFit;

  private View viewSamsungHealth;

  private View viewStrava;

  private View viewFitbit;

  /**
   * findRequiredViewAsType fails if an id is absent from the layout or has another view type; the
   * quoted text names the field or method in that error.
   */
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.image_profile, "field 'mProfileImage'", ImageView.class);
    target.mBlurredImage = Utils.findRequiredViewAsType(source, R.id.image_blurred, "field 'mBlurredImage'", ImageView.class);
    target.mNicknameText = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'mNicknameText'", TextView.class);
    target.mFullNameText = Utils.findRequiredViewAsType(source, R.id.text_full_name, "field 'mFullNameText'", TextView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'mLocationText'", TextView.class);
    target.mEquipmentText = Utils.findRequiredViewAsType(source, R.id.text_equipment, "field 'mEquipmentText'", TextView.class);
    target.mFriendsText = Utils.findRequiredViewAsType(source, R.id.text_friends, "field 'mFriendsText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_google_fit, "method 'googleFit'");
    viewGoogleFit = view;
    // DebouncingOnClickListener drops repeat clicks in quick succession, so a rapid double tap
    // calls the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.googleFit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_samsung_health, "method 'samsungHealth'");
    viewSamsungHealth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.samsungHealth();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_strava, "method 'strava'");
    viewStrava = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.strava();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fitbit, "method 'fitbit'");
    viewFitbit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.fitbit();
      }
    });
  }

  /**
   * May be called only once: a second call throws. It nulls the view fields so the fragment no
   * longer holds the old view tree, and removes the click listeners so the buttons no longer hold
   * the fragment.
   */
  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileImage = null;
    target.mBlurredImage = null;
    target.mNicknameText = null;
    target.mFullNameText = null;
    target.mLocationText = null;
    target.mEquipmentText = null;
    target.mFriendsText = null;
    target.mRecyclerView = null;

    viewGoogleFit.setOnClickListener(null);
    viewGoogleFit = null;
    viewSamsungHealth.setOnClickListener(null);
    viewSamsungHealth = null;
    viewStrava.setOnClickListener(null);
    viewStrava = null;
    viewFitbit.setOnClickListener(null);
    viewFitbit = null;
  }
}
