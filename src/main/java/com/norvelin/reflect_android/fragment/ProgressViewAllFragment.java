/*
 * Lists every workout held by ProgressManager and lets the user open or delete one. The list is
 * read from ProgressManager.getWorkouts when the activity is created, so it shows what
 * ProgressFragment last stored there. Taps open ProgressDetailFragment on the back stack, and the
 * overflow menu leads to a confirmed delete that updates the list before the server call.
 */
package com.norvelin.reflect_android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.adapter.WorkoutAdapter;
import com.norvelin.reflect_android.model.Workout;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.ProgressManager;

import java.util.ArrayList;

public class ProgressViewAllFragment extends Fragment implements WorkoutAdapter.OnClickListener
{
  @BindView(R.id.recycler_view)        RecyclerView mRecyclerView;
  @BindView(R.id.empty_state_view)     LinearLayout mEmptyState;

  private WorkoutAdapter mAdapter;
  /**
   * The list object returned by ProgressManager; no copy is made here.
   */
  private ArrayList<Workout> mWorkouts;

  public static ProgressViewAllFragment newInstance()
  {
    Bundle args = new Bundle();
    ProgressViewAllFragment fragment = new ProgressViewAllFragment();
    fragment.setArguments( args );
    return fragment;
  }

  @Override
  public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
  {
    View view = inflater.inflate( R.layout.fragment_progress_view_all, container, false );
    ButterKnife.bind( this, view );
    return view;
  }

  @Override public void onActivityCreated( final Bundle savedInstanceState )
  {
    super.onActivityCreated( savedInstanceState );
    mWorkouts = ProgressManager.getInstance().getWorkouts();
    // With no workouts only the empty state is shown and no layout manager or adapter is set, so
    // mAdapter stays null.
    if ( mWorkouts == null || mWorkouts.size() == 0 )
    {
      mEmptyState.setVisibility( View.VISIBLE );
      return;
    }
    LinearLayoutManager manager = new LinearLayoutManager( getContext() );
    mRecyclerView.setLayoutManager( manager );
    // ProgressFragment builds its adapter with true; this one passes false.
    mAdapter = new WorkoutAdapter( mWorkouts, false, this );
    mRecyclerView.setAdapter( mAdapter );
  }

  @Override public void onWorkoutSelected( final Workout workout )
  {
    if ( getActivity() == null )
    {
      return;
    }
    // The transaction is added to the back stack, so Back returns here from the detail screen.
    getActivity().getSupportFragmentManager().beginTransaction()
                 .setCustomAnimations( R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right )
                 .replace( R.id.fragment_container, ProgressDetailFragment.newInstance( workout ) )
                 .addToBackStack( "ProgressDetail" )
                 .commit();
  }

  @Override public void onWorkoutMoreSelected( final Workout workout, final int position, final View anchor )
  {
    PopupMenu popup = new PopupMenu( getContext(), anchor );
    popup.inflate( R.menu.menu_workout );
    popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener()
    {
      @Override public boolean onMenuItemClick( final MenuItem item )
      {
        // Items other than view and delete return false and are not consumed.
        switch ( item.getItemId() )
        {
          case R.id.menu_view:
            onWorkoutSelected( workout );
            return true;
          case R.id.menu_delete_workout:
            deleteWorkout( workout, position );
            return true;
        }
        return false;
      }
    } );
    popup.show();
  }

  private void deleteWorkout( Workout workout, int position)
  {
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
    {
      @Override public void onClick( final DialogInterface dialog, final int which )
      {
        // Runs only after confirmation: the workout is removed from the list and its row animated
        // out, then the delete request is sent; DeleteWorkoutCallback reports the server's answer
        // as a toast.
        mWorkouts.remove( workout );
        mAdapter.notifyItemRemoved( position );
        // ProgressViewAllFragment.this is needed because this inside the anonymous listener refers
        // to the listener.
        NetworkUtil.getInstance().deleteCall( getContext(), "https://api.fitness-backend.example/v1/progress/" + workout.getId(), new DeleteWorkoutCallback(ProgressViewAllFragment.this));
      }
    };
    DialogUtil.showDeleteConfirmationDialog(getContext(),
                                            "Delete workout",
                                            "Are you sure you would like to delete this workout?",
                                            listener);
  }

}
