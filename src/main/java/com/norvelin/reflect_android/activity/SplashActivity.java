/*
 * Shows a three-page swipeable intro with a sign-in button and, at launch, tries to restore the
 * last user's session. With a stored "lastUser" token it fetches the user, then the parent
 * account's plans, then the family members, each request started from the previous one's callback,
 * and stores the results in CurrentUserManager. Several family members lead to the account
 * switcher, otherwise to the main screen. User-step failures show a toast and open the login
 * screen, while later failures only hide the splash logo and animation. Callbacks arrive off the
 * main thread, so UI work is posted through Handlers on the main looper.
 */
package com.norvelin.reflect_android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.fragment.SplashFragment;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.util.DateUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.PreferenceUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SplashTag";

    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.btn_sign_in) Button mBtnSignIn;
    @BindView(R.id.page_indicator) CircleIndicator mPageIndicator;
    @BindView(R.id.splash_logo_view) LinearLayout mSplashLogo;
    @BindView(R.id.animation_view) LottieAnimationView animationView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Lottie loads the animation's image assets from the "images" folder under assets.
        animationView.setImageAssetsFolder("images");
        animationView.playAnimation();

        getApplicationContext().getSharedPreferences("reflectPreferences", Context.MODE_PRIVATE);

        mViewPager.setAdapter(new SplashPagerAdapter(getSupportFragmentManager()));
        mPageIndicator.setViewPager(mViewPager);


        mBtnSignIn.setOnClickListener(this);

        // Null when no token is stored; then no session is restored and the splash logo is simply
        // hidden.
        String lastUser = PreferenceUtil.getStringPref(this, "lastUser");
        if (lastUser == null){
            hideSplashLogo();
        } else {
            fetchUserData(lastUser);
        }
    }

    /**
     * Reached from the sign-in button and from userDataError.
     */
    public void showLogin(){
        Intent signInIntent = new Intent(this, LoginActivity.class);
        startActivity(signInIntent);
    }

    private void fetchUserData(String token){
        NetworkUtil.getInstance().getUserData(token, new Callback() {
            // Bound to the main looper explicitly, so posted work runs on the UI thread whatever
            // thread the callback uses.
            Handler handler = new Handler(getMainLooper());
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: FAIL");
                e.printStackTrace();
                handler.post(() -> {
                    userDataError();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread. A failed read counts as a failure.
                ResponseBody responseBody = response.body();
                final String responseString;
                try {
                    // A response with no body yields null here instead of throwing.
                    responseString = responseBody == null ? null : responseBody.string();
                } catch (IOException e) {
                    // Routes a failed body read through the same path as a network failure: a
                    // toast and the login screen.
                    onFailure(call, e);
                    return;
                }
                handler.post(() -> {
                    if(response.isSuccessful()){
                        Log.d(TAG, "onResponse: SUCCESS");
                        try {
                            // A null body ends quietly, leaving the splash logo showing.
                            if (responseString == null) return;

                            Log.d(TAG, "onResponse: " + responseString);

                            if (responseString.isEmpty()){
                                userDataError();
                                return;
                            }

                            JSONObject jBody = new JSONObject(responseString);
                            // isNull is true both when "error" is absent and when it is JSON null,
                            // so a body like {"error":null} counts as success.
                            if (!jBody.isNull("error")){
                                Log.d(TAG, "onResponse: ERROR: " + jBody.getString("error"));
                                userDataError();
                            } else {
                                // The current user must be set first, because fetchPlans reads its
                                // parent id.
                                CurrentUserManager.getInstance().setCurrentUser(new User(jBody));
                                fetchPlans();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            userDataError();
                        }
                    } else {
                        userDataError();
                    }
                });
            }
        });
    }

    private void fetchPlans(){
        // For example, a parent id of 17 gives the path ".../v1/plans/17".
        final int parent = CurrentUserManager.getInstance().getCurrentUser().getParentId();
        String path = "https://api.backend.example/v1/plans/" + parent;
        NetworkUtil.getInstance().getCall(this, path, new Callback() {

            Handler main = new Handler(getMainLooper());
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> hideSplashLogo());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection, as no body will be read.
                if (!response.isSuccessful() || response.body() == null){
                    response.close();
                    main.post(() -> hideSplashLogo());
                    return;
                }

                try {
                    String body = response.body().string();
                    JSONArray array = new JSONArray(body);
                    // Keeps the first plan whose "subscriptionPeriodEnd" lies in the future; with
                    // ends [past, A, B] where A and B are both future, only A is stored. With no
                    // such plan, setSubEnd is not called.
                    for (int i = 0; i < array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        Date date = DateUtil.stringToDate(object.getString("subscriptionPeriodEnd"));
                        // Entries for which DateUtil returns null are skipped.
                        if (date != null && (new Date().getTime() < date.getTime())){
                            CurrentUserManager.getInstance().setSubEnd(date);
                            break;
                        }
                    }

                    // Runs whether or not an active plan was found, directly from this callback.
                    fetchFamilyMembers();
                } catch (JSONException e){
                    e.printStackTrace();
                    main.post(() -> hideSplashLogo());
                }
            }
        });
    }

    private void fetchFamilyMembers(){
        final int parent = CurrentUserManager.getInstance().getCurrentUser().getParentId();
        String path = "https://api.backend.example/v1/family/" + parent;
        NetworkUtil.getInstance().getCall(this, path, new Callback() {

            Handler main = new Handler(getMainLooper());
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed family lookup falls back to the sign-in UI, as a failed plan lookup does.
                main.post(() -> hideSplashLogo());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null){
                    response.close();
                    main.post(() -> hideSplashLogo());
                    return;
                }

                try {
                    JSONArray array = new JSONArray(response.body().string());
                    ArrayList<User> familyMembers = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        // Each array entry becomes one User, in array order.
                        familyMembers.add(new User(object));
                    }

                    // Stored even when the list is empty or holds a single user.
                    CurrentUserManager.getInstance().setPossibleUsers(familyMembers);
                    // Two or more members open the switcher; zero or one go straight to the main
                    // screen.
                    if (familyMembers.size() > 1){
                        showSwitchAccountsActivity();
                    } else {
                        showMainActivity();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    main.post(() -> hideSplashLogo());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // mBtnSignIn is the only view given this listener, so every click opens the login screen.
        showLogin();
    }

    /**
     * Creates intro pages on demand by index; FragmentPagerAdapter keeps created fragments and
     * calls getItem once per position.
     */
    public class SplashPagerAdapter extends FragmentPagerAdapter {
        SplashPagerAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return SplashFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Pages are indexed 0, 1 and 2, and the indicator shows one dot for each.
            return 3;
        }
    }

    /**
     * Called only through main-looper posts, since it shows a Toast and starts an activity.
     */
    private void userDataError(){
        Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        showLogin();
    }

    private void showMainActivity(){
        Log.d(TAG, "showMainActivity: " + CurrentUserManager.getInstance().getCurrentUser().getId());
        Intent mainIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and drops the activities above it;
        // this splash screen is not finished here.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    private void showSwitchAccountsActivity(){
        Intent switchIntent = new Intent(this, SwitchAccountsActivity.class);
        switchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(switchIntent);
    }

    private void hideSplashLogo(){
        // Only the logo and animation are hidden; the pager and sign-in button set up in onCreate
        // are left as they are.
        mSplashLogo.setVisibility(View.GONE);
        animationView.setVisibility(View.GONE);
    }
}
