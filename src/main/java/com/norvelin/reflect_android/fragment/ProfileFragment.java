/*
 * Shows the signed-in user's profile and lets them link or unlink fitness accounts. onCreateView
 * inflates the layout and binds the views; onActivityCreated then fills the header from
 * CurrentUserManager's current user, shows the locally known accounts in a three-column grid and
 * starts two network requests. Their callbacks parse JSON arrays and post the UI changes to the
 * main looper. The Google Fit, Strava and Fitbit handlers check whether that service is already
 * connected and offer the opposite action in a one-action dialog. The Samsung Health button
 * instead opens a health data store connection, whose listener reports failure through a dialog.
 */
package com.norvelin.reflect_android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.adapter.SwitchAccountsAdapter;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.util.CustomBlurTransformation;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.FitbitUtil;
import com.norvelin.reflect_android.util.GoogleFitUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.StravaUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Log tag shared by the connection listener and onActivityResult.
     */
    private static final String TAG = "ProfileFragmentTag";

    /**
     * These fields are filled by ButterKnife.bind in onCreateView, so they stay null until then;
     * onActivityCreated and the posted network updates rely on that order.
     */
    @BindView(R.id.image_profile) ImageView mProfileImage;
    @BindView(R.id.image_blurred) ImageView mBlurredImage;
    @BindView(R.id.text_nickname) TextView mNicknameText;
    @BindView(R.id.text_full_name) TextView mFullNameText;
    @BindView(R.id.text_location) TextView mLocationText;
    @BindView(R.id.text_equipment) TextView mEquipmentText;
    @BindView(R.id.text_friends) TextView mFriendsText;
    /**
     * Grid of account tiles; its adapter is replaced whole when the server list arrives rather
     * than updated in place.
     */
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * Created anew by setupSamsungHealth on each button press; its connection results arrive in
     * mConnectionListener.
     */
    private HealthDataStore mStore;
    /**
     * Kept as a field because the dialog's OK handler runs after showConnectionFailureDialog has
     * returned and still needs to call resolve on it.
     */
    private HealthConnectionErrorResult mConnError;
    /**
     * Rebuilt on each setup with a single read permission key for step count.
     */
    private Set<HealthPermissionManager.PermissionKey> mKeySet;
    /**
     * Starts as CurrentUserManager's possible users and is replaced by the parsed server list; it
     * is assigned in the network callback and read on the main thread only after
     * updateFamilyMembers is posted.
     */
    private ArrayList<User> mFamilyMembers;

    /**
     * Receives the outcome of mStore.connectService(): a failure is passed with its error to
     * showConnectionFailureDialog, while connect and disconnect are logged.
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {
        @Override
        public void onConnected() {
            Log.d(TAG, "Health data service is connected.");
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            Log.d(TAG, "Health data service is not available.");
            showConnectionFailureDialog(error);
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "Health data service is disconnected.");
        }
    };

    /**
     * Sets an empty arguments bundle; nothing in this fragment reads arguments back.
     */
    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile,container, false);
        // Binding before onActivityCreated is what makes the @BindView fields usable in the rest
        // of the lifecycle.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no signed-in user the header keeps its layout defaults, but the grid setup below
        // still runs; both fetch methods return early on a null user.
        User user = CurrentUserManager.getInstance().getCurrentUser();
        if(user != null) {
            // Render properties
            User currentUser = CurrentUserManager.getInstance().getCurrentUser();
            // The same image is loaded twice: circle-cropped for the avatar, and center-cropped
            // and blurred for the backdrop behind it.
            Glide.with(this).load(currentUser.getProfileImage()).circleCrop().into(mProfileImage);
            Glide.with(this).load(currentUser.getProfileImage()).centerCrop().transform(new CustomBlurTransformation(getContext())).into(mBlurredImage);
            mNicknameText.setText(currentUser.getNickname());
            mFullNameText.setText(currentUser.getFullName());
            mLocationText.setText(currentUser.getProvince());
        }

        // Setup recycler view
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Show the locally known users until the network response returns
        mFamilyMembers = CurrentUserManager.getInstance().getPossibleUsers();
        SwitchAccountsAdapter adapter = new SwitchAccountsAdapter(mFamilyMembers, null);
        mRecyclerView.setAdapter(adapter);
        // Both requests start after the local adapter is set, so a late response only swaps in
        // data; they run independently and may finish in either order.
        fetchFamilyMembers();
        fetchEquipment();
    }

    /**
     * Each call builds a new store and connects it, so two presses start two connections that
     * report to the same listener.
     */
    private void setupSamsungHealth() {
        // A detached fragment has no context for the store, so setup is skipped.
        if(getContext() == null) return;

        // Set permission list
        mKeySet = new HashSet<>();
        mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));

        // Setup Health store
        mStore = new HealthDataStore(getContext(), mConnectionListener);
        mStore.connectService();
    }

    /**
     * Without a resolution the generic unavailable text is shown with only OK. With one, a few
     * error codes pick specific prompts, any other code gets a generic prompt, OK calls resolve on
     * the current activity and Cancel just dismisses.
     */
    private void showConnectionFailureDialog(HealthConnectionErrorResult result) {
        if(getContext() == null) return;

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        mConnError = result;
        String message = "Connection with Samsung Health is not available";

        if (mConnError.hasResolution()) {
            switch(result.getErrorCode()) {
                case 2:
                    message = "Please install Samsung Health";
                    break;
                case 4:
                    message = "Please upgrade Samsung Health";
                    break;
                case 6:
                    message = "Please enable Samsung Health";
                    break;
                case 9:
                    message = "Please agree with Samsung Health policy";
                    break;
                default:
                    message = "Please make Samsung Health available";
                    break;
            }
        }

        alert.setMessage(message);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Checked again because OK is added in both cases; without a resolution it only
                // closes the dialog.
                if (mConnError.hasResolution()) {
                    mConnError.resolve(getActivity());
                }
            }
        });

        if (mConnError.hasResolution()) {
            alert.setNegativeButton("Cancel", null);
        }

        alert.show();
    }

    /**
     * Requests the family list keyed by the current user's parent id. On a successful response
     * with a body, each JSON array element becomes a User, so an array of three objects gives
     * three tiles. The new list replaces mFamilyMembers and updateFamilyMembers is posted. If the
     * response is not successful it is closed, and the grid keeps the local users; a JSONException
     * also leaves the list unchanged because it is only assigned after the loop.
     */
    private void fetchFamilyMembers() {
        User currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if(currentUser == null) return;

        final int familyId = CurrentUserManager.getInstance().getCurrentUser().getParentId();

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful() && response.body() != null) {
                    try {
                        // The body is read whole as a string here; it can be read only once.
                        JSONArray array = new JSONArray(response.body().string());
                        ArrayList<User> family = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            User member = new User(object);
                            family.add(member);
                        }
                        mFamilyMembers = family;
                        // Views may only be touched on the main thread, so the adapter swap is
                        // posted to the main looper instead of running in this callback.
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(() -> updateFamilyMembers());
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        };
        NetworkUtil.getInstance().getCall(getContext(), "https://api.reflectgateway.com/v1/family/" + familyId, callback);
    }

    /**
     * Builds a new adapter on the list now held in mFamilyMembers, replacing the one set in
     * onActivityCreated.
     */
    private void updateFamilyMembers() {
        SwitchAccountsAdapter adapter = new SwitchAccountsAdapter(mFamilyMembers, null);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Requests a list keyed by the current user's id and shows only how many entries came back,
     * formatted in the default locale; a two-element array sets the text to "2". A missing body or
     * a JSONException leaves the text as it was.
     */
    private void fetchEquipment() {
        User currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if(currentUser == null) return;

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    if(response.body() == null) return;
                    try {
                        JSONArray equipmentArray = new JSONArray(response.body().string());
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(() -> mEquipmentText.setText(String.format(Locale.getDefault(), "%d", equipmentArray.length())));
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        };
        NetworkUtil.getInstance().getCall(getContext(), "https://api.reflectgateway.com/v1/mirrors/" + currentUser.getId(), callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes before the default handling.
        Log.d(TAG, "onActivityResult: " + requestCode + " : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Connection state is read from GoogleFitUtil.isConnected at click time, and the dialog offers
     * the opposite action; connect passes the activity, while the state check and disconnect use
     * the context.
     */
    @OnClick(R.id.btn_google_fit)
    void googleFit() {
        if(getContext() == null) return;
        if(GoogleFitUtil.isConnected(getContext())) {
            DialogUtil.showOneActionDialog(getContext(),
                    "Google Fit Already Connected",
                    "Disconnect your Google Fit account to Reflect?",
                    "Disconnect",
                    (dialog, which) -> {
                        GoogleFitUtil.disconnect(getContext());
                    });
        }
        else {
            DialogUtil.showOneActionDialog(getContext(),
                    "Connect Google Fit",
                    "Connect your Google Fit account to Reflect?",
                    "Connect",
                    (dialog, which) -> {
                        GoogleFitUtil.checkAccess(getActivity());
                    });
        }
    }

    @OnClick(R.id.btn_samsung_health)
    void samsungHealth() {
        // A detached fragment cannot build the store, so the click is ignored.
        if(getContext() == null) return;

        setupSamsungHealth();
    }

    /**
     * A valid Strava refresh token counts as connected; only the disconnect branch shows a toast
     * after acting.
     */
    @OnClick(R.id.btn_strava)
    void strava() {
        if(StravaUtil.isRefreshTokenValid(getContext())) {
            DialogUtil.showOneActionDialog(getContext(),
                    "Account Already Connected",
                    "Disconnect your current Strava account from Reflect?",
                    "Disconnect",
                    (dialog, which) -> {
                        StravaUtil.disconnect(getContext());
                        Toast.makeText(getContext(), "Strava Account Disconnected", Toast.LENGTH_SHORT).show();
                    });
        }
        else {
            DialogUtil.showOneActionDialog(getContext(),
                    "Connect Strava",
                    "Connect your Strava account to Reflect?",
                    "Connect",
                    (dialog, which) -> {
                        StravaUtil.connect(getActivity());
                    });
        }
    }

    /**
     * Same pattern as strava, keyed on the Fitbit refresh token.
     */
    @OnClick(R.id.btn_fitbit)
    void fitbit() {
        if(FitbitUtil.isRefreshTokenValid(getContext())) {
            DialogUtil.showOneActionDialog(getContext(),
                    "Account Already Connected",
                    "Disconnect your current Fitbit account from Reflect?",
                    "Disconnect",
                    (dialog, which) -> {
                        FitbitUtil.disconnect(getContext());
                        Toast.makeText(getContext(), "Fitbit Account Disconnected", Toast.LENGTH_SHORT).show();
                    });
        }
        else {
            DialogUtil.showOneActionDialog(getContext(),
                    "Connect Fitbit Account",
                    "Connect your Fitbit account to Reflect?",
                    "Connect",
                    (dialog, which) -> {
                        FitbitUtil.connect(getActivity());
                    });
        }
    }
}
