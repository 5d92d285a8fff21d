/*
 * First setup step: takes a name for the reflect, checks that the phone is on the hotspot
 * ConnectionManager names, then moves on to NetworkReflectFragment. The Continue listener is
 * attached in onActivityCreated, after ButterKnife.bind in onCreateView has filled the view fields
 * it reads. The trimmed name goes into the ConnectionManager singleton, where
 * NetworkReflectFragment reads it back for its prompt.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.WifiUtil;
import com.norvelin.reflect_android.util.manager.ConnectionManager;

public class NameReflectFragment extends Fragment {

    @BindView(R.id.edit_reflect_name)
    TextView mEditName;

    @BindView(R.id.btn_continue)
    Button mBtnContinue;

    private View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String name = mEditName.getText().toString();
            // A name made only of spaces counts as missing, and the trimmed text is what gets
            // stored, so "  Hall " is saved as "Hall".
            if (name.trim().isEmpty()) {
                DialogUtil.showSimpleDialog(getContext(), "Missing Name", "Please provide a name for your reflect.");
                return;
            }

            // String.equals makes this an exact, case-sensitive match against WifiUtil's network
            // ID; on a mismatch nothing is stored and the dialog's listener opens the system Wi-Fi
            // settings.
            if (!ConnectionManager.getInstance().getHotspotName().equals(WifiUtil.getNetworkID(getContext()))) {
                DialogUtil.showReflectWifiDialog(getContext(), "Connect to Reflect hotspot", "Please connect to the wifi network: " + ConnectionManager.getInstance().getHotspotName(), (dialogInterface, i) -> {
                    // The fragment may be detached by the time the dialog is tapped.
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
                return;
            }

            ConnectionManager.getInstance().setReflectName(name.trim());
            if (getActivity() != null) {
                // Adding the replace to the back stack lets Back return to this name screen.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, NetworkReflectFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

    public static NameReflectFragment newInstance() {

        Bundle args = new Bundle();

        NameReflectFragment fragment = new NameReflectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name_reflect, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getContext() == null)
            return;

        mBtnContinue.setOnClickListener(continueListener);
    }

}
