/*
 * Shows a list of workout videos for the category held by SelectedCategoryManager, either narrowed
 * to the selected subcategory or replaced by the results of a server filter query. setContent
 * chooses the path. A non-blank filter URL goes to getFilteredContent. The favorites category goes
 * to getFavoritesArray. Any other category goes to getVideosByCategory, then getFirstLiveVideo,
 * then getFavoritesArray. Each network callback stores its result in the shared fields mVideos,
 * mLiveVideo and mFavorites, then posts updateRecycler to the main looper. The fragment also sends
 * commands to the Reflect device, gates playback on an active plan, and adds calendar entries for
 * live classes.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.MediaPlayerActivity;
import com.norvelin.reflect_android.activity.VideoPlayActivity;
import com.norvelin.reflect_android.adapter.VideoAdapter;
import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.model.Category;
import com.norvelin.reflect_android.model.Instructor;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.CommandUtil;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.FileUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.FavoriteManager;
import com.norvelin.reflect_android.util.manager.FilterManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;
import com.norvelin.reflect_android.util.manager.SelectedCategoryManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment implements VideoAdapter.OnClickListener {

  /**
   * This field and the three below are filled by ButterKnife.bind in onCreateView, so they are
   * null before that call.
   */
  @BindView(R.id.recycler_video_list)
  RecyclerView mRecyclerView;
  @BindView(R.id.loading_view)
  LinearLayout mLoadingView;
  @BindView(R.id.fab)
  FloatingActionButton mFloatingActionButton;
  @BindView(R.id.text_empty_state)
  TextView mEmptyState;
  /**
   * A set of videos for a specific category to be displayed in a recycler view
   */
  private ArrayList<Video> mVideos;
  /**
   * The set of user favorites
   */
  private ArrayList<Integer> mFavorites;
  /**
   * The recycler view layout manager
   */
  private RecyclerView.LayoutManager mLayoutManager;
  /**
   * The recycler view adapter
   */
  private RecyclerView.Adapter mAdapter;

  /**
   * The live class the adapter shows along with mVideos, or null when there is none or it has been
   * dropped.
   */
  private LiveVideo mLiveVideo;

  /**
   * When true, mVideos keeps only videos whose subcategory matches SelectedCategoryManager's
   * subcategory. The arguments bundle carries it, so a recreated fragment keeps it.
   */
  private boolean mSubcategoryFiltered;

  /**
   * The argument key under which the filter flag is stored in the bundle.
   */
  private static final String SUBCATEGORY_FILTERED = "SUBCATEGORY_FILTERED";

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation changes).
   */
  public VideoListFragment() {
  }

  /**
   * Private constructor with a parameter to set if the subcategory has been filtered in or
   * not
   */
  private VideoListFragment(boolean subcategoryFiltered) {
    // The arguments bundle gets the same value, and onActivityCreated reads it back from there, so
    // a fragment rebuilt with the empty constructor keeps the flag.
    setSubcategoryFilter(subcategoryFiltered);
  }

  /**
   * Returns a new instance of the fragment without extra arguments
   */
  public static VideoListFragment newInstance() {
    // No flag is stored, so getBoolean in onActivityCreated returns its default of false and
    // filtering stays off.
    Bundle args = new Bundle();
    VideoListFragment fragment = new VideoListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Returns a new instance of the fragment with the filter parameter set
   */
  public static VideoListFragment newInstance(boolean subcategoryFiltered) {
    Bundle args = new Bundle();
    args.putBoolean(SUBCATEGORY_FILTERED, subcategoryFiltered);
    VideoListFragment fragment = new VideoListFragment(subcategoryFiltered);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for this
    // fragment.
    setHasOptionsMenu(true);
    View view = inflater.inflate(R.layout.fragment_video_list, container, false);
    // Binds the annotated view fields and the fab click handler, which must happen before
    // onActivityCreated touches mRecyclerView or mLoadingView.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_categories, menu);
    ArrayList<Category> categories = SelectedCategoryManager.getInstance().getCategories();
    // When categories have not been loaded, only the static menu from the resource is shown.
    if (categories == null) {
      return;
    }
    SubMenu subMenu = menu.findItem(R.id.menu_categories).getSubMenu();
    for (int i = 0; i < categories.size(); i++) {
      // Each category's id becomes the menu item id and i becomes its order, so
      // onOptionsItemSelected can map a tapped item back to its category. For example, a category
      // with id 4 at index 0 becomes item 4, shown first.
      subMenu.add(Menu.NONE, categories.get(i).getId(), i, categories.get(i).getName());
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getArguments() != null) {
      // Restores the flag from the bundle, which covers fragments rebuilt by the system through
      // the empty constructor.
      setSubcategoryFilter(getArguments().getBoolean(SUBCATEGORY_FILTERED));
    }
    // The recycler gets its layout manager before setContent starts any request that later sets an
    // adapter.
    setupRecycler();
    setContent();
  }

  /**
   * If the mSubcategoryFiltered boolean is set to true, filter the videos by their subcategory
   * ids. Otherwise, set the videos to all of them.
   *
   * @param videosArrayList Array of all videos for the current category
   */
  private void setVideoList(ArrayList<Video> videosArrayList) {
    if (mSubcategoryFiltered) {
      // When filtering, SelectedCategoryManager must hold a subcategory, whose id is compared with
      // each video's subcategory. For example, with id 3 and videos in subcategories 3, 5 and 3,
      // mVideos keeps the first and the third.
      int subcategoryId = SelectedCategoryManager.getInstance().getSubcategory().getId();
      ArrayList<Video> filtered = new ArrayList<>();
      for (Video v : videosArrayList) {
        if (v.getSubcategory() == subcategoryId) {
          filtered.add(v);
        }
      }
      mVideos = filtered;
    } else {
      // The passed list is stored as is, not copied.
      mVideos = videosArrayList;
    }
  }

  /**
   * Assign the mSubcategoryFiltered boolean to the passed in value. Checks if the videos for
   * the current category have been filtered based off a subcategory.
   */
  private void setSubcategoryFilter(boolean isSubcategoryFilter) {
    mSubcategoryFiltered = isSubcategoryFilter;
  }

  /**
   * Sets the fragment content depending on if filters were applied or not
   */
  private void setContent() {

    FilterManager.getInstance().logTest();

    String filtersUrl = FilterManager.getInstance().getFilterUrl();
    SelectedCategoryManager manager = SelectedCategoryManager.getInstance();
    Category category = manager.getSelectedCategory();

    // The filter path is skipped for the favorites category, which always shows the stored
    // favorites.
    if (filtersUrl != null && !filtersUrl.trim().isEmpty() && category.getId() != Contracts.Category.FAVORITES) {
      getFilteredContent();
    } else {
      if (category != null) {
        if (getActivity() != null) {
          ((MainActivity) getActivity()).setActionBarTitle(category.getName());
        }
        // Update the reflect based on the app category choice
        CommandUtil.Command commands = new CommandUtil.Command("category", Integer.toString(category.getId()));
        if (category.getId() == Contracts.Category.CELEBRITY) {
          Instructor instructor = SelectedCategoryManager.getInstance().getSelectedInstructor();
          if (instructor != null) {
            // With the subcategory filter on and a subcategory present, the instructor id and the
            // subcategory id are both sent. Otherwise only the instructor id is sent, and with no
            // instructor the category command stays.
            if (mSubcategoryFiltered && manager.getSubcategory() != null) {
              commands = new CommandUtil.Command("celebrity", Integer.toString(instructor.getId()), Integer.toString(manager.getSubcategory().getId()));
            } else {
              commands = new CommandUtil.Command("celebrity", Integer.toString(instructor.getId()));
            }
          }
        }
        // Clear the reflect filters first
        ReflectManager.getInstance().sendCommand(new CommandUtil.Command("filters", "clear"));
        // Sent after the filter clear above, so the device drops any old filters before it
        // switches category.
        ReflectManager.getInstance().sendUiCommand(commands);
        // The loading view stays up until a callback hides it, either after updateRecycler or
        // through showNetworkError.
        mLoadingView.setVisibility(View.VISIBLE);
        if (category.getId() == Contracts.Category.FAVORITES) {
          getFavoritesArray();
        } else {
          getVideosByCategory(category);
        }
      }
    }
  }

  /**
   * Queries the filter manager for the filter query and sends it to the server. Sets the category title to "{X} (Filtered)"
   */
  private void getFilteredContent() {

    // A filtered list never shows a live class, so the live video is dropped before the results
    // arrive.
    mLiveVideo = null;
    Category category = SelectedCategoryManager.getInstance().getSelectedCategory();
    if (getActivity() != null && category != null) {
      ((MainActivity) getActivity()).setActionBarTitle(category.getName() + " (Filtered)");
    }
    String filterUrl = FilterManager.getInstance().getFilterUrl();
    if (filterUrl != null && !filterUrl.trim().isEmpty()) {
      mLoadingView.setVisibility(View.VISIBLE);
      // The same filter URL goes to the device as a command and is then fetched as the query URL.
      ReflectManager.getInstance().sendCommand(new CommandUtil.Command("filters", filterUrl));

      NetworkUtil.getInstance().getCall(getContext(), filterUrl, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          showNetworkError();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          if (response.isSuccessful() && response.body() != null) {
            String responseString = response.body().string();
            try {
              JSONArray jsonArray = new JSONArray(responseString);
              ArrayList<Video> videos = new ArrayList<>();
              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject videoObject = jsonArray.getJSONObject(i);
                videos.add(new Video(videoObject));
              }

              // The subcategory filter is applied on top of the server's filtered results.
              setVideoList(videos);
              // A detached fragment has no activity to supply a looper, so the results are stored
              // but not shown.
              if (getActivity() == null) {
                return;
              }
              // View changes are posted to the main looper because the callback does not touch
              // views directly.
              Handler uiHandler = new Handler(getActivity().getMainLooper());
              uiHandler.post(() -> {
                updateRecycler();
                mLoadingView.setVisibility(View.GONE);
                // Favorites are fetched after the list is drawn, and that request redraws the list
                // with the favorite ids marked.
                getFavoritesArray();
              });
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
      });
    } else {
      // setContent calls this method only with a non-blank filter URL, so this branch covers the
      // URL being blank when read here.
      Toast.makeText(getContext(), "Network Error", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Queries the network util class to retrieve the videos by category. After that, retrieves
   * the first live video if any are present.
   *
   * @param category The currently selected category
   */
  private void getVideosByCategory(Category category) {

    // The URL ends with the category id. For the celebrity category with a selected instructor,
    // the instructor endpoint is used instead.
    String urlString = "https://api.workout-service.example/v1/videos/" + category.getId();
    if (category.getId() == Contracts.Category.CELEBRITY) {
      Instructor instructor = SelectedCategoryManager.getInstance().getSelectedInstructor();
      if (instructor != null) {
        urlString = "https://api.workout-service.example/v1/instructors/" + instructor.getId();
      }
    }

    NetworkUtil.getInstance().getCall(getContext(), urlString, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        showNetworkError();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
          return;
        }
        if (response.body() == null) {
          return;
        }

        String responseBody = response.body().string();
        try {
          JSONArray jsonArray = new JSONArray(responseBody);
          ArrayList<Video> videos = new ArrayList<>();
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject videoObject = jsonArray.getJSONObject(i);
            videos.add(new Video(videoObject));
          }
          setVideoList(videos);
          // The list is not drawn here. getFirstLiveVideo draws it once the live request returns,
          // so the recycler shows both together.
          getFirstLiveVideo();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Retrieves the first live video if any. After that, updates the UI with the needed data
   */
  private void getFirstLiveVideo() {

    NetworkUtil.getInstance().getCall(getContext(), "https://api.workout-service.example/v1/live", new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        showNetworkError();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
          return;
        }

        if (response.body() == null) {
          return;
        }

        String responseBody = response.body().string();
        try {
          JSONObject videoObject = new JSONObject(responseBody);
          // Only an object with an "id" counts as a live video. Otherwise mLiveVideo keeps
          // whatever value it already had.
          if (videoObject.has("id")) {
            mLiveVideo = new LiveVideo(videoObject);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // A parse failure above still falls through to redraw the list and load favorites.
        if (getActivity() == null) {
          return;
        }

        new Handler(getActivity().getMainLooper()).post(() -> {
          updateRecycler();
          mLoadingView.setVisibility(View.GONE);
          getFavoritesArray();
        });
      }
    });
  }

  /**
   * Retrieves the user selected favorites and puts them on the fragment
   */
  private void getFavoritesArray() {

    User currentUser = CurrentUserManager.getInstance().getCurrentUser();

    NetworkUtil.getInstance().getCall(getContext(), "https://api.workout-service.example/v1/favorites/" + currentUser.getId(), new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        showNetworkError();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
          return;
        }
        String responseString = response.body().string();
        try {
          JSONArray jsonArray = new JSONArray(responseString);
          FavoriteManager favoriteManager = FavoriteManager.getInstance();

          ArrayList<Video> favorites = new ArrayList<>();
          for (int i = 0; i < jsonArray.length(); i++) {
            favorites.add(new Video(jsonArray.getJSONObject(i)));
          }
          favoriteManager.setFavorites(favorites);

          // In the favorites category, the list becomes a copy of the favorites just loaded, and
          // no live entry is shown.
          if (SelectedCategoryManager.getInstance().getSelectedCategory().getId() == Contracts.Category.FAVORITES) {
            mVideos = new ArrayList<>();
            mVideos.addAll(favoriteManager.getFavorites());
            mLiveVideo = null;
          }

          // These ids are passed to the adapter, which uses them to mark which videos are
          // favorites.
          mFavorites = favoriteManager.getIds();

        } catch (JSONException e) {
          e.printStackTrace();
          // If parsing fails, the list is redrawn with no favorites marked, and the loading view
          // is left as it was.
          mFavorites = new ArrayList<>();
          if (getActivity() == null) {
            return;
          }
          new Handler(getActivity().getMainLooper()).post(() -> updateRecycler());
          return;
        }
        if (getActivity() == null) {
          return;
        }
        new Handler(getActivity().getMainLooper()).post(() -> {
          updateRecycler();
          mLoadingView.setVisibility(View.GONE);
        });
      }
    });
  }

  /**
   * After a failed request: hides the loading view and shows a network error toast.
   */
  private void showNetworkError() {
    // Nothing is posted when the fragment is detached, because the handler needs the activity's
    // looper.
    if (getActivity() == null) {
      return;
    }
    new Handler(getActivity().getMainLooper()).post(() -> {
      mLoadingView.setVisibility(View.GONE);
      Toast.makeText(getContext(), "Network Error", Toast.LENGTH_SHORT).show();
    });
  }

  /**
   * Sets the recycler view with the needed list manager
   */
  private void setupRecycler() {
    mLayoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(mLayoutManager);
  }

  /**
   * Updates the main recycler with a recycler adapter. If there are no videos, show the empty state text view
   */
  private void updateRecycler() {
    // For a null or empty list, the recycler is hidden and the empty-state text is chosen by
    // category: the favorites message or the general videos message.
    if (mVideos == null || mVideos.size() == 0) {
      mRecyclerView.setVisibility(View.GONE);
      mEmptyState.setVisibility(View.VISIBLE);
      int id = SelectedCategoryManager.getInstance().getSelectedCategory().getId();
      if (id == Contracts.Category.FAVORITES) {
        mEmptyState.setText(R.string.favorite_empty_state);
      } else {
        mEmptyState.setText(R.string.videos_empty_state);
      }
      return;
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      mEmptyState.setVisibility(View.GONE);
    }
    // A new adapter is built on each update from the current fields, with this fragment handling
    // item clicks.
    mAdapter = new VideoAdapter(getContext(), mVideos, mLiveVideo, mFavorites, this);
    mRecyclerView.setAdapter(mAdapter);
  }

  /**
   * On floating action button click, show the filter fragment
   */
  @OnClick(R.id.fab)
  void onFloatingActionButtonClick() {
    if (getActivity() == null) {
      return;
    }
    // FilterFragment receives the current list, and the transaction goes on the back stack so Back
    // returns here. The animations are ordered as enter, exit, pop enter, pop exit, and 0 means no
    // animation.
    getActivity().getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.stay, 0, R.anim.slide_out_to_bottom)
            .replace(R.id.fragment_container, FilterFragment.newInstance(mVideos)).addToBackStack(null).commit();
  }

  /**
   * Load the next fragment with the video details if the user's subscription is active
   *
   * @param video    The selected video object {@link Video}
   * @param position The selected video position in the recycler
   */
  @Override
  public void onVideoSelected(Video video, int position) {
    if (getActivity() == null) {
      return;
    }
    // Video details open only when the user's plan is active.
    if (CurrentUserManager.getInstance().isPlanActive()) {
      VideoDetailFragment videoDetailFragment = VideoDetailFragment.newInstance(video, position);
      getActivity().getSupportFragmentManager().beginTransaction()
              .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                      R.anim.slide_in_from_left, R.anim.slide_out_to_right)
              .replace(R.id.fragment_container, videoDetailFragment)
              .addToBackStack("VideoDetails")
              .commit();
    } else {
      // Without an active plan, the device is told about the subscription error and the user sees
      // a toast.
      ReflectManager.getInstance().sendCommand(new CommandUtil.Command("subscriptionError"));
      Toast.makeText(getContext(), "No Active Subscription", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Select the appropriate category from the drop down menu and get the videos
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    SelectedCategoryManager categoryManager = SelectedCategoryManager.getInstance();
    // With no categories loaded, the menu holds no category items to select.
    if (categoryManager.getCategories() == null) {
      return false;
    }
    // Item ids are matched against category ids, the same ids set in onCreateOptionsMenu. A match
    // selects that category and reloads the content. No match returns false so other handlers can
    // act.
    for (Category category : categoryManager.getCategories()) {
      if (item.getItemId() == category.getId()) {
        categoryManager.setSelectedCategory(category);
        setContent();
        return true;
      }
    }
    return false;
  }

  @Override
  public void onLiveVideoSelected(LiveVideo video) {
    // The plan check comes before the live check, so users without a plan never reach the
    // device-connection dialog.
    if (!CurrentUserManager.getInstance().isPlanActive()) {
      ReflectManager.getInstance().sendCommand(new CommandUtil.Command("subscriptionError"));
      Toast.makeText(getContext(), "No Active Subscription", Toast.LENGTH_SHORT).show();
      return;
    }

    if (video.isLive()) {
      if (getActivity() == null) {
        return;
      }
      // Playing a live class needs a connected device. If none is connected, a dialog is shown and
      // nothing starts.
      boolean reflectConnected = ReflectManager.getInstance().checkConnectionState();
      if (!reflectConnected) {
        DialogUtil.showSimpleDialog(getContext(), "No Reflect Connected", "Please connect to your reflect to continue.");
        return;
      }
      Intent intent = new Intent(getContext(), VideoPlayActivity.class);
      // The live video is passed to VideoPlayActivity as an extra under "EXTRA_LIVE".
      intent.putExtra("EXTRA_LIVE", video);
      startActivity(intent);
    } else {
      DialogUtil.showSimpleDialog(getContext(), "Class is not live", "This class is not live yet. Tap count me in to mark this live workout on your calendar.");
    }
  }

  private void playLiveVideoOnDevice() {
    // Fetches the stream URL for mLiveVideo's id, so mLiveVideo must be non-null when this runs.
    String liveUrl = "https://api.workout-service.example/v1/live/" + mLiveVideo.getId();
    NetworkUtil.getInstance().getCall(getContext(), liveUrl, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), "Failed to retrieve live video", Toast.LENGTH_SHORT).show());
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.body() == null) {
          return;
        }

        try {
          JSONObject jsonObject = new JSONObject(response.body().string());
          String videoUrl = jsonObject.getString("video");
          Handler uiHandler = new Handler(Looper.getMainLooper());
          // A blank stream URL shows a toast. Otherwise MediaPlayerActivity starts with the URL
          // and a flag to play it on this device.
          if (!videoUrl.trim().isEmpty()) {
            uiHandler.post(() -> {
              Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
              intent.putExtra("EXTRA_VIDEO_URL", videoUrl);
              intent.putExtra("EXTRA_DEVICE_PLAY_LIVE", true);
              startActivity(intent);
            });
          } else {
            uiHandler.post(() -> Toast.makeText(getContext(), "Empty Live Url", Toast.LENGTH_SHORT).show());
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void onCountMeIn(LiveVideo video) {
    if (getActivity() == null) {
      return;
    }
    // The file holds video ids, each followed by a comma, and each tap appends one. For example,
    // "12," plus video 7 becomes "12,7,". Existing ids are not checked, so repeats can occur.
    String fileName = "countMeIn.txt";
    String countMeInString = FileUtil.read(getContext(), fileName);
    if (countMeInString != null) {
      String toWrite = countMeInString.concat(video.getId() + ",");
      FileUtil.write(getContext(), toWrite, fileName);
    } else {
      FileUtil.write(getContext(), video.getId() + ",", fileName);
    }

    Intent intent = new Intent(Intent.ACTION_INSERT);
    intent.setDataAndType(CalendarContract.Events.CONTENT_URI, "vnd.android.cursor.dir/event");
    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, video.getDateActual().getTime());
    // The length is multiplied by 1000 before it is added to the begin time in milliseconds. For
    // example, a length of 1800 gives an end 1,800,000 ms after the start.
    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, video.getDateActual().getTime() + (video.getLength() * 1000));
    intent.putExtra(CalendarContract.Events.TITLE, video.getName());
    // The insert intent opens the calendar's new-event screen, filled in with the class times and
    // name, for the user to confirm.
    getActivity().startActivity(intent);
  }
}
