// Stand-in for MPAndroidChart's radar chart view (com.github.mikephil.charting.charts.RadarChart): keeps its data and
// draws a plain web with one filled polygon per data set; it takes no touch and does not animate.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.List;

/**
 * A plain View here, not the library's chart base class, so only the methods shown exist.
 */
public class RadarChart extends View {
    private static final int RINGS = 5;
    private static final float WEB_LINE_WIDTH = 1.5f;

    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Legend legend = new Legend();
    private RadarData data;
    private float webLineWidthInner = 1.5f;
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private int webAlpha = 150;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * Only the layout-inflation constructor exists; the library class can also be built from a
     * Context alone.
     */
    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }

    public RadarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /** No effect: the stand-in draws no description. */
    public void setDescription(Description description) {
    }

    /** In dp. */
    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    /** No effect: the stand-in takes no touch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** No effect: the stand-in does not rotate. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Draws the data at once, without the animation. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = 0;
        float min = 0f, max = 0f;
        if (data != null) {
            for (RadarDataSet set : data.getDataSets()) {
                count = Math.max(count, set.getEntries().size());
                for (RadarEntry e : set.getEntries()) {
                    min = Math.min(min, e.getValue());
                    max = Math.max(max, e.getValue());
                }
            }
        }
        if (count < 3) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;
        float low = yAxis.getAxisMinimum(min), high = yAxis.getAxisMaximum(max);
        float range = high > low ? high - low : 1f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidthInner * density);
        // Always five rings here, whereas the library takes the ring count from the Y axis labels.
        for (int ring = 1; ring <= RINGS; ring++) {
            canvas.drawPath(polygon(cx, cy, radius * ring / RINGS, count, null, 0, 1), paint);
        }
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        // Spokes always use a fixed 1.5 dp width here; the library lets setWebLineWidth change it,
        // and this stub has no such setter.
        paint.setStrokeWidth(WEB_LINE_WIDTH * density);
        for (int i = 0; i < count; i++) {
            double a = angle(i, count);
            canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        for (RadarDataSet set : data.getDataSets()) {
            List<RadarEntry> entries = set.getEntries();
            Path shape = polygon(cx, cy, radius, entries.size(), entries, low, range);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(shape, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getFillColor());
            paint.setStrokeWidth(Math.max(set.getLineWidth() * density, 1f));
            canvas.drawPath(shape, paint);
            if (data.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(data.getValueTextSize() * density);
                for (int i = 0; i < entries.size(); i++) {
                    float r = radius * (entries.get(i).getValue() - low) / range;
                    double a = angle(i, entries.size());
                    canvas.drawText(String.valueOf(entries.get(i).getValue()),
                            cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), paint);
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            List<RadarEntry> entries = data.getDataSets().get(0).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                double a = angle(i, count);
                // Labels come from each entry's data object here, whereas the library takes them
                // from the X axis value formatter.
                Object label = entries.get(i).getData();
                canvas.drawText(label == null ? "" : label.toString(), cx + radius * 1.15f * (float) Math.cos(a),
                        cy + radius * 1.15f * (float) Math.sin(a) + paint.getTextSize() / 3, paint);
            }
        }
    }

    /** First spoke points up, the rest follow clockwise. */
    private static double angle(int i, int count) {
        return -Math.PI / 2 + 2 * Math.PI * i / count;
    }

    /** A regular polygon of the given radius, or with entries, each corner at its value's share of it. */
    private Path polygon(float cx, float cy, float radius, int count, List<RadarEntry> entries, float low, float range) {
        path.reset();
        for (int i = 0; i < count; i++) {
            float r = entries == null ? radius : radius * Math.max(0f, entries.get(i).getValue() - low) / range;
            double a = angle(i, count);
            float x = cx + r * (float) Math.cos(a), y = cy + r * (float) Math.sin(a);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
