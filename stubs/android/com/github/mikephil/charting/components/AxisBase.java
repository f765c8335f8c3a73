// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served on Maven Central:
// what the axes share: axis line, grid lines and labels.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

import java.util.Locale;

public class AxisBase {
    protected boolean drawGridLines = true;
    protected int gridColor = Color.LTGRAY, axisLineColor = Color.GRAY, textColor = Color.BLACK;
    protected float gridLineWidth = 1f, axisLineWidth = 1f, textSize = 10f;
    protected int labelCount = 6;
    protected AxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Labels spread evenly from the lowest to the highest value of the axis; 0 draws none. */
    public void setLabelCount(int count, boolean force) {
        // The force flag is ignored and the count is not clamped here, unlike MPAndroidChart,
        // which keeps the count between 2 and 25 and, with force true, draws exactly that many
        // labels.
        labelCount = count;
    }

    protected static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    protected String label(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.format(Locale.US, "%.0f", value);
    }

    protected void line(Canvas canvas, Paint paint, boolean grid, float x0, float y0, float x1, float y1) {
        paint.setColor(grid ? gridColor : axisLineColor);
        paint.setStrokeWidth(dp(grid ? gridLineWidth : axisLineWidth));
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    protected void text(Canvas canvas, Paint paint, String text, float x, float y, Paint.Align align) {
        paint.setColor(textColor);
        paint.setTextSize(dp(textSize));
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }
}
