/*
 * Second setup step: takes the home Wi-Fi name and password, stores them with the phone's location
 * in ConnectionManager, and asks ReflectManager to connect the new reflect through an NsdHelper
 * listener. onActivityCreated fills the prompt with the reflect name saved by the previous step,
 * prefills the network name, wires both buttons and then checks fine location permission through
 * Dexter. A connect attempt shows the loading view until the listener reports connected, which
 * finishes the activity, or timedOut, which shows an error dialog; both callbacks move to the main
 * thread before touching views.
 */
package com.norvelin.reflect_android.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.LocationUtil;
import com.norvelin.reflect_android.util.NsdHelper;
import com.norvelin.reflect_android.util.WifiUtil;
import com.norvelin.reflect_android.util.manager.ConnectionManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.Locale;

public class NetworkReflectFragment extends Fragment {

    private static final String TAG = "NetworkFragmentTag";

    @BindView(R.id.text_select_network)
    TextView mTextPrompt;

    @BindView(R.id.edit_network_name)
    EditText mEditNetworkName;

    @BindView(R.id.edit_network_password)
    EditText mEditNetworkPassword;

    @BindView(R.id.btn_connect_reflect)
    Button mBtnConnectReflect;

    @BindView(R.id.btn_show_password)
    Button mBtnShowPassword;

    @BindView(R.id.loading_view)
    LinearLayout mLoadingView;

    /**
     * Checks run in a fixed order (password, then network name, then hotspot), and the first
     * failure shows its dialog and returns; with both fields empty only "Password Required"
     * appears.
     */
    private View.OnClickListener connectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a context there is nothing to show dialogs on or read location with, so the
            // tap is ignored.
            if (getContext() == null)
                return;

            String password = mEditNetworkPassword.getText().toString();
            if (password.trim().isEmpty()) {
                DialogUtil.showSimpleDialog(getContext(), "Password Required", "Please provide the password for your wifi network.");
                return;
            }
            String network = mEditNetworkName.getText().toString();
            if (network.trim().isEmpty()) {
                DialogUtil.showSimpleDialog(getContext(), "Network Name Required", "Please provide the name of your wifi network.");
                return;
            }

            // Setup needs the phone on the reflect's own hotspot; the match with WifiUtil's
            // network ID is exact and case-sensitive, and on a mismatch the dialog's listener only
            // opens the Wi-Fi settings screen.
            if (!ConnectionManager.getInstance().getHotspotName().equals(WifiUtil.getNetworkID(getContext()))) {
                DialogUtil.showReflectWifiDialog(getContext(), "Connect to Reflect hotspot", "Please connect to the wifi network: " + ConnectionManager.getInstance().getHotspotName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (getActivity() != null) {
                            getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }
                });
                return;
            }

            // Only the connected and timedOut callbacks below hide the loading view again.
            mLoadingView.setVisibility(View.VISIBLE);
            // Location, password and network name are all stored before the connection starts;
            // unlike the reflect name, the password and network name are kept as typed,
            // surrounding spaces included.
            ConnectionManager.getInstance().setLatLng(LocationUtil.getLatLng(getContext()));
            ConnectionManager.getInstance().setNetworkPassword(password);
            ConnectionManager.getInstance().setNetworkID(network);
            ReflectManager reflectManager = ReflectManager.getInstance();
            // The ReflectManager singleton gets the application context, which stays valid after
            // this activity finishes on success.
            reflectManager.setupNsdHelper(getContext().getApplicationContext());
            reflectManager.connectNewReflect(new NsdHelper.ConnectionListener() {
                @Override
                public void connected() {
                    // The listener's callbacks are posted to the main looper before touching views
                    // or the activity.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.setVisibility(View.GONE);
                            // The setup flag is cleared here on success, and by NsdHelper when a
                            // resolve or connect fails. The timeout path leaves it alone.
                            ReflectManager.getInstance().setSetupProcessRunning(false);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void timedOut() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.setVisibility(View.GONE);
                            // If the fragment was detached before the timeout, the loading view is
                            // still hidden but no dialog is shown.
                            if (getContext() != null) {
                                DialogUtil.showSimpleDialog(getContext(), "Connection Timeout", "An error has occurred.");
                            }
                        }
                    });
                }
            });

        }
    };

    private View.OnClickListener showPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A PasswordTransformationMethod means the text is masked, so the click unmasks it and
            // relabels the button to hide; any other method switches back to masked with the show
            // label. Either way the cursor is put at the end of the text after the switch.
            if (mEditNetworkPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                mBtnShowPassword.setText(R.string.hide_password);
                mEditNetworkPassword.setTransformationMethod(new SingleLineTransformationMethod());
                mEditNetworkPassword.setSelection(mEditNetworkPassword.getText().toString().length());
            } else {
                mBtnShowPassword.setText(R.string.show_password);
                mEditNetworkPassword.setTransformationMethod(new PasswordTransformationMethod());
                mEditNetworkPassword.setSelection(mEditNetworkPassword.getText().toString().length());
            }
        }
    };

    public static NetworkReflectFragment newInstance() {

        Bundle args = new Bundle();

        NetworkReflectFragment fragment = new NetworkReflectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_reflect, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String reflectName = ConnectionManager.getInstance().getReflectName();
        // The reflect name saved by NameReflectFragment is filled into the select_network_prompt
        // format string using the default locale.
        mTextPrompt.setText(String.format(Locale.getDefault(), getString(R.string.select_network_prompt), reflectName));
        // Prefills any network ID ConnectionManager already holds, then puts focus on the password
        // field.
        String existingNetwork = ConnectionManager.getInstance().getNetworkID();
        mEditNetworkName.setText(existingNetwork);
        mEditNetworkPassword.requestFocus();

        mBtnConnectReflect.setOnClickListener(connectListener);
        mBtnShowPassword.setOnClickListener(showPasswordListener);

        // The location permission check runs each time the activity is created. Granting does
        // nothing more; a denial, or Dexter asking for a rationale, finishes the activity, so
        // setup goes no further without fine location permission.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getContext(), "Location Permission Required", Toast.LENGTH_SHORT).show();
                        if (getActivity() != null)
                            getActivity().finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        DialogUtil.showSimpleDialog(getContext(), "Location Permission Required", "Location permission is required to setup reflect.");
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }).check();


    }

}
