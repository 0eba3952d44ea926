// Stand-in for MPAndroidChart's Y axis (com.github.mikephil.charting.components.YAxis): on a radar chart, the value scale.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private Float minimum;
    private Float maximum;

    public void setAxisMinimum(float min) {
        minimum = min;
    }

    public void setAxisMaximum(float max) {
        maximum = max;
    }

    public void setStartAtZero(boolean startAtZero) {
        minimum = startAtZero ? 0f : null;
    }

    /** The set minimum, or else the smallest of the values given (the chart's part). */
    public float getAxisMinimum(float dataMin) {
        return minimum != null ? minimum : dataMin;
    }

    public float getAxisMaximum(float dataMax) {
        return maximum != null ? maximum : dataMax;
    }
}
