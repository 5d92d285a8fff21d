// Stand-in for material-calendarview 2.x MaterialCalendarView: a week or month of clickable day cells with paging arrows.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Built from plain LinearLayouts and TextViews, and rebuilds every cell on each change with at
 * most one selected day. The library's view is a ViewGroup that pages with a ViewPager and
 * supports other selection modes.
 */
public class MaterialCalendarView extends LinearLayout {
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private final TextView mTitle;
    private final TextView mPrevious;
    private final TextView mNext;
    private final LinearLayout mGrid;
    private CalendarMode mMode = CalendarMode.MONTHS;
    private DayOfWeek mFirstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private CalendarDay mMinimumDate;
    private CalendarDay mSelectedDate;
    private LocalDate mCurrent = LocalDate.now();
    private OnDateSelectedListener mDateListener;
    private OnMonthChangedListener mMonthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("calendarMode".equals(attrs.getAttributeName(i)) && String.valueOf(attrs.getAttributeValue(i)).startsWith("week")) {
                mMode = CalendarMode.WEEKS;
            }
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mPrevious = arrow("\u2039", "Previous");
        mPrevious.setOnClickListener(v -> goToPrevious());
        mNext = arrow("\u203A", "Next");
        mNext.setOnClickListener(v -> goToNext());
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        bar.addView(mPrevious);
        bar.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mNext);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        render();
    }

    private TextView arrow(String text, String description) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setContentDescription(description);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(dp(40), dp(40)));
        return view;
    }

    public class State {
        public StateBuilder edit() { return new StateBuilder(); }
    }

    /**
     * Keeps only the first day of week, the minimum date and the display mode. The library's
     * builder also takes a maximum date, while nothing here stops goToNext.
     */
    public class StateBuilder {
        private DayOfWeek mFirst = mFirstDayOfWeek;
        private CalendarDay mMin = mMinimumDate;
        private CalendarMode mNewMode = mMode;

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) { mFirst = day; return this; }

        public StateBuilder setMinimumDate(CalendarDay day) { mMin = day; return this; }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) { mNewMode = mode; return this; }

        public void commit() {
            if (mSelectedDate != null && !mSelectedDate.getDate().isBefore(pageStart()) && !mSelectedDate.getDate().isAfter(pageEnd())) {
                mCurrent = mSelectedDate.getDate();
            }
            boolean modeChanged = mMode != mNewMode;
            mFirstDayOfWeek = mFirst;
            mMinimumDate = mMin;
            mMode = mNewMode;
            if (mMinimumDate != null && mCurrent.isBefore(mMinimumDate.getDate())) mCurrent = mMinimumDate.getDate();
            // A new display mode shows a new page, which is reported as paging reports it.
            if (modeChanged) pageChanged();
            else render();
        }
    }

    public State state() { return new State(); }

    public CalendarMode getCalendarMode() { return mMode; }

    public void setSelectedDate(CalendarDay day) {
        mSelectedDate = day;
        render();
    }

    public CalendarDay getSelectedDate() { return mSelectedDate; }

    public void setOnDateChangedListener(OnDateSelectedListener listener) { mDateListener = listener; }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) { mMonthListener = listener; }

    public void addDecorator(DayViewDecorator decorator) {
        mDecorators.add(decorator);
        render();
    }

    public void invalidateDecorators() {
        render();
    }

    public void removeDecorators() {
        mDecorators.clear();
        render();
    }

    public void goToPrevious() {
        if (!canGoBack()) return;
        mCurrent = mMode == CalendarMode.WEEKS ? pageStart().minusWeeks(1) : pageStart().minusMonths(1);
        pageChanged();
    }

    public void goToNext() {
        mCurrent = mMode == CalendarMode.WEEKS ? pageStart().plusWeeks(1) : pageStart().plusMonths(1);
        pageChanged();
    }

    private void pageChanged() {
        render();
        if (mMonthListener != null) mMonthListener.onMonthChanged(this, CalendarDay.from(pageStart()));
    }

    private boolean canGoBack() {
        return mMinimumDate == null || !pageStart().minusDays(1).isBefore(mMinimumDate.getDate());
    }

    private LocalDate weekStart(LocalDate date) {
        return date.minusDays((date.getDayOfWeek().getValue() - mFirstDayOfWeek.getValue() + 7) % 7);
    }

    private LocalDate pageStart() {
        return mMode == CalendarMode.WEEKS ? weekStart(mCurrent) : mCurrent.withDayOfMonth(1);
    }

    private LocalDate pageEnd() {
        return mMode == CalendarMode.WEEKS ? pageStart().plusDays(6) : pageStart().plusMonths(1).minusDays(1);
    }

    private void render() {
        LocalDate start = pageStart(), end = pageEnd(), cellDate = weekStart(start);
        mTitle.setText(start.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + start.getYear());
        mPrevious.setEnabled(canGoBack());
        mPrevious.setAlpha(canGoBack() ? 1f : 0.3f);
        mGrid.removeAllViews();
        LinearLayout header = new LinearLayout(getContext());
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(mFirstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            header.addView(name, new LayoutParams(0, dp(24), 1f));
        }
        mGrid.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        while (!cellDate.isAfter(end)) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++, cellDate = cellDate.plusDays(1)) {
                row.addView(dayCell(cellDate, !cellDate.isBefore(start) && !cellDate.isAfter(end)), new LayoutParams(0, dp(40), 1f));
            }
            mGrid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView dayCell(LocalDate date, boolean onPage) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        if (!onPage) {
            cell.setVisibility(View.INVISIBLE);
            return cell;
        }
        CalendarDay day = CalendarDay.from(date);
        cell.setText(String.valueOf(date.getDayOfMonth()));
        boolean enabled = mMinimumDate == null || !day.isBefore(mMinimumDate);
        cell.setEnabled(enabled);
        cell.setAlpha(enabled ? 1f : 0.3f);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : mDecorators) {
            if (decorator.shouldDecorate(day)) decorator.decorate(facade);
        }
        List<Drawable> layers = new ArrayList<>();
        if (facade.getBackgroundDrawable() != null) layers.add(copy(facade.getBackgroundDrawable()));
        if (day.equals(mSelectedDate)) {
            GradientDrawable selection = new GradientDrawable();
            selection.setShape(GradientDrawable.OVAL);
            selection.setColor(accentColor());
            layers.add(selection);
            cell.setTextColor(Color.WHITE);
        }
        if (!layers.isEmpty()) {
            LayerDrawable background = new LayerDrawable(layers.toArray(new Drawable[0]));
            for (int i = 0; i < layers.size(); i++) {
                background.setLayerGravity(i, Gravity.CENTER);
                background.setLayerSize(i, dp(36), dp(36));
            }
            cell.setBackground(background);
        }
        cell.setOnClickListener(v -> {
            if (!v.isEnabled()) return;
            mSelectedDate = day;
            render();
            if (mDateListener != null) mDateListener.onDateSelected(this, day, true);
        });
        return cell;
    }

    private static Drawable copy(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) return drawable;
        return drawable.getConstantState().newDrawable().mutate();
    }

    private int accentColor() {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) && value.type >= TypedValue.TYPE_FIRST_COLOR_INT) {
            return value.data;
        }
        return Color.GRAY;
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
