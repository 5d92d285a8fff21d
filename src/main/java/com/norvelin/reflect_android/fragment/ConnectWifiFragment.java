/*
 * First setup step. onCreate stores the phone's current network through ConnectionManager. The
 * Connected button reads the network again: when its name starts with the hotspot prefix, the rest
 * is stored as the reflect ID and ZipCodeReflectFragment is pushed; otherwise a dialog offers the
 * system Wi-Fi settings. The close button finishes the host activity, which ends setup.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.WifiUtil;
import com.norvelin.reflect_android.util.manager.ConnectionManager;

/**
 * Setup start. Keeps the home network, then waits for the phone to join the reflect's hotspot.
 */
public class ConnectWifiFragment extends Fragment {

    private static final String TAG = "ConnectWifiTag";
    /**
     * An SSID passes when it starts with this prefix, and the rest becomes the reflect ID, so
     * "Reflect1234" gives "1234".
     */
    private static final String HOTSPOT_PREFIX = "Reflect";

    @BindView(R.id.btn_connected)
    Button mBtnConnected;

    @BindView(R.id.btn_cancel)
    ImageButton mBtnClose;

    public static ConnectWifiFragment newInstance() {

        Bundle args = new Bundle();

        ConnectWifiFragment fragment = new ConnectWifiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per setup, so returning to this step keeps the home network.
        ConnectionManager.getInstance().setNetworkID(WifiUtil.getNetworkID(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_wifi, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBtnClose.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        mBtnConnected.setOnClickListener(v -> {
            // Read at tap time, because the user may have switched networks in settings since this
            // step opened.
            String ssid = WifiUtil.getNetworkID(getContext());
            Log.d(TAG, "connected: " + ssid);
            // With no network the SSID is null, and a home network's name fails the prefix test.
            // Either way, the dialog's button opens Wi-Fi settings, and the user taps again after
            // joining.
            if (ssid == null || !ssid.startsWith(HOTSPOT_PREFIX)) {
                DialogUtil.showReflectWifiDialog(getContext(), "Connect to Reflect hotspot", "Please connect to your reflect's wifi network.", (dialogInterface, i) -> {
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
                return;
            }

            ConnectionManager.getInstance().setReflectID(ssid.substring(HOTSPOT_PREFIX.length()));
            if (getActivity() != null) {
                // Pushed onto the back stack, so Back returns to this step.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, ZipCodeReflectFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
            }
        });
    }
}
