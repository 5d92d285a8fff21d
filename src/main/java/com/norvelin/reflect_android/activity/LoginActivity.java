/*
 * Shows the sign-in screen: onCreate inflates the shared frame layout and puts a new LoginFragment
 * into its fragment container, with no back stack entry.
 */
package com.norvelin.reflect_android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.fragment.LoginFragment;

/**
 * Hosts LoginFragment, which reads this activity's intent action.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        // The replace runs on every onCreate, recreation included.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, LoginFragment.newInstance())
                .commit();
    }
}
