// Stand-in for MPAndroidChart's Chart: a view that keeps its data, axes, legend and description and draws them.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

/**
 * Keeps the data and components and paints the no-data message, a legend row and a description
 * line itself, then hands the rest of the view to drawChart; nothing here handles touch, so the
 * tap and drag flags change nothing in this stub, unlike MPAndroidChart, where a tap or drag
 * highlights a value by default.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mTextSize;
    protected final float mDp;
    private T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    protected float mPhaseY = 1f;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        mPaint.setTextSize(mTextSize);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public Description getDescription() { return mDescription; }

    public void setNoDataTextColor(int color) { mNoDataTextColor = color; }

    public int getNoDataTextColor() { return mNoDataTextColor; }

    public void setGridBackgroundColor(int color) { mGridBackgroundColor = color; }

    public int getGridBackgroundColor() { return mGridBackgroundColor; }

    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTapEnabled = enabled; }

    public boolean isHighlightPerTapEnabled() { return mHighlightPerTapEnabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDragEnabled = enabled; }

    public boolean isHighlightPerDragEnabled() { return mHighlightPerDragEnabled; }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        mPhaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(mNoDataTextColor);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float line = mTextSize * 1.6f;
        float bottom = getHeight() - getPaddingBottom();
        if (mLegend.isEnabled()) {
            float x = getPaddingLeft() + 4 * mDp;
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (DataSet<?> set : mData.getDataSets()) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, bottom - line * 0.8f, x + mTextSize, bottom - line * 0.8f + mTextSize, mPaint);
                x += mTextSize * 1.5f;
                mPaint.setColor(mLegend.getTextColor());
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, bottom - line * 0.8f + mTextSize, mPaint);
                x += mPaint.measureText(label) + mTextSize * 2;
            }
            bottom -= line;
        }
        if (mDescription.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(mDescription.getTextColor());
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - 4 * mDp, bottom - mTextSize * 0.4f, mPaint);
            bottom -= line;
        }
        RectF content = new RectF(getPaddingLeft() + 4 * mDp, getPaddingTop() + 4 * mDp + mTextSize / 2,
                getWidth() - getPaddingRight() - 4 * mDp, bottom);
        drawChart(canvas, content);
    }

    protected abstract void drawChart(Canvas canvas, RectF content);

    /**
     * The y range uses only the left axis minimum, or else is pinned to include zero, and maxY
     * adds no headroom above the data, unlike MPAndroidChart, whose axes by default extend 10%
     * beyond the data and are not pinned to zero.
     */
    protected float minY() {
        Float min = mAxisLeft.getAxisMinimum();
        return min != null ? min : Math.min(0f, mData.getYMin());
    }

    protected float maxY(float min) {
        float max = Math.max(mData.getYMax(), min);
        return max > min ? max : min + 1f;
    }

    protected static String format(float v) {
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }
}
