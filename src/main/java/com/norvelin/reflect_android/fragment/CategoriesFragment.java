/*
 * Fetches lists from the server and shows them in one RecyclerView, in one of three modes chosen
 * by the arguments: top-level categories, the celebrity list, or one celebrity's subcategories.
 * onActivityCreated reads the arguments and calls the matching loader. Each loader goes through
 * getArray, which fetches the data and passes the parsed array to the main thread, where the
 * loader builds models and sets an adapter. Taps come back through the three adapter listeners,
 * which record the choice in the SelectedCategoryManager singleton before pushing the next screen;
 * the celebrity modes read the selected category back for their title.
 */
package com.norvelin.reflect_android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.adapter.CategoriesAdapter;
import com.norvelin.reflect_android.adapter.CelebritySubcategoryAdapter;
import com.norvelin.reflect_android.adapter.InstructorAdapter;
import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.model.Category;
import com.norvelin.reflect_android.model.Instructor;
import com.norvelin.reflect_android.model.Subcategory;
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

/**
 * Lists the categories. For the celebrity category the same screen lists the celebrities, then the
 * chosen celebrity's subcategories, each on the back stack.
 */
public class CategoriesFragment extends Fragment implements CategoriesAdapter.OnClickListener,
        InstructorAdapter.OnClickListener, CelebritySubcategoryAdapter.OnClickListener {

    private static final String TAG = "CategoriesTag";

    @BindView(R.id.recycler_categories)
    RecyclerView mRecyclerView;

    /**
     * Argument keys, written only by the private newInstance.
     */
    private static final String CELEBRITIES = "CELEBRITIES";
    private static final String CELEBRITY = "CELEBRITY";

    /**
     * True lists celebrities, or with mCelebrity set, that celebrity's subcategories.
     */
    private boolean mCelebrities;
    /**
     * Null in the celebrity list, and set to the celebrity whose subcategories are shown.
     */
    private Instructor mCelebrity;

    public CategoriesFragment() {
    }

    /**
     * Empty arguments leave CELEBRITIES reading false, which selects the top-level category list.
     */
    public static CategoriesFragment newInstance() {
        Bundle args = new Bundle();
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null celebrity gives the celebrity list, and a non-null one gives that celebrity's
     * subcategories; CELEBRITIES is true either way.
     */
    private static CategoriesFragment newInstance(Instructor celebrity) {
        Bundle args = new Bundle();
        args.putBoolean(CELEBRITIES, true);
        args.putSerializable(CELEBRITY, celebrity);
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (getArguments() != null) {
            mCelebrities = getArguments().getBoolean(CELEBRITIES);
            mCelebrity = (Instructor) getArguments().getSerializable(CELEBRITY);
        }

        // Both celebrity modes return here, so they skip the category command and the up-button
        // reset below. Their title is the category name stored by onCategorySelected.
        if (mCelebrities) {
            Category category = SelectedCategoryManager.getInstance().getSelectedCategory();
            if (getActivity() != null && category != null) {
                ((MainActivity) getActivity()).setActionBarTitle(category.getName());
            }
            if (mCelebrity == null) {
                getCelebrities();
            } else {
                getSubcategories();
            }
            return;
        }

        // Only the top-level list sends this command, which has a type and no key or value.
        ReflectManager.getInstance().sendUiCommand(new CommandUtil.Command("category"));
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setActionBarTitle(R.string.categories);
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The top-level list is the root screen, so it shows no up arrow.
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        getCategories();
    }

    private void getCategories() {
        // Inside the lambda, any JSONException goes back to getArray, so a bad element leaves both
        // the shared list and the screen unchanged. A response of five categories gives six rows.
        getArray(Contracts.Api.CATEGORIES, array -> {
            ArrayList<Category> categories = new ArrayList<>();
            // Favorites comes first; SelectedCategoryManager.getLiveCategories drops it again.
            categories.add(new Category(Contracts.Category.FAVORITES, "Favorites", null));
            for (int i = 0; i < array.length(); i++) {
                categories.add(new Category(array.getJSONObject(i)));
            }
            SelectedCategoryManager.getInstance().setCategories(categories);
            mRecyclerView.setAdapter(new CategoriesAdapter(getContext(), categories, this));
        });
    }

    private void getCelebrities() {
        getArray(Contracts.Api.CELEBRITY, array -> {
            ArrayList<Instructor> celebrities = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                celebrities.add(new Instructor(array.getJSONObject(i)));
            }
            mRecyclerView.setAdapter(new InstructorAdapter(getContext(), celebrities, this));
        });
    }

    private void getSubcategories() {
        // The celebrity id is appended to the endpoint prefix, so id 42 gives
        // CELEBRITY_SUBCATEGORY + "42". mCelebrity is non-null here because onActivityCreated only
        // calls this method in that case.
        getArray(Contracts.Api.CELEBRITY_SUBCATEGORY + mCelebrity.getId(), array -> {
            ArrayList<Subcategory> subcategories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                subcategories.add(new Subcategory(array.getJSONObject(i)));
            }
            mRecyclerView.setAdapter(new CelebritySubcategoryAdapter(getContext(), mCelebrity, subcategories, this));
        });
    }

    /**
     * GETs a JSON array and hands it to the listener on the main thread while the fragment is
     * attached.
     */
    private void getArray(String url, ArrayListener listener) {
        // A failed call is only logged, so the list simply stays empty.
        NetworkUtil.getInstance().getCall(getContext(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Error statuses and empty bodies are dropped without any message.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                // The body is read here, off the main thread, since reading it is blocking I/O and
                // an OkHttp body can be consumed only once.
                String body = response.body().string();
                // Views may only be touched on the main thread, so parsing and the listener run
                // there.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // A null context means the fragment was detached before the response arrived,
                    // so the result is discarded.
                    if (getContext() == null) {
                        return;
                    }
                    try {
                        // Malformed JSON, whether here or in the listener, is printed and nothing
                        // is shown.
                        listener.onArray(new JSONArray(body));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Lets the loader lambdas throw JSONException, so getArray handles every parse failure in one
     * place.
     */
    private interface ArrayListener {
        void onArray(JSONArray array) throws JSONException;
    }

    /**
     * Replaces the current screen and pushes the transaction under the given name, so Back returns
     * to this list. Does nothing when the fragment is detached.
     */
    private void open(Fragment fragment, String tag) {
        if (getActivity() == null) {
            return;
        }
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void onCategorySelected(int position, Category category) {
        // Stored first, because the celebrity screen reads it for its title.
        SelectedCategoryManager.getInstance().setSelectedCategory(category);
        if (category.getId() == Contracts.Category.CELEBRITY) {
            open(newInstance(null), Contracts.Fragment.CELEBRITY);
        } else {
            open(VideoListFragment.newInstance(), Contracts.Fragment.VIDEO_LIST);
        }
    }

    @Override
    public void onInstructorSelected(Instructor instructor) {
        SelectedCategoryManager.getInstance().setSelectedInstructor(instructor);
        // The instructor is both stored and passed in the arguments, and its presence there
        // selects the subcategory mode.
        open(newInstance(instructor), Contracts.Fragment.CELEBRITY);
    }

    @Override
    public void onSubCategorySelected(Subcategory subcategory) {
        // Stored before the video list opens.
        SelectedCategoryManager.getInstance().setSubcategory(subcategory);
        open(VideoListFragment.newInstance(true), Contracts.Fragment.VIDEO_LIST);
    }
}
