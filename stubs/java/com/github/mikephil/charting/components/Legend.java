// Stand-in for MPAndroidChart's legend (com.github.mikephil.charting.components.Legend); the stand-in chart draws none.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
