// Stand-in for MPAndroidChart's Description: the text in the chart's lower right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public String getText() { return "Description Label"; }
}
