/*
 * Main screen hosting four bottom-navigation fragments and tracking the Reflect connection through
 * the ReflectManager singleton. onCreate shows categories, handles OAuth redirect intents, and
 * otherwise schedules a fetch of the user's previous Reflects. That fetch either auto-connects to
 * a discovered service with a matching name or shows a picker. The activity is the connection
 * listener between onResume and onPause, and callbacks update the options-menu icons. Back presses
 * read the named back-stack entries pushed by the navigation listener, which keeps the checked tab
 * in step with the fragment shown.
 */
package com.norvelin.reflect_android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.fragment.CategoriesFragment;
import com.norvelin.reflect_android.fragment.LiveFragment;
import com.norvelin.reflect_android.fragment.MoreFragment;
import com.norvelin.reflect_android.fragment.ProfileFragment;
import com.norvelin.reflect_android.fragment.ProgressFragment;
import com.norvelin.reflect_android.model.Reflect;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.FitbitUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.StravaUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity implements ReflectManager.ReflectConnectionListener {

    private static final String TAG = "MainTag";

    /**
     * Request codes compared in onActivityResult; only RESULT_OK results for them are acted on.
     */
    private static final int GOOGLE_FIT_REQUEST_CODE = 193;
    private static final int EXERCISE_SETTINGS_REQUEST = 257;

    @BindView(R.id.bottom_nav_view)
    BottomNavigationView mNavigationView;

    /**
     * Set by onActivityResult after an OK result for EXERCISE_SETTINGS_REQUEST and consumed once
     * by onResume, which swaps back to the categories fragment and clears it.
     */
    private boolean mResetNav;
    /**
     * Held from onCreateOptionsMenu so connection callbacks can find the connection and controller
     * items; while null, callbacks do nothing.
     */
    private Menu mOptionsMenu;
    /**
     * Connection state last announced by a toast; it starts false, so an initial disconnected
     * callback shows no toast.
     */
    private boolean mReflectConnectionState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.categories);
        }

        // The lock is reference counted, so this single acquire is matched by the single release
        // in onDestroy; without a Wi-Fi service no lock is taken and mMulticastLock stays null.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            mMulticastLock = wifi.createMulticastLock("multicastLock");
            mMulticastLock.setReferenceCounted(true);
            mMulticastLock.acquire();
        }

        // Each tab tap goes through mNavigationItemSelectedListener, which pushes a named
        // back-stack entry.
        mNavigationView.setOnNavigationItemSelectedListener(mNavigationItemSelectedListener);

        //show categories as the initial screen
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mCategoriesFragment)
                .addToBackStack(CATEGORIES_FRAGMENT)
                .commit();

        // Without a signed-in user the Wi-Fi check, OAuth handling and previous-Reflect fetch are
        // all skipped; only the categories screen is shown.
        if (CurrentUserManager.getInstance().getCurrentUser() == null) {
            return;
        }

        checkWifiConnection();

        Intent intent = getIntent();
        if (intent != null) {
            Log.d(TAG, "onCreate: " + intent.getScheme() + " : " + intent.getDataString());

            // An OAuth redirect carries a code query parameter that is handed to the matching
            // util. Selecting nav_more runs the navigation listener, which shows the more fragment
            // and pushes a More entry; the replace after it puts the profile fragment on top
            // without its own entry. The return skips the delayed fetch.
            if (intent.getScheme() != null && intent.getScheme().equals("reflect-oauth")) {
                Uri data = Uri.parse(intent.getDataString());
                Log.d(TAG, "onCreate: " + data.getQueryParameter("code"));
                StravaUtil.getAccessToken(this, data.getQueryParameter("code"));
                Toast.makeText(this, "Strava Account Connected", Toast.LENGTH_SHORT).show();
                mNavigationView.setSelectedItemId(R.id.nav_more);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, ProfileFragment.newInstance())
                        .commit();
                return;
            } else if (intent.getScheme() != null && intent.getScheme().equals("fitnation-oauth")) {
                Uri data = Uri.parse(intent.getDataString());
                Log.d(TAG, "onCreate: " + data.toString());
                FitbitUtil.getAccessToken(this, data.getQueryParameter("code"));
                Toast.makeText(this, "Fitbit Account Connected", Toast.LENGTH_SHORT).show();
                mNavigationView.setSelectedItemId(R.id.nav_more);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, ProfileFragment.newInstance())
                        .commit();
                return;
            }
        }

        // The fetch runs on a short-lived background thread after 500 ms, and quitSafely ends that
        // thread once this single task has run.
        HandlerThread thread = new HandlerThread("delay");
        thread.start();

        new Handler(thread.getLooper()).postDelayed(() -> {
            fetchPreviousReflectList();
            thread.quitSafely();
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts service discovery and re-registers this activity, so callbacks
        // resume after onPause cleared them.
        ReflectManager.getInstance().fetchAvailableServices(this);
        ReflectManager.getInstance().setReflectConnectionListener(this);

        // onActivityResult runs before onResume, so a reset requested there is applied here; this
        // replace adds no back-stack entry.
        if (mResetNav) { //reset default view
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.categories);
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, mCategoriesFragment)
                    .commit();

            mResetNav = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener keeps connection callbacks away from this activity while it is
        // paused.
        ReflectManager.getInstance().setReflectConnectionListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no Wi-Fi service was available in onCreate.
        if (mMulticastLock != null) {
            mMulticastLock.release();
        }
    }

    private WifiManager.MulticastLock mMulticastLock;

    /**
     * Warns when the current Wi-Fi signal is in the lower part of a five-level scale. The dialog
     * offers the system Wi-Fi settings, or Continue, which has no action.
     */
    private void checkWifiConnection() {
        //check if wifi signal is too weak
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return;
        }
        WifiInfo info = wifi.getConnectionInfo();
        int numberOfLevels = 5; //range (0, 4)
        // calculateSignalLevel maps the RSSI to 0..4. Levels 0, 1 and 2 open the dialog, so level
        // 2 warns and level 3 does not.
        int level = WifiManager.calculateSignalLevel(info.getRssi(), numberOfLevels);

        Log.d(TAG, "onResume: Signal Level :: " + level);
        if (level < 3) {
            DialogUtil.showTwoActionDialog(this, "Wifi Connection is Slow",
                    "Your Wifi connection is slow. Try connecting to " +
                            "another network to improve performance.",
                    "Network Settings",
                    (dialog, which) ->
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)),
                    "Continue",
                    null);
        }
    }

    /**
     * Null until the first successful fetch; that null state is what makes the first fetch try an
     * automatic connection instead of showing the picker.
     */
    private ArrayList<Reflect> mPreviousReflects;

    /**
     * Shown when the server returns an empty list; its only action opens ReflectConnectActivity.
     */
    private void reflectSetupDialog() {
        DialogUtil.showOneActionDialog(this, "New to Reflect?", "Setup your " +
                        "a reflect to get started.",
                "Setup", (dialog, which) ->
                        startActivity(new Intent(this, ReflectConnectActivity.class)));
    }

    /**
     * Offers setup of a new device or a refetch of the previous list. After an earlier successful
     * fetch, a refetch shows the picker rather than auto-connecting.
     */
    private void reflectConnectDialog() {
        DialogUtil.showReflectConnectionDialog(
                this,
                (dialog, which) -> startActivity(new Intent(this, ReflectConnectActivity.class)),
                (dialog, which) -> fetchPreviousReflectList());
    }

    /**
     * Title setters taking text or a string resource; both do nothing when there is no action bar.
     */
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setActionBarTitle(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    /**
     * The listener is registered again here because the menu may be created after onResume; once
     * mOptionsMenu is set, callbacks can update its items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mOptionsMenu = menu;
        ReflectManager.getInstance().setReflectConnectionListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops one back-stack entry. Items not handled here return false so the framework
        // keeps processing them.
        if (item.getItemId() == R.id.menu_connection) {
            reflectConnectDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_controller) {
            startActivity(new Intent(this, ControllerActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getSupportFragmentManager().popBackStack();
            return true;
        }

        return false;
    }

    /**
     * Requests the current user's previous Reflects and acts on them in the callback. It returns
     * at once when no user is signed in, and a request failure leaves state unchanged and shows
     * nothing.
     */
    private void fetchPreviousReflectList() {
        User user = CurrentUserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        final NetworkUtil networkUtil = NetworkUtil.getInstance();
        networkUtil.getCall(this, "https://api.mirror-gateway.example/v1/mirrors/" + user.getId(),
                new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            //get result if successful
                            if (response.body() == null) {
                                return;
                            }
                            try {
                                // scanAndConnect is decided before mPreviousReflects is replaced.
                                // It is true only on this activity's first fetch while no device
                                // is connected.
                                boolean scanAndConnect = false;
                                if (mPreviousReflects == null) { //not fetched before
                                    if (!ReflectManager.getInstance().checkConnectionState()) {
                                        scanAndConnect = true;
                                    }
                                }

                                // The body is read as a JSON array of Reflect objects into a fresh
                                // list; a parse error stops the loop, keeping the entries added so
                                // far.
                                JSONArray jsonArray = new JSONArray(response.body().string());
                                mPreviousReflects = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Reflect mirror = new Reflect(jsonArray.getJSONObject(i));
                                    mPreviousReflects.add(mirror);
                                }

                                // An empty list posts the setup dialog to the main looper. On a
                                // later fetch the picker is also posted, with the empty list.
                                if (mPreviousReflects.size() == 0) {
                                    //no previous reflects, show setup dialog
                                    new Handler(Looper.getMainLooper()).post(() -> reflectSetupDialog());
                                }

                                // Matching is by exact service name against Reflect name, scanning
                                // services in list order and connecting to the first match.
                                // Nothing is shown when no name matches or no services are known
                                // yet.
                                if (scanAndConnect) { //first fetch while not connected
                                    //check discovered service to see if any correspond with the
                                    //list of previous reflects that are available
                                    ArrayList<NsdServiceInfo> availableServices = ReflectManager.getInstance().getAvailableServices();
                                    if (availableServices == null) {
                                        return;
                                    }
                                    // Returning after the first connect means at most one
                                    // connection attempt per fetch.
                                    for (NsdServiceInfo service : availableServices) {
                                        for (Reflect ref : mPreviousReflects) {
                                            if (service.getServiceName().equals(ref.getName())) {
                                                ReflectManager.getInstance().connectToService(service);
                                                return;
                                            }
                                        }
                                    }
                                } else {
                                    //show previous reflects dialog
                                    new Handler(Looper.getMainLooper()).post(() ->
                                            showPreviousReflects(mPreviousReflects));
                                }

                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        } else {
                            // Unsuccessful responses are closed without any message to the user.
                            response.close();
                        }
                    }
                });
    }

    /**
     * In the first listener, which is the tapped index into mirrors. The second listener rescans,
     * shows a toast and reopens the connect dialog.
     */
    private void showPreviousReflects(ArrayList<Reflect> mirrors) {
        DialogUtil.showPreviousReflectsDialog(this, mirrors,
                (dialog, which) -> {
                    // The selected Reflect is looked up among services discovered so far by exact
                    // name.
                    final Reflect mirror = mirrors.get(which);
                    ArrayList<NsdServiceInfo> availableServices = ReflectManager.getInstance().getAvailableServices();
                    if (availableServices != null) {
                        for (NsdServiceInfo service : availableServices) { //for each available
                            // service, check if it
                            // matches name of selected previous reflect
                            if (service.getServiceName().equals(mirror.getName())) {
                                ReflectManager.getInstance().connectToService(service);
                                return;
                            }
                        }
                    }
                    // With no matching service, the user is told which network that Reflect was
                    // last connected to.
                    DialogUtil.showSimpleDialog(this, mirror.getName(), mirror.getName() + " was " +
                            "" + "last connected to the network '" + mirror.getNetwork() +
                            "' Please ensure you are connected to this network.");
                },
                (dialog, which) -> {
                    ReflectManager.getInstance().fetchAvailableServices(this);
                    Toast.makeText(MainActivity.this, "Scanning for Devices",
                            Toast.LENGTH_SHORT).show();
                    reflectConnectDialog();
                });
    }

    /**
     * Each fragment is created once with the activity and reused on every tab switch, so a tab
     * always shows the same instance.
     */
    private final Fragment mCategoriesFragment = CategoriesFragment.newInstance();
    private final Fragment mProgressFragment = ProgressFragment.newInstance();
    private final Fragment mLiveFragment = LiveFragment.newInstance();
    private final Fragment mMoreFragment = MoreFragment.newInstance();

    /**
     * The tags double as back-stack entry names, and onBackPressed reads them to decide which tab
     * to check.
     */
    private static final String CATEGORIES_FRAGMENT = "Categories";
    private static final String PROGRESS_FRAGMENT = "Progress";
    private static final String LIVE_FRAGMENT = "Live";
    private static final String MORE_FRAGMENT = "More";

    /**
     * Returns false when there is no action bar or the id is unknown, which leaves the tab
     * unselected. Each successful tap pushes a new entry named by its tag: tapping Live, then
     * Progress, from the start gives the entries Categories, Live, Progress.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mNavigationItemSelectedListener =
            item -> {
                Fragment appropriateFragment = null;
                String tag = "";
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (getSupportActionBar() == null) {
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.nav_categories:
                        appropriateFragment = mCategoriesFragment;
                        getSupportActionBar().setTitle(R.string.categories);
                        tag = CATEGORIES_FRAGMENT;
                        break;
                    case R.id.nav_progress:
                        appropriateFragment = mProgressFragment;
                        getSupportActionBar().setTitle(R.string.progress);
                        tag = PROGRESS_FRAGMENT;
                        break;
                    case R.id.nav_live:
                        appropriateFragment = mLiveFragment;
                        getSupportActionBar().setTitle(R.string.live);
                        tag = LIVE_FRAGMENT;
                        break;
                    case R.id.nav_more:
                        appropriateFragment = mMoreFragment;
                        getSupportActionBar().setTitle(R.string.more);
                        tag = MORE_FRAGMENT;
                        break;
                }

                if (appropriateFragment != null) {
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.fragment_container, appropriateFragment, tag)
                            .addToBackStack(tag)
                            .commit();
                    return true;
                }
                return false;

            };

    /**
     * The Categories entry from onCreate is never popped. With one entry or fewer the press is
     * swallowed and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() <= 1) { //don't do anything
            return;
        }

        // popBackStack is asynchronous, so the count read next still includes the entry being
        // removed, and index i - 1 is the entry that will be on top. For Categories, Live,
        // Progress the count is 3, i is 2, entry 1 is Live, and menu item 2 is checked.
        fragmentManager.popBackStack();

        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) { //start from the top of the stack
            if (i - 1 < 0) { //out of bounds, exit
                return;
            }
            final String tag = fragmentManager.getBackStackEntryAt(i - 1)
                    .getName(); //get next fragment tag
            if (tag == null) {
                return;
            }
            // Menu positions 0 to 3 are taken to be categories, progress, live and more. An
            // unknown tag is logged and the loop moves one entry further down.
            switch (tag) {
                case PROGRESS_FRAGMENT:
                    mNavigationView.getMenu()
                            .getItem(1)
                            .setChecked(true);
                    return;
                case LIVE_FRAGMENT:
                    mNavigationView.getMenu()
                            .getItem(2)
                            .setChecked(true);
                    return;
                case MORE_FRAGMENT:
                    mNavigationView.getMenu()
                            .getItem(3)
                            .setChecked(true);
                    return;
                case CATEGORIES_FRAGMENT:
                    mNavigationView.getMenu()
                            .getItem(0)
                            .setChecked(true);
                    return;
                default:
                    Log.d(TAG, "onBackPressed: " + tag);
            }
        }
    }

    //region Google Fit

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " : " + resultCode);
        // For GOOGLE_FIT_REQUEST_CODE only a log line and a toast follow.
        if (resultCode == RESULT_OK && requestCode == GOOGLE_FIT_REQUEST_CODE) {
            Log.d(TAG, "onActivityResult: google fit connected");
            Toast.makeText(this, "Google Fit Connected", Toast.LENGTH_SHORT).show();
        }

        // Checks the first tab now and defers the fragment swap to onResume through mResetNav.
        if (resultCode == RESULT_OK && requestCode == EXERCISE_SETTINGS_REQUEST) {
            mNavigationView.getMenu().getItem(0).setChecked(true);
            mResetNav = true;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    @Override
    public void reflectConnectionStateChanged(boolean isConnected) {
        // Items are found by id, not position, and nothing happens unless both are present. Icon
        // and controller visibility are set on every call, but the toast shows only when the state
        // differs from mReflectConnectionState: false then true shows Reflect Connected once, and
        // a repeated true shows nothing.
        if (mOptionsMenu == null) {
            return;
        }

        MenuItem connectionItem = null;
        MenuItem controllerItem = null;

        for (int i = 0; i < mOptionsMenu.size(); i++) {
            if (mOptionsMenu.getItem(i).getItemId() == R.id.menu_connection) {
                //current menu item is connection
                connectionItem = mOptionsMenu.getItem(i);
            }
            if (mOptionsMenu.getItem(i).getItemId() == R.id.menu_controller) {
                //current menu item is controller
                controllerItem =  mOptionsMenu.getItem(i);
            }
        }

        if (connectionItem == null || controllerItem == null) {
            return;
        }

        final String message;
        if (isConnected) {
            connectionItem.setIcon(R.drawable.ic_reflect_connected_icon);
            controllerItem.setVisible(true);
            message = "Reflect Connected";
        } else {
            connectionItem.setIcon(R.drawable.ic_reflect_disconneted_icon);
            controllerItem.setVisible(false);
            message = "Reflect Disconnected";
        }

        if (mReflectConnectionState != isConnected) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            mReflectConnectionState = isConnected;
        }
    }
}
