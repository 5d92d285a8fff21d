/*
 * Hosts VideoPlayFragment for either a recorded video or a live video passed as a serializable
 * intent extra, and closes itself when the Reflect connection is reported lost. It registers as
 * ReflectManager's connection listener only between onResume and onPause, so the activity gets
 * these notices only while it is in the foreground.
 */
package com.norvelin.reflect_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.fragment.VideoPlayFragment;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.manager.ReflectManager;

public class VideoPlayActivity extends AppCompatActivity implements ReflectManager.ReflectConnectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        Intent intent = getIntent();
        FragmentManager manager = getSupportFragmentManager();
        // "EXTRA_VIDEO" wins when both extras are present. With neither, the container stays
        // empty. A recreated activity keeps the screen that its fragment manager restored.
        if (savedInstanceState != null) {
            return;
        }
        if (intent.hasExtra("EXTRA_VIDEO")){

            // The extra must really be a Video; any other serializable type makes this cast throw
            // ClassCastException.
            Video video = (Video) intent.getSerializableExtra("EXTRA_VIDEO");
            manager.beginTransaction()
                    .replace(R.id.fragment_container, VideoPlayFragment.newInstance(video))
                    .commit();
        } else if (intent.hasExtra("EXTRA_LIVE")){
            LiveVideo video = (LiveVideo) intent.getSerializableExtra("EXTRA_LIVE");
            manager.beginTransaction()
                    .replace(R.id.fragment_container, VideoPlayFragment.newInstance(video))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and cleared on pause, so a connection loss while paused is not seen
        // by this activity.
        ReflectManager.getInstance().setReflectConnectionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReflectManager.getInstance().setReflectConnectionListener(null);
    }

    @Override
    public void reflectConnectionStateChanged(boolean isConnected) {
        // Only a loss acts; a notice that the connection is up is ignored.
        if (!isConnected){
            Toast.makeText(this, "Reflect Connection Lost", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
