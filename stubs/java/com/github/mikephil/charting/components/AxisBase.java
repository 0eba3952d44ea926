// Stand-in for MPAndroidChart's axis base (com.github.mikephil.charting.components.AxisBase).
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    protected boolean drawLabels = true;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** No effect: the stand-in chart draws a fixed web and no value labels. */
    public void setLabelCount(int count, boolean force) {
    }
}
