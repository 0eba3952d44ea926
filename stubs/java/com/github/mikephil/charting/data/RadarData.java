// Stand-in for MPAndroidChart's radar data (com.github.mikephil.charting.data.RadarData): the data sets a RadarChart draws.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class RadarData {
    private final List<RadarDataSet> dataSets = new ArrayList<>();
    private float valueTextSize = 9f;
    private boolean drawValues = true;

    public void addDataSet(RadarDataSet set) {
        dataSets.add(set);
    }

    public List<RadarDataSet> getDataSets() {
        return dataSets;
    }

    /** In sp. */
    public void setValueTextSize(float size) {
        // Held here only; MPAndroidChart passes it to every data set already added.
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
