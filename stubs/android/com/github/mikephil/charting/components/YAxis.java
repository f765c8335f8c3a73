// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served on Maven Central:
// a y axis at the left or right side of the chart.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class YAxis extends AxisBase {
    private float spaceBottom = 10f;
    private static final float SPACE_TOP = 10f;

    /** Room below the lowest value, in percent of the value span. */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    /** The lowest and highest value the axis shows for data from min to max. */
    public float[] range(float min, float max) {
        float span = max > min ? max - min : Math.max(Math.abs(max), 1f);
        return new float[]{min - span * spaceBottom / 100, max + span * SPACE_TOP / 100};
    }

    public void draw(Canvas canvas, Paint paint, RectF area, float min, float max, boolean left) {
        float x = left ? area.left : area.right;
        line(canvas, paint, false, x, area.top, x, area.bottom);
        for (int i = 0; i < labelCount; i++) {
            float share = labelCount == 1 ? 0 : i / (float) (labelCount - 1);
            float y = area.bottom - share * area.height();
            if (drawGridLines) {
                line(canvas, paint, true, area.left, y, area.right, y);
            }
            text(canvas, paint, label(min + share * (max - min)), left ? x - dp(4) : x + dp(4), y, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        }
    }
}
