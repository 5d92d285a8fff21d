/*
 * Shows ConnectWifiFragment in the shared frame layout and keeps the screen on while this
 * activity's window is visible.
 */
package com.norvelin.reflect_android.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.fragment.ConnectWifiFragment;

public class ReflectConnectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This runs on every onCreate, including recreation, so a new fragment instance replaces
        // whatever was restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ConnectWifiFragment.newInstance())
                .commit();
    }
}
