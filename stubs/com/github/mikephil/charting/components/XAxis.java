// Stand-in for MPAndroidChart's XAxis: the axis of entry positions and how they are labelled.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/**
 * Keeps the formatter and granularity flag; setValueFormatter accepts only an
 * IndexAxisValueFormatter, where MPAndroidChart takes any axis value formatter.
 */
public class XAxis extends ComponentBase {
    private IndexAxisValueFormatter mValueFormatter;
    private boolean mGranularityEnabled = false;

    public void setValueFormatter(IndexAxisValueFormatter formatter) { mValueFormatter = formatter; }

    public IndexAxisValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }

    public boolean isGranularityEnabled() { return mGranularityEnabled; }

    public String getLabel(float x) {
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(x);
        return x == Math.round(x) ? String.valueOf(Math.round(x)) : String.valueOf(x);
    }
}
