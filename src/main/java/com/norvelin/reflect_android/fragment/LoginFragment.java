/*
 * Collects an email and password, checks them locally, and sends a login request; on success it
 * stores the returned user and JWT, then fetches plans, then fetches family members, then leaves
 * the screen. OkHttp callbacks run off the main thread, so view and dialog work inside them is
 * posted to a main-looper Handler. The three requests share state through the CurrentUserManager
 * singleton, and the order matters: setupUser must store the current user before fetchPlans and
 * fetchFamilyMembers read its parent id. The chain ends by finishing the activity with RESULT_OK
 * when it was opened with the "ACTION_SIGNOUT" action, and otherwise by starting MainActivity.
 */
package com.norvelin.reflect_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.util.DateUtil;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.PreferenceUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
    private static final String TAG = "loginTag";

    /**
     * Attaches an empty argument bundle, so the fragment carries no arguments.
     */
    public static LoginFragment newInstance(){
        Bundle bundle = new Bundle();

        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Assigned by LoginFragment_ViewBinding when ButterKnife.bind runs in onCreateView, and set
     * back to null by its unbind.
     */
    @BindView(R.id.btn_continue) Button mBtnContinue;
    @BindView(R.id.edit_email) EditText mEmailInput;
    @BindView(R.id.edit_password) EditText mPasswordInput;
    
    /**
     * Shown when a valid form is submitted, and hidden by the failure and non-success branches of
     * the request callbacks.
     */
    @BindView(R.id.loading_view) View mLoadingView;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Binding happens here so the fields are set before onActivityCreated attaches listeners
        // to them.
        ButterKnife.bind(this, view);
        
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mEmailInput.setOnFocusChangeListener((v, hasFocus) -> {
            String email = mEmailInput.getText().toString();
            // Validates only when the field loses focus, so typing "abc" shows no error until the
            // user leaves the field.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches() && !hasFocus) {
                mEmailInput.setError("Invalid email");
            }
        });

        mPasswordInput.setOnFocusChangeListener((v, hasFocus) -> {
            String password = mPasswordInput.getText().toString();
            // This check does not trim, so "   " passes here; the continue button trims and
            // rejects it.
            if (password.isEmpty() && !hasFocus) {
                mPasswordInput.setError("Required field");
            }
        });
        
        mBtnContinue.setOnClickListener(v -> {
            String email = mEmailInput.getText().toString();
            String password = mPasswordInput.getText().toString();

            // Both fields must pass before any request is sent. An email must be non-blank and
            // match the email pattern, and a password of only spaces is refused.
            if (email.trim().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches() || password.trim().isEmpty()){
                DialogUtil.showSimpleDialog(getContext(), "Error", "Please ensure that you have filled out the fields correctly.");
            } else {
                // Shown before the asynchronous call; the callbacks decide when it is hidden
                // again.
                mLoadingView.setVisibility(View.VISIBLE);
                login(email, password);
            }
        });
    }

    private void login(String email, String password) {
        // Without a context no Handler can be built, so the method returns before any request is
        // sent.
        if (getContext() == null) return;
        // The Handler is tied to the main looper, so runnables posted from OkHttp's thread can
        // safely touch views.
        Handler mainThread = new Handler(getContext().getMainLooper());

        NetworkUtil.getInstance().loginRequest("https://api.fitness-service.example/v1/login", email, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: FAIL");
                e.printStackTrace();

                mainThread.post(() -> {
                    mLoadingView.setVisibility(View.GONE);
                    DialogUtil.showSimpleDialog(getContext(), "Login Failed", "Check your network connection.");
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp delivers this callback off the main thread: the body is read here, and
                // all view and dialog work is posted to the main looper. A body that cannot be
                // read counts as a failed request.
                String responseString;
                try {
                    ResponseBody body = response.body();
                    responseString = body == null ? null : body.string();
                } catch (IOException e) {
                    // Reuses the failure path, which hides the loading view and shows the network
                    // dialog.
                    onFailure(call, e);
                    return;
                }
                mainThread.post(() -> {
                    mLoadingView.setVisibility(View.GONE);

                    // The branch depends on the HTTP status being in the 2xx range; any other
                    // status gets the generic network dialog.
                    if (response.isSuccessful()){
                        Log.d(TAG, "onResponse: SUCCESS");

                        // A successful response with no body only hides the loading view and shows
                        // nothing else.
                        if (responseString == null) return;

                        try {
                            JSONObject responseJson = new JSONObject(responseString);
                            // The server reports login errors inside a 2xx body through the
                            // "error" field. An error value not listed in the switch shows no
                            // dialog.
                            if (!responseJson.isNull("error")){
                                String error = responseJson.getString("error");
                                Log.d(TAG, "onResponse: ERROR: " + error);
                                switch (error){
                                    case "PasswordError":
                                        DialogUtil.showSimpleDialog(getContext(),"Login Failed", "Incorrect password.");
                                        break;
                                    case "CredentialError":
                                        DialogUtil.showSimpleDialog(getContext(),"Login Failed", "Missing required fields.");
                                        break;
                                    case "UserNotFoundError":
                                        DialogUtil.showSimpleDialog(getContext(),"Login Failed", "No user found with that email address.");
                                        break;
                                }
                            } else {
                                // Must run before fetchPlans, which reads the parent id of the
                                // user stored here.
                                setupUser(responseJson);

                                fetchPlans();
                            }
 
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            DialogUtil.showSimpleDialog(getContext(), "Login Failed", "Check your network connection.");
                        }

                    } else {
                        DialogUtil.showSimpleDialog(getContext(), "Login Failed", "Check your network connection.");
                    }
                });
            }
        });
    }

    private void fetchPlans() {
        // Relies on setupUser having stored the current user.
        int parentId = CurrentUserManager.getInstance().getCurrentUser().getParentId();
        NetworkUtil.getInstance().getCall(getContext(), "https://api.fitness-service.example/v1/plans/" + parentId, new Callback() {
            Handler main = new Handler(Looper.getMainLooper());
            
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    mLoadingView.setVisibility(View.GONE);                    
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only once, here; a missing body falls into the else branch.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONArray plansJson = new JSONArray(response.body().string());
                        // Takes the first plan whose end date is after now and stops; if none
                        // qualifies, the stored end date is left unchanged. Example: with plans
                        // ending yesterday and next month, next month is stored.
                        for (int i=0; i<plansJson.length(); i++){
                            JSONObject planJson = plansJson.getJSONObject(i);
                            String endDateString = planJson.getString("subscriptionPeriodEnd");
                            Date subEnd = DateUtil.stringToDate(endDateString);
                            // Plans whose date string yields null are skipped.
                            if (subEnd != null){
                                Date now = new Date();
                                if (now.getTime() < subEnd.getTime()){ // if sub is still valid
                                    CurrentUserManager.getInstance().setSubEnd(subEnd);
                                    break;
                                }
                            }
                        }
                        
                        // Reached whether or not a valid plan was found; the loading view stays up
                        // while the chain continues.
                        fetchFamilyMembers();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The body was not consumed on this path, so the response is closed
                    // explicitly.
                    response.close();
                    main.post(() -> {
                        mLoadingView.setVisibility(View.GONE);
                    });
                } 
            }
        });
    }

    private void fetchFamilyMembers() {
        int parentId = CurrentUserManager.getInstance().getCurrentUser().getParentId();
        NetworkUtil.getInstance().getCall(getContext(), Contracts.Api.FAMILY + parentId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed family request does not block login; navigation goes ahead.
                goToMainActivity();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Switch Account lists these members, as it does after the launch with a token.
                try {
                    JSONArray array = new JSONArray(response.body().string());
                    ArrayList<User> familyMembers = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        familyMembers.add(new User(array.getJSONObject(i)));
                    }
                    // Replaced only when the whole array parses; on a JSON error the previous list
                    // is kept.
                    CurrentUserManager.getInstance().setPossibleUsers(familyMembers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a parse error too, so login always ends with navigation here.
                goToMainActivity();
            }
        });
    }

    private void setupUser(JSONObject responseJson){
        // Save JWT token to preferences
        User user = new User(responseJson);
        
        // Without a context the token is not persisted, but the user is still set in the manager.
        if (getContext() != null){
            String jwt = user.getJwtToken();
            PreferenceUtil.setStringPref(getContext(), "lastUser", jwt);
        }

        CurrentUserManager.getInstance().setCurrentUser(user);
    }

    private void goToMainActivity(){
        // Skips navigation when the fragment is no longer attached.
        if (getActivity() == null) return;

        String action = getActivity().getIntent().getAction();
        // The action comes from the intent that launched the host activity. For a re-login after
        // sign-out, the result goes back to the caller instead of starting a new MainActivity.
        if (action != null && action.equals("ACTION_SIGNOUT")){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getContext(), MainActivity.class);
            // If MainActivity is already in the task, the activities above it are cleared rather
            // than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_show_password) void showPassword(Button btnShowPassword){
        // The current transformation decides the toggle: SingleLineTransformationMethod shows
        // plain text on one line, and PasswordTransformationMethod masks it. Either way the cursor
        // is put back at the end of the text.
        if (mPasswordInput.getTransformationMethod() instanceof PasswordTransformationMethod){
            btnShowPassword.setText(R.string.hide_password);
            mPasswordInput.setTransformationMethod(new SingleLineTransformationMethod());
            mPasswordInput.setSelection(mPasswordInput.getText().toString().length());
        } else {
            btnShowPassword.setText(R.string.show_password);
            mPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
            mPasswordInput.setSelection(mPasswordInput.getText().toString().length());
        }
    }
}
