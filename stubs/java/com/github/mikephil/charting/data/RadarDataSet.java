// Stand-in for MPAndroidChart's radar data set (com.github.mikephil.charting.data.RadarDataSet): entries and how to draw them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class RadarDataSet {
    private final List<RadarEntry> entries;
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private float lineWidth = 1f;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        // The label is dropped here; MPAndroidChart keeps it as the set's label.
        this.entries = entries == null ? new ArrayList<RadarEntry>() : entries;
    }

    public List<RadarEntry> getEntries() {
        return entries;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // Kept in dp, unlike MPAndroidChart, which clamps to 0–10 and stores pixels.
        lineWidth = width;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** No effect: the stand-in chart takes no touch, so nothing is highlighted. */
    public void setHighlightCircleFillColor(int color) {
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
    }
}
