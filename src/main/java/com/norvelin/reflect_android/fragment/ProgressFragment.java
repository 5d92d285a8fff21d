/*
 * Shows a progress summary for a date range held by the shared ProgressManager: workout count,
 * duration, calories, a completed-days bar, a list of up to three visible workouts and a calendar
 * whose workout days get a circled background. onActivityCreated sets the range from today and
 * fetches the user's workouts by POST; the OkHttp callback stores them in ProgressManager and
 * posts populateUI to the main thread. Month paging, the week/month toggle, resume and deletes all
 * change ProgressManager first and then call populateUI, which reads everything back from it. The
 * fragment is also its own calendar decorator and the list's click listener, opening detail and
 * view-all screens on the back stack.
 */
package com.norvelin.reflect_android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.adapter.WorkoutAdapter;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.model.Workout;
import com.norvelin.reflect_android.util.DateUtil;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.ProgressManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressFragment extends Fragment
    implements WorkoutAdapter.OnClickListener, DayViewDecorator
{
  @BindView(R.id.text_workout_num)      TextView             mTextWorkoutNum;
  @BindView(R.id.text_duration)         TextView             mTextDuration;
  @BindView(R.id.text_calories)         TextView             mTextCalories;
  @BindView(R.id.text_workouts_complete)TextView             mTextWorkoutsComplete;
  @BindView(R.id.text_goals)            TextView             mTextGoals;
  @BindView(R.id.text_stats)            TextView             mTextStats;
  @BindView(R.id.progress_workout)      ProgressBar          mProgressWorkout;
  @BindView(R.id.loading_view)          LinearLayout         mLoadingIndicator;
  @BindView(R.id.calendarView)          MaterialCalendarView mCalendarView;
  @BindView(R.id.btn_calendar_mode)     ToggleButton         mBtnToggleCalendarMode;
  @BindView(R.id.recycler_progress_workouts)  RecyclerView   mRecycler;
  @BindView(R.id.text_empty_state)            TextView       mEmptyState;

  /**
   * Replaced by a new WorkoutAdapter on every populateUI that finds workouts; deleteWorkout
   * signals a removal through it just before that rebuild.
   */
  private RecyclerView.Adapter         mAdapter;
  private RecyclerView.LayoutManager   mLayoutManager;
  /**
   * Reset to ProgressManager's list in each populateUI, so between calls it points at what the
   * manager holds.
   */
  private ArrayList<Workout>           mWorkouts;
  /**
   * The days counted as workout days for the current range; shouldDecorate reads it, and null
   * means no day is marked.
   */
  private ArrayList<Date>              mDates;

  /**
   * Paging the calendar moves the range: the day reported for the new page becomes the start date,
   * the end date is recomputed from it and the current week mode, and the screen is redrawn.
   */
  private OnMonthChangedListener calendarMonthChangedListener = new OnMonthChangedListener()
  {
    @Override public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay)
    {
      Log.d("Constraints", "onMonthChanged: " + calendarDay.toString() );
      ProgressManager manager = ProgressManager.getInstance();
      manager.setStartDate( calendarDay );
      manager.calculateEndDate();
      populateUI();
    }
  };

  public ProgressFragment(){}

  public static ProgressFragment newInstance()
  {
    Bundle args = new Bundle();
    ProgressFragment fragment = new ProgressFragment();
    fragment.setArguments( args );
    return fragment;
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    View view = inflater.inflate( R.layout.fragment_progress, container, false );
    ButterKnife.bind( this, view );
    return view;
  }

  @Override public void onActivityCreated( Bundle savedInstanceState )
  {
    super.onActivityCreated( savedInstanceState );
    if ( getActivity() != null )
    {
      ((MainActivity) getActivity()).setActionBarTitle( R.string.progress );
      ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
      if ( actionBar != null )
      {
        actionBar.setDisplayHomeAsUpEnabled( false );
      }
    }
    // Stays visible until the first populateUI hides it.
    mLoadingIndicator.setVisibility( View.VISIBLE );
    mLayoutManager = new LinearLayoutManager( getContext() );
    mRecycler.setLayoutManager( mLayoutManager );
    mCalendarView.setOnMonthChangedListener( calendarMonthChangedListener );

    // Every place that sets the start date or the week mode calls calculateEndDate right after, so
    // the range end always matches its start.
    final ProgressManager manager = ProgressManager.getInstance();
    manager.setStartDate( DateUtil.zeroOutToMonth( new Date() ) );
    manager.calculateEndDate();

    User user = CurrentUserManager.getInstance().getCurrentUser();
    // OkHttp runs these callbacks off the main thread, so each view change below is posted to the
    // main looper.
    NetworkUtil.getInstance().postCall( getContext(), "https://api.fitness-backend.example/v1/progress", user.getProgressPostBody(), new Callback()
    {
      @Override public void onFailure( final Call call, final IOException e )
      {
        // The screen keeps what it showed before; the toast tells that the workouts were not read.
        new Handler(Looper.getMainLooper()).post(() -> {
          // The context check skips the toast once the fragment has left its screen.
          if ( getContext() != null ) Toast.makeText( getContext(), "Network Error", Toast.LENGTH_SHORT ).show();
        });
      }

      @Override public void onResponse( final Call call, final Response response ) throws IOException
      {
        if(response.isSuccessful())
        {
          ResponseBody body = response.body();
          if(body == null || response.body() == null) { return; }
          ArrayList<Workout> workouts = new ArrayList<>();
          try
          {
            // string() reads the whole body and closes it, so this branch needs no explicit close.
            String string = body.string();
            Log.d("ProgressTag", "onResponse: " + string);
            JSONArray jsonArray = new JSONArray(string);
            for(int i = 0; i < jsonArray.length(); i++)
            {
              JSONObject jsonObject = jsonArray.getJSONObject( i );
              Workout workout = new Workout( jsonObject );
              // Workouts with no name are dropped, so the count and the list show only named ones.
              if ( workout.getName() != null )
              {
                workouts.add( workout );
              }
            }
          }
          catch ( JSONException e)
          {
            e.printStackTrace();
          }
          mWorkouts = workouts;
          // Kept in the manager so redraws and the view-all screen read the same workouts.
          manager.setWorkouts(mWorkouts);
          new Handler(Looper.getMainLooper()).post(() -> {
            populateUI();
          });
        }
        else
        {
          // A non-success body is never read, so it is closed here, then handled as a failure
          // carrying the status code, which shows the same toast.
          response.close();
          onFailure( call, new IOException( "HTTP " + response.code() ) );
        }
      }
    });
  }

  @Override public void onResume()
  {
    super.onResume();
    // onResume runs after onActivityCreated, so this first pass redraws from whatever the manager
    // already holds, before the fetch answers; the toggle is first matched to the calendar's
    // current mode.
    mBtnToggleCalendarMode.setChecked(mCalendarView.getCalendarMode() == CalendarMode.WEEKS);
    calendarModeSwap(); //Synchronize the calendar with its appropriate stats
  }

  /**
   * Refreshes the summary figures, the list and the calendar markings from ProgressManager. Runs
   * after the fetch, a month change, every mode swap and a delete.
   */
  private void populateUI()
  {
    ProgressManager manager = ProgressManager.getInstance();
    int days = manager.getDaysBetween();
    mDates = manager.getWorkoutDays();
    // Progress is workout days over days in range: 4 workout days in a 30-day range give a bar at
    // 4 of 30 and the label "4/30 Workouts Complete".
    int selectedDays = mDates != null ? mDates.size() : 0;

    mTextWorkoutNum.setText(String.format( Locale.getDefault(), "%d", manager.getWorkouts().size() ));
    mTextDuration.setText( manager.getDuration() );
    mTextCalories.setText( String.format( Locale.getDefault(), "%d", manager.getCalories() ) );
    mTextWorkoutsComplete.setText( String.format( Locale.getDefault(), "%d/%d Workouts Complete", selectedDays, days ) );
    mProgressWorkout.setMax(days);
    mProgressWorkout.setProgress(selectedDays);
    mLoadingIndicator.setVisibility( View.GONE );

    mWorkouts = manager.getWorkouts();

    if ( mWorkouts != null && mWorkouts.size() > 0 )
    {
      mEmptyState.setVisibility( View.GONE );
      mRecycler.setVisibility( View.VISIBLE );
      // With no context the method stops here, before the adapter is set and before the calendar
      // marks are refreshed.
      if ( getContext() == null )
      {
        return;
      }
      int cellHeight = (int) getContext().getResources().getDimension( R.dimen.progress_cell_height );
      // The list height is capped at three cells: 2 workouts with an 80px cell give 160px, while 5
      // workouts are held at 240px and the rest scroll.
      if ( mWorkouts.size() < 3 )
      {
        mRecycler.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, (mWorkouts.size()*cellHeight) ) );
        mAdapter = new WorkoutAdapter( mWorkouts,true, this );
      }
      else
      {
        mRecycler.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  3*cellHeight));
        mAdapter = new WorkoutAdapter( mWorkouts, true, this );
      }
      mRecycler.setAdapter( mAdapter );
    }
    else
    {
      mEmptyState.setVisibility( View.VISIBLE );
      mRecycler.setVisibility( View.GONE );
    }
    // Removing and re-adding the decorator makes the calendar ask shouldDecorate again for each
    // day against the new mDates.
    mCalendarView.removeDecorators();
    mCalendarView.addDecorator( this );
  }

  //region Calendar Implementation
  @Override public boolean shouldDecorate( final CalendarDay calendarDay )
  {
    if ( mDates == null )
    {
      return false;
    }
    // Each Date is rebuilt as a CalendarDay on every call; Calendar.MONTH counts from zero, so a
    // March date gives 2 and is passed as 3, and only year, month and day are kept, so the time of
    // day does not matter.
    ArrayList<CalendarDay> workoutDates = new ArrayList<>();
    for ( Date date : mDates )
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime( date );
      int day = cal.get( Calendar.DAY_OF_MONTH );
      int month = cal.get( Calendar.MONTH ) + 1;
      int year = cal.get( Calendar.YEAR );

      workoutDates.add( CalendarDay.from( year, month, day ) );
    }
    return workoutDates.contains( calendarDay );
  }

  @Override public void decorate( final DayViewFacade dayViewFacade )
  {
    // Each day that passed shouldDecorate gets the accent circle as its background.
    dayViewFacade.setBackgroundDrawable( getResources().getDrawable( R.drawable.circle_accent_bg, null ) );
  }
  //endregion

  private void setTitles( String scale )
  {
    // scale fills the placeholder in both format strings; calendarModeSwap passes "Weekly" or
    // "Monthly".
    mTextGoals.setText( String.format( Locale.getDefault(), getString( R.string.variable_goals ), scale ) );
    mTextStats.setText( String.format( Locale.getDefault(), getString( R.string.variable_stats ), scale ) );
  }

  //region Click
  @Override public void onWorkoutSelected( final Workout workout )
  {
    if ( getActivity() == null )
    {
      return;
    }
    // Replacing the container and adding to the back stack lets Back return here; the four
    // animations cover enter, exit and the reverse pair on pop.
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
    // Only the view and delete items are handled; any other item returns false so it is not
    // consumed.
    popup.setOnMenuItemClickListener( item -> {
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
    } );
    popup.show();
  }
  //endregion

  private void deleteWorkout( Workout workout, int position)
    {
      // Runs only once the user confirms. The workout leaves the local list and the manager first,
      // the screen is redrawn, and the server delete is sent last; DeleteWorkoutCallback reports
      // its outcome only as a toast.
      DialogInterface.OnClickListener listener = ( dialog, which ) -> {
        mWorkouts.remove( workout );
        ProgressManager.getInstance().removeWorkout( workout );
        mAdapter.notifyItemRemoved( position );
        // The figures and the day marks count the workouts that remain.
        populateUI();
        NetworkUtil.getInstance().deleteCall( getContext(), "https://api.fitness-backend.example/v1/progress/" + workout.getId(), new DeleteWorkoutCallback(this));
      };
      DialogUtil.showDeleteConfirmationDialog(getContext(),
                                              "Delete workout",
                                              "Are you sure you would like to delete this workout?",
                                              listener);
    }

  @OnClick(R.id.btn_view_all)
  void viewAllClick()
  {
    if ( getActivity() == null )
    {
      return;
    }
    getActivity().getSupportFragmentManager().beginTransaction()
                 .setCustomAnimations( R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right )
                 .replace( R.id.fragment_container, ProgressViewAllFragment.newInstance() )
                 .addToBackStack( "ProgressViewAll" )
                 .commit();
  }

  @OnClick(R.id.btn_calendar_mode)
  void calendarModeSwap()
  {
    ProgressManager manager = ProgressManager.getInstance();

    // Checked means week view: titles, calendar display and the manager's week mode switch
    // together, then the end date is recomputed for the new mode before redrawing.
    if ( mBtnToggleCalendarMode.isChecked() )
    {
      setTitles( "Weekly" );
      mCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
      manager.setWeekMode( true );
    }
    else
    {
      setTitles( "Monthly" );
      mCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
      manager.setWeekMode( false );
    }
    manager.calculateEndDate();
    populateUI();
  }
}
