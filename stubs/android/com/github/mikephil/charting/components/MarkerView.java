// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served on Maven Central:
// the view shown over a highlighted point, built from a layout.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Shows the highlighted entry; called before each drawing. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Draws itself above the point (x, y), or below it when there is no room, inside width. */
    public void drawAt(Canvas canvas, float x, float y, int width) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        layout(0, 0, w, h);
        float gap = 8 * getResources().getDisplayMetrics().density;
        float top = y - h - gap < 0 ? y + gap : y - h - gap;
        canvas.save();
        canvas.translate(Math.max(0, Math.min(x - w / 2f, width - w)), top);
        draw(canvas);
        canvas.restore();
    }
}
