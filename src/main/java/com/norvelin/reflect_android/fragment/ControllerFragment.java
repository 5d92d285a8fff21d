/*
 * Acts as a remote control screen: touches on the gesture area and taps on the bound buttons
 * become commands sent through the shared ReflectManager singleton. A touch is measured from press
 * to release, and interpretTouch maps it to the same up, down, left, right or select methods the
 * buttons call, so a swipe and a button send identical commands. The fragment registers itself as
 * play listener and its response logger on every resume and clears both on pause. The HTTP helpers
 * fetch video, live and schedule JSON through NetworkUtil and parse it on OkHttp's callback
 * thread; the live lookup opens the player with its result.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import androidx.appcompat.app.AppCompatActivity;
import com.norvelin.reflect_android.activity.VideoPlayActivity;
import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.model.Category;
import com.norvelin.reflect_android.model.Instructor;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.CommandUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.norvelin.reflect_android.util.manager.SelectedCategoryManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerFragment extends Fragment implements ReflectManager.PlayListener {

  private static final String TAG = "ControllerTag";
  /**
   * Minimum travel in pixels on either axis for a touch to count as a swipe rather than a select
   * tap.
   */
  private static final float MIN_SWIPE = 80;
  /**
   * Press position recorded on ACTION_DOWN and read on ACTION_UP to get the travel of one touch.
   */
  private float x1, y1;

  @BindView(R.id.gesture_area)
  ConstraintLayout mGestureArea;

  /**
   * Returns a fragment with an empty argument Bundle, since the screen reads no arguments.
   */
  public static ControllerFragment newInstance() {

    Bundle args = new Bundle();

    ControllerFragment fragment = new ControllerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_controller, container, false);
    // Binds mGestureArea and the button click handlers, which onActivityCreated relies on when it
    // installs the touch listener.
    ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Touches on this area are routed to touchListener, which turns each press and release pair
    // into one command.
    mGestureArea.setOnTouchListener(touchListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Set on every resume, before any touch can send a command, and removed on pause, because other
    // screens install their own listeners while this one is paused.
    ReflectManager.getInstance().setPlayListener(this);
    ReflectManager.getInstance().setDefaultListener(listener);

    if (getActivity() != null) {
      getActivity().setTitle(R.string.remote);
      ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(false);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clearing both keeps ReflectManager from calling into this fragment while it is not on
    // screen.
    ReflectManager.getInstance().setPlayListener(null);
    ReflectManager.getInstance().setDefaultListener(null);
  }

  private void getVideo(String videoid) {
    String url = "https://api.fitstream.example/v1/ondemand/" + videoid;

    // The callback runs off the main thread; a failed call or an unsuccessful status leads to no
    // action, and a body that is not a JSON object is only logged through printStackTrace.
    NetworkUtil.getInstance().getCall(getContext(), url, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
          if (response.body() == null) return;

          // The body is read into a String once here, since an OkHttp response body can be
          // consumed only a single time.
          final String str = response.body().string();

          try {
            JSONObject jsonObject = new JSONObject(str);

            Video video = new Video(jsonObject);

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  private void getLiveVideo(String liveid) {
    String url = "https://api.fitstream.example/v1/live/" + liveid;

    NetworkUtil.getInstance().getCall(getContext(), url, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
          if (response.body() == null) return;

          final String str = response.body().string();

          try {
            JSONObject jsonObject = new JSONObject(str);

            // Only a response carrying an id is treated as a live video; any other JSON object is
            // dropped.
            if (jsonObject.has("id")) {

              final LiveVideo video = new LiveVideo(jsonObject);
              if (getActivity() != null) {
                // Starting an activity has to happen on the main thread, so the launch is posted
                // to the activity's main looper from the network callback.
                new Handler(getActivity().getMainLooper()).post(() -> {

                  // launch the video
                  Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                  // The LiveVideo is handed to VideoPlayActivity under the EXTRA_LIVE key.
                  intent.putExtra("EXTRA_LIVE", video);
                  getActivity().startActivity(intent);

                });
              }

            }


          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  private void getVideosByCategory(final Category category) {
    String url = "https://api.fitstream.example/v1/videos/" + category.getId();
    // Celebrity categories are looked up by the selected instructor instead; with no instructor
    // selected the category URL is kept.
    if (category.getId() == Contracts.Category.CELEBRITY) {
      // instructor
      Instructor instructor = SelectedCategoryManager.getInstance().getSelectedInstructor();
      if (instructor != null) {
        url = "https://api.fitstream.example/v1/instructors/" + instructor.getId();
      }
    }
    NetworkUtil.getInstance().getCall(getContext(), url, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
          if (response.body() == null) return;

          final String str = response.body().string();

          try {
            // The endpoint returns a JSON array; each element becomes one Video, and an element
            // that is not an object throws JSONException and ends the parsing.
            JSONArray jsonArray = new JSONArray(str);

            ArrayList<Video> videos = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject jsonObject = jsonArray.getJSONObject(i);
              Video video = new Video(jsonObject);
              videos.add(video);
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  private void getLiveVideos() {
    String url = "https://api.fitstream.example/v1/schedule";
    NetworkUtil.getInstance().getCall(getContext(), url, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
          if (response.body() == null) return;

          String str = response.body().string();

          try {
            // The schedule endpoint returns a JSON array of live entries, each parsed into a
            // LiveVideo.
            JSONArray jsonArray = new JSONArray(str);
            ArrayList<LiveVideo> videos = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject jsonObject = jsonArray.getJSONObject(i);
              LiveVideo video = new LiveVideo(jsonObject);
              videos.add(video);
            }

            if (getActivity() != null) {
              new Handler(getActivity().getMainLooper()).post(() -> {
              });
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Chooses one command from the travel of a touch: below MIN_SWIPE on both axes it is a tap and
   * sends select, otherwise the larger axis wins and its sign gives the direction, with ties going
   * to the vertical branch. Example: dx = 120, dy = -30 passes the threshold with the larger
   * positive dx, so right is sent; dx = -50, dy = -90 gives up, because screen y grows downward;
   * dx = 40, dy = 60 stays under 80 and is a select.
   */
  private void interpretTouch(float dx, float dy) {
    Log.d(TAG, "interpretTouch: " + dx + " : " + dy);
    if (Math.abs(dx) > MIN_SWIPE || Math.abs(dy) > MIN_SWIPE) {
      if (Math.abs(dx) > Math.abs(dy)) {
        // left or right
        if (dx > 0) {
          // right
          rightClick();
        } else {
          // left
          leftClick();
        }
      } else {
        // up or down
        if (dy > 0) {
          // down
          downClick();
        } else {
          // up
          upClick();
        }
      }
    } else {
      // center
      centerClick();
    }
  }

  /**
   * ------------------------------------------------------------------------------------------------------
   * Callback Listeners and Click Handlers
   * ------------------------------------------------------------------------------------------------------
   */

  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {

      // ACTION_DOWN stores the start point and ACTION_UP measures from it, so one press and
      // release produce one command; moves and cancels send nothing.
      switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          x1 = event.getX();
          y1 = event.getY();
          break;
        }
        case MotionEvent.ACTION_UP: {
          float x2 = event.getX();
          float y2 = event.getY();

          float dx = x2 - x1;
          float dy = y2 - y1;
          interpretTouch(dx, dy);
          // performClick keeps click handling and accessibility events in step with the touch this
          // listener consumes.
          v.performClick();
          break;
        }
      }
      // Returning true consumes every event, including ACTION_DOWN, which is what lets the view
      // deliver the later ACTION_UP to this listener.
      return true;
    }
  };

  private void centerClick() {
    Log.d(TAG, "centerClick: ");
    // Every remote command is a Command of type remote with an action name; centerClick has no
    // button and is reached only through a tap on the gesture area.
    CommandUtil.Command command = new CommandUtil.Command("remote", "select");
    ReflectManager.getInstance().sendCommand(command);
  }

  @OnClick(R.id.btn_up)
  void upClick() {
    Log.d(TAG, "upClick: ");
    CommandUtil.Command command = new CommandUtil.Command("remote", "up");
    ReflectManager.getInstance().sendCommand(command);
  }

  @OnClick(R.id.btn_down)
  void downClick() {
    Log.d(TAG, "downClick: ");
    CommandUtil.Command command = new CommandUtil.Command("remote", "down");
    ReflectManager.getInstance().sendCommand(command);
  }

  @OnClick(R.id.btn_left)
  void leftClick() {
    Log.d(TAG, "leftClick: ");
    CommandUtil.Command command = new CommandUtil.Command("remote", "left");
    ReflectManager.getInstance().sendCommand(command);
  }

  @OnClick(R.id.btn_right)
  void rightClick() {
    Log.d(TAG, "rightClick: ");
    CommandUtil.Command command = new CommandUtil.Command("remote", "right");
    ReflectManager.getInstance().sendCommand(command);
  }

  @OnClick(R.id.btn_menu)
  void menuClick() {
    CommandUtil.Command command = new CommandUtil.Command("remote", "menu");
    ReflectManager.getInstance().sendCommand(command);
  }

  @OnClick(R.id.btn_categories)
  void categoriesClick() {
    // Unlike the directional buttons, categories and live send a one-argument Command through
    // sendUiCommand.
    ReflectManager.getInstance().sendUiCommand(new CommandUtil.Command("category"));
  }

  @OnClick(R.id.btn_live)
  void liveClick() {
    ReflectManager.getInstance().sendUiCommand(new CommandUtil.Command("schedule"));
  }

  /**
   * Installed as ReflectManager's default listener while resumed; it only logs each response
   * message.
   */
  private ReflectManager.ResponseListener listener = new ReflectManager.ResponseListener() {
    @Override
    public void handleResponse(String message) {
      Log.d(TAG, "handleResponse: " + message);
    }
  };
}
