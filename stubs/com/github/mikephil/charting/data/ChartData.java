// Stand-in for MPAndroidChart's ChartData: the data sets a chart shows, with their value range.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

/**
 * Rescans the entries on every range call and returns 0 when there are none. The data set list
 * comes from Arrays.asList, so it has a fixed size, and there is no addDataSet as MPAndroidChart
 * has.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> mDataSets;
    private int mValueTextColor = Color.BLACK;
    private boolean mDrawValues = true;

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<T> getDataSets() { return mDataSets; }

    public int getEntryCount() {
        int n = 0;
        for (T set : mDataSets) n += set.getEntryCount();
        return n;
    }

    public float getXMin() { return range(true, false); }

    public float getXMax() { return range(true, true); }

    public float getYMin() { return range(false, false); }

    public float getYMax() { return range(false, true); }

    private float range(boolean x, boolean max) {
        float r = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (T set : mDataSets) {
            for (Entry e : set.getEntries()) {
                float v = x ? e.getX() : e.getY();
                r = max ? Math.max(r, v) : Math.min(r, v);
            }
        }
        return getEntryCount() == 0 ? 0f : r;
    }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    public int getValueTextColor() { return mValueTextColor; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }
}
