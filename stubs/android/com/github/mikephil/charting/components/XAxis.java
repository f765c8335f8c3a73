// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served on Maven Central:
// the x axis, labelled at the points of the chart.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** xs are the pixel places of the values; a label that would overlap the one before is left out. */
    public void draw(Canvas canvas, Paint paint, RectF area, float[] xs, float[] values) {
        boolean bottom = position == XAxisPosition.BOTTOM;
        float y = bottom ? area.bottom : area.top;
        line(canvas, paint, false, area.left, y, area.right, y);
        float textY = bottom ? y + dp(textSize + 4) : y - dp(6);
        float end = Float.NEGATIVE_INFINITY;
        paint.setTextSize(dp(textSize));
        for (int i = 0; i < xs.length; i++) {
            if (drawGridLines) {
                line(canvas, paint, true, xs[i], area.top, xs[i], area.bottom);
            }
            String text = label(values[i]);
            float half = paint.measureText(text) / 2;
            if (xs[i] - half > end) {
                text(canvas, paint, text, xs[i], textY, Paint.Align.CENTER);
                end = xs[i] + half + dp(4);
            }
        }
    }
}
