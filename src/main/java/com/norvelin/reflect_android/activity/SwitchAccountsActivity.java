/*
 * Shows SwitchAccountsFragment in the shared frame layout; the fragment is replaced with a new
 * instance on every onCreate.
 */
package com.norvelin.reflect_android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.fragment.SwitchAccountsFragment;

public class SwitchAccountsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SwitchAccountsFragment.newInstance())
                .commit();
    }
}
