/*
 * Finds NetworkReflectFragment's six view fields by ID in the inflated layout, casting each to its
 * field's type, and nulls them all on unbind. A missing or mistyped view makes the constructor
 * throw, so renaming one of these IDs in the layout breaks the fragment when its view is created.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class NetworkReflectFragment_ViewBinding implements Unbinder {
  private NetworkReflectFragment target;

  @UiThread
  public NetworkReflectFragment_ViewBinding(NetworkReflectFragment target, View source) {
    this.target = target;

    // Each lookup stands on its own, so their order here does not matter.
    target.mBtnConnectReflect = Utils.findRequiredViewAsType(source, R.id.btn_connect_reflect, "field 'mBtnConnectReflect'", Button.class);
    target.mBtnShowPassword = Utils.findRequiredViewAsType(source, R.id.btn_show_password, "field 'mBtnShowPassword'", Button.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LinearLayout.class);
    target.mTextPrompt = Utils.findRequiredViewAsType(source, R.id.text_select_network, "field 'mTextPrompt'", TextView.class);
    target.mEditNetworkName = Utils.findRequiredViewAsType(source, R.id.edit_network_name, "field 'mEditNetworkName'", EditText.class);
    target.mEditNetworkPassword = Utils.findRequiredViewAsType(source, R.id.edit_network_password, "field 'mEditNetworkPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkReflectFragment target = this.target;
    // target is nulled before the fields are cleared, so this check turns a second unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnConnectReflect = null;
    target.mBtnShowPassword = null;
    target.mLoadingView = null;
    target.mTextPrompt = null;
    target.mEditNetworkName = null;
    target.mEditNetworkPassword = null;
  }
}
