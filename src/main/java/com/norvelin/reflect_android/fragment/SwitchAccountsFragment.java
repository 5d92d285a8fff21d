/*
 * Shows the possible users from CurrentUserManager in a three-column grid and makes the tapped
 * user the current one. What happens next depends on the intent of the host activity. With action
 * "ACTION_SWITCH_USERS", the activity finishes with RESULT_OK for its caller; otherwise
 * MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.norvelin.reflect_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.adapter.SwitchAccountsAdapter;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;

import java.util.ArrayList;

public class SwitchAccountsFragment extends Fragment implements SwitchAccountsAdapter.OnClickListener {

    @BindView(R.id.recycler_accounts)
    RecyclerView mRecyclerView;

    private ArrayList<User> mUsers;

    public SwitchAccountsFragment() {
    }

    public static SwitchAccountsFragment newInstance() {
        Bundle args = new Bundle();
        SwitchAccountsFragment fragment = new SwitchAccountsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_accounts, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is fetched again each time the activity is created, and the adapter receives
        // this same list object.
        mUsers = CurrentUserManager.getInstance().getPossibleUsers();

        // Three columns per row: for example, seven users fill rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(new SwitchAccountsAdapter(mUsers, this));
    }

    @Override
    public void onAccountSelected(User selectedUser) {
        if (getActivity() == null) {
            return;
        }

        CurrentUserManager.getInstance().setCurrentUser(selectedUser);

        Intent intent = getActivity().getIntent();

        // The action is checked for null first, so an intent without an action takes the
        // MainActivity branch.
        if (intent.getAction() != null && intent.getAction().equals("ACTION_SWITCH_USERS")) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else {
            Intent i = new Intent(getContext(), MainActivity.class);
            // CLEAR_TOP removes the activities above MainActivity if it is already in the task;
            // this fragment's own activity is not finished here.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }
    }
}
