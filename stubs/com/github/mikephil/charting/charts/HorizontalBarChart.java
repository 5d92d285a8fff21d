// Stand-in for MPAndroidChart's HorizontalBarChart: draws each bar entry as a horizontal bar, index 0 at the bottom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Lays bars out with x running bottom to top, left-axis labels above the plot and right-axis
 * labels below, and draws no grid or axis lines, unlike MPAndroidChart, which draws both by
 * default.
 */
public class HorizontalBarChart extends Chart<BarData> {
    private boolean mHighlightFullBarEnabled = false;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored: with no touch highlighting in this stub it changes nothing, whereas
     * MPAndroidChart uses it to highlight a whole stacked bar.
     */
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }

    public boolean isHighlightFullBarEnabled() { return mHighlightFullBarEnabled; }

    @Override
    protected void drawChart(Canvas canvas, RectF c) {
        BarData data = getData();
        float xMin = data.getXMin() - 0.5f, xMax = data.getXMax() + 0.5f;
        float yMin = minY(), yMax = maxY(yMin);
        float labelWidth = 0;
        if (getXAxis().isEnabled()) {
            for (float x = (float) Math.ceil(xMin); x <= xMax; x++) {
                labelWidth = Math.max(labelWidth, mPaint.measureText(getXAxis().getLabel(x)));
            }
            c.left += labelWidth + 4 * mDp;
        }
        float line = mTextSize * 1.4f;
        if (getAxisLeft().isEnabled()) c.top += line;
        if (getAxisRight().isEnabled()) c.bottom -= line;
        c.right -= mPaint.measureText(format(yMax)) + 4 * mDp;
        float bandHeight = c.height() / (xMax - xMin);
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float centre = c.bottom - (e.getX() - xMin) * bandHeight;
                float end = c.left + (e.getY() * mPhaseY - yMin) / (yMax - yMin) * c.width();
                float start = c.left + (Math.max(0f, yMin) - yMin) / (yMax - yMin) * c.width();
                mPaint.setColor(set.getColor());
                canvas.drawRect(Math.min(start, end), centre - bandHeight * 0.425f, Math.max(start, end), centre + bandHeight * 0.425f, mPaint);
                if (data.isDrawValuesEnabled()) {
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    mPaint.setColor(data.getValueTextColor());
                    canvas.drawText(format(e.getY()), Math.max(start, end) + 2 * mDp, centre + mTextSize / 3, mPaint);
                }
            }
        }
        if (getXAxis().isEnabled()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(getXAxis().getTextColor());
            for (float x = (float) Math.ceil(xMin); x <= xMax; x++) {
                canvas.drawText(getXAxis().getLabel(x), c.left - 4 * mDp, c.bottom - (x - xMin) * bandHeight + mTextSize / 3, mPaint);
            }
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= 4; i++) {
            float v = yMin + (yMax - yMin) * i / 4, px = c.left + c.width() * i / 4;
            if (getAxisLeft().isEnabled()) {
                mPaint.setColor(getAxisLeft().getTextColor());
                canvas.drawText(format(v), px, c.top - line * 0.3f, mPaint);
            }
            if (getAxisRight().isEnabled()) {
                mPaint.setColor(getAxisRight().getTextColor());
                canvas.drawText(format(v), px, c.bottom + line * 0.8f, mPaint);
            }
        }
    }
}
