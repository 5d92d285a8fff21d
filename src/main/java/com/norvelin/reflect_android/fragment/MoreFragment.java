/*
 * Shows one of two lists, chosen by the ONE_ON_ONE argument: the menu, whose rows come from a
 * string array and map by position to actions, or the one-on-one instructors fetched from the
 * server. Both lists live in the same layout, and only their visibility switches. Sub-screens go
 * through open, which sets the action bar title and pushes onto the back stack. Account switching
 * and sign-out start other activities for a result that goes to the host activity, and sign-out
 * also clears the remembered user and the CurrentUserManager state.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.LoginActivity;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.SwitchAccountsActivity;
import com.norvelin.reflect_android.adapter.OneOnOneInstructorAdapter;
import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.model.Instructor;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.PreferenceUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The More tab: profile, one-on-one, account switching, shop, FAQ and sign out. The one-on-one
 * entry opens this fragment again listing the instructors with calendars.
 */
public class MoreFragment extends Fragment implements OneOnOneInstructorAdapter.OnClickListener {

    private static final String TAG = "MoreTag";

    @BindView(R.id.list_more)
    ListView mListView;

    @BindView(R.id.recycler_instructors)
    RecyclerView mRecyclerView;

    /**
     * Argument key; false or absent means the menu.
     */
    private static final String ONE_ON_ONE = "ONE_ON_ONE";

    public MoreFragment() {
    }

    /**
     * Outside callers get only the menu; the instructor mode is opened from the menu's second row.
     */
    public static MoreFragment newInstance() {
        return newInstance(false);
    }

    private static MoreFragment newInstance(boolean oneOnOne) {
        Bundle args = new Bundle();
        args.putBoolean(ONE_ON_ONE, oneOnOne);
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is set up while the fragment is detached.
        if (getActivity() == null) {
            return;
        }

        // Instructor mode returns before the title and up-button changes, so the title that open
        // set, the menu entry's text, stays.
        if (getArguments() != null && getArguments().getBoolean(ONE_ON_ONE)) {
            mListView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            getInstructors();
            return;
        }

        ((MainActivity) getActivity()).setActionBarTitle(R.string.more);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The switch below maps positions in this array to actions, so reordering
        // R.array.more_entries changes which action a row runs. For example, position 3 opens the
        // shop page, and positions past 5 do nothing.
        String[] entries = getResources().getStringArray(R.array.more_entries);
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, entries));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() == null) {
                return;
            }
            switch (position) {
                case 0:
                    open(ProfileFragment.newInstance(), entries[position]);
                    break;
                case 1:
                    // Opens a second MoreFragment in instructor mode, titled with this row's text.
                    open(newInstance(true), entries[position]);
                    break;
                case 2:
                    Intent switchIntent = new Intent(getActivity(), SwitchAccountsActivity.class);
                    switchIntent.setAction(Contracts.Intent.ACTION_SWITCH_USERS);
                    // Started from the activity, so the result reaches the activity's
                    // onActivityResult; sign-out uses the same request code.
                    getActivity().startActivityForResult(switchIntent, Contracts.Intent.REQUEST_LOGIN);
                    break;
                case 3:
                    open(WebViewFragment.newInstance(Contracts.Url.SHOP), entries[position]);
                    break;
                case 4:
                    open(WebViewFragment.newInstance(Contracts.Url.FAQ), entries[position]);
                    break;
                case 5:
                    signOut();
                    break;
            }
        });
    }

    private void signOut() {
        // Forgets the remembered last user before the in-memory state is cleared below.
        PreferenceUtil.removePref(getContext(), Contracts.Preferences.LAST_USER);
        // The member who left takes their family and plan end along.
        CurrentUserManager.getInstance().setCurrentUser(null);
        CurrentUserManager.getInstance().setPossibleUsers(null);
        CurrentUserManager.getInstance().setSubEnd(null);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The action marks this launch as a sign-out for the login screen.
        intent.setAction(Contracts.Intent.ACTION_SIGNOUT);
        // MainActivity resets to the categories tab when LoginActivity returns RESULT_OK.
        getActivity().startActivityForResult(intent, Contracts.Intent.REQUEST_LOGIN);
    }

    /**
     * Sets the title first, then replaces the screen; every sub-screen shares the MORE_EXTENSION
     * back stack name. Callers check that the fragment is attached, since the host is used here
     * without a check.
     */
    private void open(Fragment fragment, String title) {
        ((MainActivity) getActivity()).setActionBarTitle(title);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(Contracts.Fragment.MORE_EXTENSION)
                .commit();
    }

    private void getInstructors() {
        // Unlike CategoriesFragment, this parses on the callback's thread and posts only the
        // finished list.
        NetworkUtil.getInstance().getCall(getContext(), Contracts.Api.ONE_ON_ONE_INSTRUCTORS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: instructors");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Error statuses and empty bodies are dropped, leaving the list empty; failures
                // above are only logged.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                ArrayList<Instructor> instructors = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response.body().string());
                    for (int i = 0; i < array.length(); i++) {
                        instructors.add(new Instructor(array.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // A parse error stops here, so a partly parsed list is never shown.
                    e.printStackTrace();
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Skipped once the fragment is detached, since the response can outlive it.
                    if (getContext() == null) {
                        return;
                    }
                    // Created empty, then filled through updateInstructors before it is attached.
                    OneOnOneInstructorAdapter adapter = new OneOnOneInstructorAdapter(getContext(), MoreFragment.this);
                    adapter.updateInstructors(instructors);
                    mRecyclerView.setAdapter(adapter);
                });
            }
        });
    }

    @Override
    public void onInstructorSelected(Instructor instructor) {
        if (getActivity() != null) {
            // Titled with the instructor's name and pushed under the same back stack name.
            open(OneOnOneCalendarFragment.newInstance(instructor), instructor.getName());
        }
    }
}
