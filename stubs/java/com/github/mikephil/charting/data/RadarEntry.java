// Stand-in for MPAndroidChart's radar point (com.github.mikephil.charting.data.RadarEntry): a value and the data it belongs to.
package com.github.mikephil.charting.data;

public class RadarEntry {
    private final float value;
    private final Object data;

    public RadarEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }
}
