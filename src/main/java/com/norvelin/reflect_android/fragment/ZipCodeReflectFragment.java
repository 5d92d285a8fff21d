/*
 * Setup step for the zip code. The Continue tap, wired by ButterKnife's @OnClick when onCreateView
 * binds, rejects blank input with a dialog. Otherwise it stores the trimmed zip in
 * ConnectionManager and pushes NameReflectFragment.
 */
package com.norvelin.reflect_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.manager.ConnectionManager;

/**
 * Setup step that takes the reflect's zip code before it is named.
 */
public class ZipCodeReflectFragment extends Fragment {

    /**
     * Declared as a TextView, which is enough for reading its text.
     */
    @BindView(R.id.edit_reflect_zip_code)
    TextView mEditZipCode;

    @BindView(R.id.btn_continue)
    Button mBtnContinue;

    public static ZipCodeReflectFragment newInstance() {

        Bundle args = new Bundle();

        ZipCodeReflectFragment fragment = new ZipCodeReflectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zip_code_reflect, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_continue)
    void onContinueClick() {
        String zipCode = mEditZipCode.getText().toString();
        // Only blank input is rejected, with no format check, so "   " counts as missing but any
        // other text passes.
        if (zipCode.trim().isEmpty()) {
            DialogUtil.showSimpleDialog(getContext(), "Missing Zip Code", "Please provide the zip code of your reflect's location.");
            return;
        }

        // Stored trimmed, so " 12345 " becomes "12345".
        ConnectionManager.getInstance().setReflectZip(zipCode.trim());
        if (getActivity() != null) {
            // Pushed onto the back stack, so Back returns to this step.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, NameReflectFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
    }
}
