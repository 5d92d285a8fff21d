/*
 * Fetches an instructor's sessions from the calendar API, marks days that have sessions, narrows
 * the list to a tapped day, and books the picked session. onActivityCreated reads the Instructor
 * from the arguments, then sets up the calendar, starts the fetch and creates the adapter; the
 * fetch result is posted to the main thread, which is still running this method, so the adapter
 * exists by the time the result is applied. The adapter reports taps through onClassSelected,
 * whose position bookOnClick later reads from filteredSessions.
 */
package com.norvelin.reflect_android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.adapter.OneOnOneClassAdapter;
import com.norvelin.reflect_android.model.Instructor;
import com.norvelin.reflect_android.model.OneOnOneSession;
import com.norvelin.reflect_android.util.DateUtil;
import com.norvelin.reflect_android.util.DialogUtil;
import com.norvelin.reflect_android.util.NetworkUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Fragment with a calendar and a list of an instructor's one-on-one sessions
 */

public class OneOnOneCalendarFragment extends Fragment implements OneOnOneClassAdapter.OnClickListener {

    @BindView(R.id.calendar_view)
    MaterialCalendarView calendarView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.btn_book)
    Button btnBook;

    private Instructor instructor;
    /**
     * Every session from the last parsed fetch; null before that, which sessionsOn treats as no
     * sessions.
     */
    private ArrayList<OneOnOneSession> sessions;
    /**
     * The list the adapter shows: the same object as sessions when no day is picked, or a new list
     * from sessionsOn; adapter positions index into it.
     */
    private ArrayList<OneOnOneSession> filteredSessions;
    /**
     * The day the list is filtered to, or null when it shows every session.
     */
    private CalendarDay selectedDay;

    private int selectedPosition;
    private OneOnOneClassAdapter adapter;

    public static OneOnOneCalendarFragment newInstance(Instructor instructor) {
        Bundle args = new Bundle();
        // The Instructor travels as a Serializable under "INSTRUCTOR" in the arguments.
        args.putSerializable("INSTRUCTOR", instructor);
        OneOnOneCalendarFragment fragment = new OneOnOneCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_on_one_calendar, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments nothing is set up: no decorator, no fetch, and the adapter stays null.
        if (args == null)
            return;

        instructor = (Instructor) args.getSerializable("INSTRUCTOR");

        // The decorator is added before the fetch; it finds no sessions and marks no day until the
        // fetch result arrives and invalidateDecorators re-runs it.
        setupCalendar();
        retrieveClasses();
        setupRecycler();
    }

    private void retrieveClasses() {
        JSONObject jsonObject = new JSONObject();
        // If put throws, the request still goes out with an empty JSON object.
        try {
            jsonObject.put("instructorId", instructor.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtil.getInstance().postCall(getContext(), "https://calendar.example/api-calendar/getCalendarByInstructorId", jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                ArrayList<OneOnOneSession> read = new ArrayList<>();
                try {
                    // The body must be a JSON array of session objects. If parsing fails part-way,
                    // the sessions, the list and the calendar stay as they were.
                    JSONArray jsonArray = new JSONArray(body);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        OneOnOneSession session = new OneOnOneSession(jsonObject);
                        read.add(session);
                    }
                    // The list and the calendar read the sessions on the main thread, so they are
                    // replaced there.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        sessions = read;
                        // A new result resets the list to all sessions, dropping any earlier day
                        // filter.
                        filteredSessions = sessions;
                        adapter.updateData(sessions);
                        calendarView.invalidateDecorators();
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new OneOnOneClassAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupCalendar() {
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // A day is marked when at least one session starts on it; each check scans the
                // whole sessions list.
                return !sessionsOn(day).isEmpty();
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_accent_bg, null));
            }
        });
        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            // Tapping the listed day again lists every session again.
            if (date.equals(selectedDay)) {
                selectedDay = null;
                // The widget's own selection is cleared too, so the calendar shows no picked day
                // while the list is unfiltered.
                widget.setSelectedDate(null);
                filteredSessions = sessions;
            } else {
                selectedDay = date;
                filteredSessions = sessionsOn(date);
            }
            // Positions shift whenever the list changes, so the selection is reset to -1, which
            // hides the book button.
            adapter.updateData(filteredSessions);
            onClassSelected(-1);
        });
    }

    /**
     * Returns a new list, empty when sessions is null. Sessions are matched by the year, month and
     * day of their start in the default time zone; Calendar.MONTH counts from 0, so a start in
     * March gives 2 and is passed to CalendarDay as 3.
     */
    private ArrayList<OneOnOneSession> sessionsOn(CalendarDay day) {
        ArrayList<OneOnOneSession> onDay = new ArrayList<>();
        for (int i = 0; sessions != null && i < sessions.size(); i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sessions.get(i).getStart());
            if (day.equals(CalendarDay.from(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)))) {
                onDay.add(sessions.get(i));
            }
        }
        return onDay;
    }

    @Override
    public void onClassSelected(int position) {
        // A position of -1 means no session is selected. The book button shows only for a real
        // position, which indexes filteredSessions.
        selectedPosition = position;
        if(position != -1){
            // show button
            btnBook.setVisibility(View.VISIBLE);
        }else{
            btnBook.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_book)
    void bookOnClick() {
        if (getActivity() == null) {
            return;
        }
        // The activity is captured now so the callback can still show its dialog on it later.
        Context context = getActivity();
        // selectedPosition indexes filteredSessions as the adapter last reported it; the book
        // button is only visible while it is not -1.
        OneOnOneSession session = filteredSessions.get(selectedPosition);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionId", session.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a 2xx response counts as booked; a network failure or any other status shows the
        // failure dialog.
        NetworkUtil.getInstance().postCall(context, "https://calendar.example/api-calendar/bookSession", jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showBooked(context, session, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                showBooked(context, session, response.isSuccessful());
            }
        });
    }

    /**
     * Both callbacks end here, and the dialog is always shown from the main looper; the success
     * text joins the session title and its start formatted by DateUtil.
     */
    private void showBooked(Context context, OneOnOneSession session, boolean booked) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (booked)
                DialogUtil.showSimpleDialog(context, "Session Booked", session.getTitle() + ", " + DateUtil.sessionDateFormat(session.getStart()));
            else
                DialogUtil.showSimpleDialog(context, "Booking Failed", "This session could not be booked.");
        });
    }
}
