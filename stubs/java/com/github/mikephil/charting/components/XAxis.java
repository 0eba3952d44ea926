// Stand-in for MPAndroidChart's X axis (com.github.mikephil.charting.components.XAxis): on a radar chart, the spoke labels.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
