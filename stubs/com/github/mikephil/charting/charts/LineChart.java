// Stand-in for MPAndroidChart's LineChart: draws each line data set as a polyline, optionally filled below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws each set as a straight polyline with an optional fill at alpha 85, circles and value
 * labels, then x labels and five evenly spaced y labels; it draws no grid or axis lines, unlike
 * MPAndroidChart, which draws both by default.
 */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF c) {
        LineData data = getData();
        float xMin = data.getXMin(), xMax = data.getXMax();
        float yMin = minY(), yMax = maxY(yMin);
        if (getAxisLeft().isEnabled()) c.left += mPaint.measureText(format(yMax)) + 4 * mDp;
        if (getAxisRight().isEnabled()) c.right -= mPaint.measureText(format(yMax)) + 4 * mDp;
        if (getXAxis().isEnabled()) c.bottom -= mTextSize * 1.6f;
        float xSpan = xMax > xMin ? xMax - xMin : 1f;
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            Path path = new Path();
            float[] px = new float[entries.size()], py = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                px[i] = xMax > xMin ? c.left + (e.getX() - xMin) / xSpan * c.width() : c.centerX();
                py[i] = c.bottom - (e.getY() * mPhaseY - yMin) / (yMax - yMin) * c.height();
                if (i == 0) path.moveTo(px[i], py[i]); else path.lineTo(px[i], py[i]);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px[px.length - 1], c.bottom);
                fill.lineTo(px[0], c.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1.5f * mDp);
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < px.length; i++) {
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(px[i], py[i], 4 * mDp, mPaint);
                    mPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(px[i], py[i], 2 * mDp, mPaint);
                }
                if (data.isDrawValuesEnabled()) {
                    mPaint.setColor(data.getValueTextColor());
                    canvas.drawText(format(entries.get(i).getY()), px[i], py[i] - 5 * mDp, mPaint);
                }
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        // X labels go below the plot here, whereas MPAndroidChart places the x axis at the top by
        // default.
        if (getXAxis().isEnabled()) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(getXAxis().getTextColor());
            float step = Math.max(1f, (float) Math.ceil(xSpan / 6f));
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
                float px = xMax > xMin ? c.left + (x - xMin) / xSpan * c.width() : c.centerX();
                canvas.drawText(getXAxis().getLabel(x), px, c.bottom + mTextSize * 1.3f, mPaint);
            }
        }
        for (int i = 0; i <= 4; i++) {
            float v = yMin + (yMax - yMin) * i / 4, py = c.bottom - c.height() * i / 4 + mTextSize / 3;
            if (getAxisLeft().isEnabled()) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                mPaint.setColor(getAxisLeft().getTextColor());
                canvas.drawText(format(v), c.left - 2 * mDp, py, mPaint);
            }
            if (getAxisRight().isEnabled()) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                mPaint.setColor(getAxisRight().getTextColor());
                canvas.drawText(format(v), c.right + 2 * mDp, py, mPaint);
            }
        }
    }
}
