// Stand-in for the grid password box (com.jungly.gridpasswordview.GridPasswordView): a numeric password field
// of fixed length, drawn as a row of cells with a dot for each digit typed.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class GridPasswordView extends EditText {
    /**
     * Fixed at six; the library reads its length from gpvPasswordLength (default six), which this
     * stub ignores.
     */
    private static final int LENGTH = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
    }

    public String getPassWord() {
        return getText().toString();
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft(), top = getPaddingTop();
        float cell = (getWidth() - left - getPaddingRight()) / LENGTH;
        float bottom = getHeight() - getPaddingBottom();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(204, 204, 204));
        canvas.drawRect(left, top, left + cell * LENGTH, bottom, paint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(left + cell * i, top, left + cell * i, bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        float radius = Math.min(cell, bottom - top) / 8;
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(left + cell * (i + 0.5f), (top + bottom) / 2, radius, paint);
        }
    }
}
