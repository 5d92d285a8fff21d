/*
 * Connects a ConnectWifiFragment to its inflated layout: the constructor finds the connect and
 * close buttons by id, casts them and stores them in the fragment's fields, and unbind nulls those
 * fields again, so one binding is unbound at most once.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class ConnectWifiFragment_ViewBinding implements Unbinder {
  private ConnectWifiFragment target;

  public ConnectWifiFragment_ViewBinding(ConnectWifiFragment target, View source) {
    this.target = target;

    target.mBtnConnected = Utils.findRequiredViewAsType(source, R.id.btn_connected, "field 'mBtnConnected'", Button.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnClose'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ConnectWifiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnConnected = null;
    target.mBtnClose = null;
  }
}
