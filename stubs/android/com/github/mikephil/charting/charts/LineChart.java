// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served on Maven Central:
// a line chart view that keeps its data, axes and description and draws them; a tap highlights the
// nearest point and shows the marker view over it.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.List;

public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private LineData data;
    private String description = "";
    private int descriptionColor = Color.BLACK;
    private float descriptionTextSize = 8f;
    private float descriptionX = -1, descriptionY;
    private boolean touchEnabled = true;
    private MarkerView markerView;
    private OnChartValueSelectedListener listener;
    /** Index of the highlighted entry of the first data set, or -1. */
    private int highlighted = -1;
    /** Share of the points drawn, below 1 while animateX runs. */
    private float phaseX = 1f;
    private RectF area = new RectF();
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }

    /** In dp. */
    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    /** The right end of the description's baseline, in pixels; by default the lower right corner. */
    public void setDescriptionPosition(float x, float y) {
        descriptionX = x;
        descriptionY = y;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** The stand-in never scales. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The stand-in never drags. */
    public void setDragEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Draws the points from left to right within the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private List<Entry> firstEntries() {
        return data == null || data.getDataSets().isEmpty() ? Collections.<Entry>emptyList() : data.getDataSets().get(0).getEntries();
    }

    /** Sets the drawing area and the value ranges of all sets; false without points. */
    private boolean measureData() {
        xMin = yMin = Float.POSITIVE_INFINITY;
        xMax = yMax = Float.NEGATIVE_INFINITY;
        for (LineDataSet set : data == null ? Collections.<LineDataSet>emptyList() : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        float[] range = axisLeft.range(yMin, yMax);
        yMin = range[0];
        yMax = range[1];
        area = new RectF(dp(24), dp(30), getWidth() - dp(24), getHeight() - dp(30));
        return xMin <= xMax;
    }

    private float pixelX(float x) {
        return xMax > xMin ? area.left + (x - xMin) / (xMax - xMin) * area.width() : area.centerX();
    }

    private float pixelY(float y) {
        return area.bottom - (y - yMin) / (yMax - yMin) * area.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no points nothing at all is drawn, whereas MPAndroidChart writes its no-data text
        // in the view.
        if (!measureData()) {
            return;
        }
        axisLeft.draw(canvas, paint, area, yMin, yMax, true);
        axisRight.draw(canvas, paint, area, yMin, yMax, false);
        List<Entry> first = firstEntries();
        float[] xs = new float[first.size()], values = new float[first.size()];
        for (int i = 0; i < xs.length; i++) {
            values[i] = first.get(i).getX();
            xs[i] = pixelX(values[i]);
        }
        xAxis.draw(canvas, paint, area, xs, values);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            float[] points = new float[entries.size() * 2];
            for (int i = 0; i < entries.size(); i++) {
                points[2 * i] = pixelX(entries.get(i).getX());
                points[2 * i + 1] = pixelY(entries.get(i).getY());
            }
            set.draw(canvas, paint, points, (int) Math.ceil(entries.size() * phaseX), area.bottom);
        }
        if (highlighted >= 0) {
            Entry e = first.get(highlighted);
            float x = pixelX(e.getX()), y = pixelY(e.getY());
            data.getDataSets().get(0).drawHighlight(canvas, paint, x, y, area);
            if (markerView != null) {
                markerView.refreshContent(e, new Highlight());
                markerView.drawAt(canvas, x, y, getWidth());
            }
        }
        // Only the first data set gets a legend entry, while MPAndroidChart's legend lists every
        // data set.
        legend.draw(canvas, paint, area.left, getHeight() - dp(4), data.getDataSets().get(0));
        paint.setColor(descriptionColor);
        paint.setTextSize(dp(descriptionTextSize));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, descriptionX < 0 ? getWidth() - dp(8) : descriptionX,
                descriptionX < 0 ? getHeight() - dp(8) : descriptionY, paint);
    }

    /** A tap highlights the nearest point; a tap on the highlighted point clears the highlight. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Entry> entries = firstEntries();
        if (!touchEnabled || entries.isEmpty() || !measureData()) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int nearest = 0;
        // Only the first data set is searched, by horizontal distance alone, while MPAndroidChart
        // looks for the nearest value in every visible data set.
        for (int i = 1; i < entries.size(); i++) {
            if (Math.abs(pixelX(entries.get(i).getX()) - event.getX()) < Math.abs(pixelX(entries.get(nearest).getX()) - event.getX())) {
                nearest = i;
            }
        }
        highlighted = nearest == highlighted ? -1 : nearest;
        if (listener != null) {
            Entry e = entries.get(nearest);
            if (highlighted < 0) {
                listener.onNothingSelected();
            } else {
                // The Highlight passed here and to the marker view is empty, unlike
                // MPAndroidChart's, which carries the x, y and data set index of the chosen entry.
                listener.onValueSelected(e, new Highlight());
            }
        }
        invalidate();
        return true;
    }
}
