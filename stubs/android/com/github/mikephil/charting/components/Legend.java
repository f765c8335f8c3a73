// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served on Maven Central:
// the legend: colour and label of the first data set.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.LineDataSet;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Draws at the lower left corner (x, y) unless disabled. */
    public void draw(Canvas canvas, Paint paint, float x, float y, LineDataSet set) {
        if (!enabled) {
            return;
        }
        float size = 10 * Resources.getSystem().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getColor());
        canvas.drawRect(x, y - size, x + size, y, paint);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(set.getLabel(), x + size * 1.5f, y, paint);
    }
}
