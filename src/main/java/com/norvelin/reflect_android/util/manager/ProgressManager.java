/*
 * Holds the user's workouts and a period, either a week or a calendar month, and derives totals
 * for that period. setStartDate fixes the start, calculateEndDate then places the end one week or
 * one month later, and getWorkouts filters by this half-open range. The calorie, duration and
 * workout-day results are all built on getWorkouts, so with no period set every workout counts.
 */
package com.norvelin.reflect_android.util.manager;

import com.norvelin.reflect_android.model.Workout;
import com.norvelin.reflect_android.util.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProgressManager {
    private static ProgressManager INSTANCE;

    private boolean weekMode;
    private ArrayList<Workout> workouts;
    private Date startDate, endDate;

    public static ProgressManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ProgressManager();
        }
        return INSTANCE;
    }

    /**
     * True once any list has been set, even an empty one.
     */
    public boolean isPopulated() {
        return workouts != null;
    }

    public void setWorkouts(ArrayList<Workout> workouts) {
        this.workouts = workouts;
    }

    public void removeWorkout(Workout workout) {
        workouts.remove(workout);
    }

    public ArrayList<Workout> getWorkouts() {
        if(workouts == null) {
            return new ArrayList<>();
        }

        if(startDate == null || endDate == null) {
            // With either bound missing, the stored list itself is returned, so changes made by
            // the caller reach the stored workouts.
            return workouts;
        }

        ArrayList<Workout> workoutsInRange = new ArrayList<>();
        for(Workout workout: workouts) {
            // The range is half-open: a workout at exactly startDate is included, while one at
            // exactly endDate falls outside.
            if(workout.getCreatedAtDateActual().getTime() >= startDate.getTime() &&
                    workout.getCreatedAtDateActual().getTime() < endDate.getTime()) {
                workoutsInRange.add(workout);
            }
        }

        return workoutsInRange;
    }

    public int getDaysBetween() {
        if(startDate == null || endDate == null) {
            return 0;
        }
        return DateUtil.daysBetween(startDate, endDate);
    }

    public ArrayList<Date> getWorkoutDays() {
        // Returns null rather than an empty list when no workouts have been set, unlike
        // getWorkouts.
        if(workouts == null) {
            return null;
        }

        ArrayList<Workout> workoutsInRange = getWorkouts();

        ArrayList<Date> dates = new ArrayList<>();
        for(int i = 0; i < workoutsInRange.size(); i++) {
            // Each time is passed through DateUtil.zeroOutToDay and added only if no equal Date is
            // already present. The order follows the first workout that produces each date.
            Date dayOfWorkout = DateUtil.zeroOutToDay(workoutsInRange.get(i).getCreatedAtDateActual());
            if(!dates.contains(dayOfWorkout)) {
                dates.add(dayOfWorkout);
            }
        }
        return dates;
    }

    public int getCalories() {
        int calories = 0;
        for(Workout workout: getWorkouts()) {
            calories += workout.getCalories();
        }
        return calories;
    }

    public String getDuration() {
        long duration = 0;
        for(Workout workout: getWorkouts()) {
            duration += workout.getDuration();
        }
        // The summed durations are treated as seconds and turned into milliseconds before
        // splitting. Example: 3725 becomes 3,725,000 ms, which gives 1 hour, 2 minutes and 5
        // seconds, formatted as 01:02:05. Hours are not capped, so 100 hours prints as 100.
        duration *= 1000;

        long hours = duration/(60 * 60 * 1000);
        long minutes = (duration % (60*60*1000)) / (60*1000);
        long seconds = (duration % (60*1000)) / 1000;

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void calculateEndDate() {
        Calendar cal = Calendar.getInstance();
        // startDate must be set first. Week mode adds 7 days, so a start on the 3rd ends on the
        // 10th at the same time of day. Otherwise the day is set to the number from
        // DateUtil.getDaysInMonth, then moved one day later; if that number is 31 for a January
        // start, the end is February 1st.
        cal.setTime(startDate);
        if(weekMode) {
            cal.add(Calendar.DAY_OF_MONTH, 7);
        } else {
            cal.set(Calendar.DAY_OF_MONTH, DateUtil.getDaysInMonth(startDate));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        endDate = cal.getTime();
    }

    /**
     * The CalendarDay month is treated as 1-based and Calendar's as 0-based, hence the -1. Only
     * year, month and day are set, on a cleared calendar, so the period starts at midnight.
     */
    public void setStartDate(CalendarDay calendarDay) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(calendarDay.getYear(), calendarDay.getMonth() - 1, calendarDay.getDay());
        startDate = cal.getTime();
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isWeekMode() {
        return weekMode;
    }

    public void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
    }
}
