// Stand-in for MPAndroidChart's Legend: the row naming each data set under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
