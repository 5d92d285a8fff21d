/*
 * Full-screen host for the controller fragment that stays open only while a Reflect is connected.
 * While resumed it is ReflectManager's connection listener and finishes itself on a disconnected
 * callback.
 */
package com.norvelin.reflect_android.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.fragment.ControllerFragment;
import com.norvelin.reflect_android.util.manager.ReflectManager;

public class ControllerActivity extends AppCompatActivity implements ReflectManager.ReflectConnectionListener {

    private static final String TAG = "ControllerTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, ControllerFragment.newInstance())
                .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and cleared on pause, so only the controller in the foreground
        // receives connection callbacks.
        ReflectManager.getInstance().setReflectConnectionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReflectManager.getInstance().setReflectConnectionListener(null);
    }

    @Override
    public void reflectConnectionStateChanged(boolean isConnected) {
        Log.d(TAG, "reflectConnectionStateChanged: " + isConnected);
        // A disconnected callback closes this screen; connected callbacks are only logged.
        if (!isConnected) {
            finish();
        }
    }
}
