// Stand-in for MPAndroidChart's YAxis: a value axis, optionally with a fixed minimum.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private Float mAxisMinimum;

    public void setAxisMinimum(float min) { mAxisMinimum = min; }

    public Float getAxisMinimum() { return mAxisMinimum; }
}
