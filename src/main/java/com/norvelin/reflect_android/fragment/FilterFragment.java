/*
 * Lets the user pick filters for a given video list and shows how many videos the current choice
 * would return. On activity creation it starts a change session in FilterManager and fetches the
 * filter sections; the callback parses them and drops options no video matches, then on the main
 * thread restores earlier selections from FilterManager, hands the sections back to it and fills a
 * two-column sectioned grid. Each selection change or clearing of filters re-queries the count
 * shown on the button, and the show button confirms the changes and leaves the screen.
 */
package com.norvelin.reflect_android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.adapter.section.FilterSection;
import com.norvelin.reflect_android.model.FilterItem;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.FilterManager;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends Fragment implements FilterSection.ClickListener {

  private static final String TAG = "FilterTag";
  /**
   * Videos the filter options are checked against; set only through newInstance, so with the
   * public constructor it stays null and removeUnusedFilters keeps every option.
   */
  private ArrayList<Video> mVideos;

  @BindView(R.id.loading_view)
  LinearLayout mLoadingView;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.btn_show)
  Button mBtnShow;

  /**
   * Stays null until setupSections runs, which the clear-menu handler checks before refreshing.
   */
  private SectionedRecyclerViewAdapter mSectionedAdapter;
  /**
   * Filled on the OkHttp callback thread in fetchFilters and read on the main thread after the
   * post to setupSections.
   */
  private ArrayList<FilterSection> mFilterSections;

  public FilterFragment() {
  }

  private FilterFragment(ArrayList<Video> videos) {
    mVideos = videos;
  }

  public static FilterFragment newInstance(ArrayList<Video> videos) {
    
    Bundle args = new Bundle();
    
    // The videos go into a field through the private constructor; the argument Bundle stays empty.
    FilterFragment fragment = new FilterFragment(videos);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Enables onCreateOptionsMenu, whose menu_filter item is handled in onOptionsItemSelected as
    // clear filters.
    setHasOptionsMenu(true);
    View v = inflater.inflate(R.layout.fragment_filter, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_filter, menu);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getContext() == null) return;

    // Runs before the fetch, so it always precedes the getAlteredFilterSections read in
    // setSelected.
    FilterManager.getInstance().prepareForFilterChanges();

    // The button shows the plain label until fetchFilteredCount supplies a count.
    mBtnShow.setText(R.string.show);
    mLoadingView.setVisibility(View.VISIBLE);
    fetchFilters();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getActivity() != null) {
      ((MainActivity)getActivity()).setActionBarTitle(R.string.filter);
    }
  }

  private void fetchFilters() {
    // fetch the filters from the endpoint
    NetworkUtil.getInstance().getCall(getContext(), "https://api.fitstream.example/v1/filters/", new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // Hides the loading view and tells the user, as the video list does.
        new Handler(Looper.getMainLooper()).post(() -> {
          mLoadingView.setVisibility(View.GONE);
          if (getContext() != null) {
            Toast.makeText(getContext(), "Network Error", Toast.LENGTH_SHORT).show();
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // An unsuccessful status or missing body returns before any section is built.
        if (!response.isSuccessful()) return;
        if (response.body() == null) return;
        String str = response.body().string();

        try {
          // Each element is a section object with headerId, headerName and a filters array of item
          // objects; a missing key throws JSONException.
          JSONArray jsonArray = new JSONArray(str);
          mFilterSections = new ArrayList<>();
          Log.d(TAG, "Filter JSON: " + jsonArray.toString());
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject section = jsonArray.getJSONObject(i);
            int headerId = section.getInt("headerId");
            String headerName = section.getString("headerName");

            // process items:
            ArrayList<FilterItem> list = new ArrayList<>();
            JSONArray filterArray = section.getJSONArray("filters");
            for (int j = 0; j < filterArray.length(); j++) {
              JSONObject item = filterArray.getJSONObject(j);
              list.add(new FilterItem(item));
            }

            // A section is added only while the fragment still has a context, so sections parsed
            // after detachment are skipped.
            if (getContext() != null) {
              mFilterSections.add(new FilterSection(getContext(), headerId, headerName, list, FilterFragment.this));
            }
          }

          // Pruning runs here on the callback thread, before the sections reach the adapter.
          removeUnusedFilters();

        } catch (JSONException e) {
          e.printStackTrace();
        }

        // A JSONException partway through leaves the sections parsed so far in place, and they are
        // still shown if there is at least one.
        if (mFilterSections != null && mFilterSections.size() > 0) {
          new Handler(Looper.getMainLooper()).post(() -> setupSections());
        }

      }
    });
  }

  private void removeUnusedFilters() {
    // keep only filters that match at least one video

    // nullcheck
    if (mVideos == null) return;
    // Pruning applies only when exactly two sections came back, read as instructors at index 0 and
    // lengths at index 1; any other count keeps all options. Each list is copied to removable,
    // every option matched by a video is taken out of the copy, and what is left in the copy is
    // removed from the list.
    if (mFilterSections != null && mFilterSections.size() == 2) {
      // instructors section
      ArrayList<FilterItem> list = mFilterSections.get(0).getList();
      ArrayList<FilterItem> removable = new ArrayList<>(list);
      // all instructors
      for (FilterItem item : list) {
        // all videos
        for (Video video : mVideos) {
          // An instructor option stays when some video's instructor string equals the option's
          // name exactly.
          if (video.getInstructor().equals(item.getName())) removable.remove(item);
        }
      }
      list.removeAll(removable);

      // length section

      list = mFilterSections.get(1).getList();
      removable = new ArrayList<>(list);
      for (FilterItem item : list) {
        // for each length, see if we have videos
        for (Video video : mVideos) {
          // video length within 150 of the filter's value
          if (video.getLength() < item.getId() + 150 && video.getLength() > item.getId() - 150) removable.remove(item);
        }
      }
      list.removeAll(removable);
    }

  }

  private void setupSections() {
    // Runs on the main thread; setSelected reads the stored sections before
    // setAlteredFilterSections replaces them with the new ones.
    mLoadingView.setVisibility(View.GONE);
    setSelected();
    FilterManager.getInstance().setAlteredFilterSections(mFilterSections);

    mSectionedAdapter = new SectionedRecyclerViewAdapter();
    for (FilterSection filterSection : mFilterSections) {
      mSectionedAdapter.addSection(filterSection);
    }

    // Two columns: the span lookup gives headers both columns and each filter item one, so items
    // sit in pairs under a full-width header.
    GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
    glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // headers span the full width
        if (mSectionedAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) {
          return 2;
        } else {
          return 1;
        }
      }
    });
    mRecyclerView.setLayoutManager(glm);
    mRecyclerView.setAdapter(mSectionedAdapter);
  }

  private void setSelected() {
    // With no earlier sections there is nothing to restore, and no count is fetched either.
    ArrayList<FilterSection> alteredFilterSections = FilterManager.getInstance().getAlteredFilterSections();
    if (alteredFilterSections == null) return;

    for (int i = 0; i < mFilterSections.size(); i++) {
      FilterSection filterSection = mFilterSections.get(i);
      for (int j = 0; j < filterSection.getList().size(); j++) {
        for (FilterSection alteredFilterSection : alteredFilterSections) {
          for (FilterItem alteredFilterItem : alteredFilterSection.getList()) {
            // An item takes the earlier selection only when both section id and item id match, so
            // item ids are compared only within their own section.
            if (filterSection.getList().get(j).getId() == alteredFilterItem.getId() && filterSection.getId() == alteredFilterSection.getId()) {
              filterSection.getList().get(j).setSelected(alteredFilterItem.isSelected());
            }
          }
        }
      }
    }
    fetchFilteredCount();
  }

  private void fetchFilteredCount() {
    // With no URL from FilterManager the button shows the plain label and no request is made.
    String filterUrl = FilterManager.getInstance().getAlteredFilterUrl();
    if (filterUrl == null) {
      mBtnShow.setText(R.string.show);
      return;
    }
    
    NetworkUtil.getInstance().getCall(getContext(), filterUrl, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) return;
        if (response.body() == null) return;

        String str = response.body().string();

        try {
          // The count is the number of elements in the returned array; an array of 12 entries
          // makes show_with_count read with 12.
          JSONArray result = new JSONArray(str);

          // Text is set on the main thread, and only while attached, since getString needs a
          // context.
          new Handler(Looper.getMainLooper()).post(() -> {
            // update the show button to say "show x results"
            if (getContext() != null) {
              mBtnShow.setText(String.format(Locale.getDefault(),
                  getString(R.string.show_with_count),
                  result.length()));
            }

          });

        } catch (JSONException e) {
          e.printStackTrace();
        }

      }
    });
    
  }

  @OnClick(R.id.btn_show)
  void showClick() {
    if (getActivity() != null) {
      // Changes are confirmed before the back stack pop removes this screen.
      FilterManager.getInstance().confirmFilterChanges();
      getActivity().getSupportFragmentManager().popBackStack();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_filter) {
      // The adapter is refreshed and the count re-fetched only once sections are shown; before
      // that only the manager's filter is cleared.
      FilterManager.getInstance().clearFilter();
      if (mSectionedAdapter != null) {
        mSectionedAdapter.notifyDataSetChanged();
        fetchFilteredCount();
      }
      FilterManager.getInstance().logTest();
      return true;
    }
    return false;
  }

  @Override
  public void onHeaderClicked(FilterSection section, int sectionPosition) {
    SectionAdapter ad = mSectionedAdapter.getAdapterForSection(section);

    // State and item count are read before the toggle, so collapsing removes exactly the rows that
    // were visible, while expanding inserts all items of the section.
    boolean hasExpandedBefore = section.isExpanded(); // Track state before change
    final int previousItemsTotal = section.getContentItemsTotal();
    section.setExpanded(!section.isExpanded()); // Change state
    ad.notifyHeaderChanged();

    if (hasExpandedBefore) {
      ad.notifyItemRangeRemoved(0, previousItemsTotal);
    } else {
      ad.notifyAllItemsInserted();
    }
  }

  @Override
  public void onItemClicked(ArrayList<FilterItem> list, final int itemAdapterPosition) {
    // The adapter position counts headers and other sections, so it is converted to an index in
    // this section's list before toggling.
    final int itemSectionPosition = mSectionedAdapter.getPositionInSection(itemAdapterPosition);
    list.get(itemSectionPosition).setSelected(!list.get(itemSectionPosition).isSelected());
    mSectionedAdapter.notifyDataSetChanged();

    fetchFilteredCount();

    FilterManager.getInstance().logTest();

  }

}
