// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served on Maven Central:
// the points of one line and how the line, the area below it and its circles are drawn.
package com.github.mikephil.charting.data;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;
import java.util.Locale;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private boolean drawValues = true, drawFilled, drawCircles = true, drawCircleHole = true, drawHighlightIndicators = true;
    private float lineWidth = 1f, circleRadius = 4f, circleHoleRadius = 2f;
    private int color = Color.rgb(140, 234, 255), fillColor = color, fillAlpha = 85, circleColor = color;
    private int circleColorHole = Color.WHITE, highLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    private static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Draws the first count points; points holds their pixel x and y in turn, bottom is the floor of the filled area. */
    public void draw(Canvas canvas, Paint paint, float[] points, int count, float bottom) {
        if (count == 0) {
            return;
        }
        Path line = new Path();
        line.moveTo(points[0], points[1]);
        for (int i = 1; i < count; i++) {
            line.lineTo(points[2 * i], points[2 * i + 1]);
        }
        if (drawFilled) {
            Path fill = new Path(line);
            fill.lineTo(points[2 * count - 2], bottom);
            fill.lineTo(points[0], bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            paint.setAlpha(fillAlpha);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(lineWidth));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(9));
        for (int i = 0; i < count; i++) {
            float x = points[2 * i], y = points[2 * i + 1];
            if (drawCircles) {
                paint.setColor(circleColor);
                canvas.drawCircle(x, y, dp(circleRadius), paint);
                if (drawCircleHole) {
                    paint.setColor(circleColorHole);
                    canvas.drawCircle(x, y, dp(circleHoleRadius), paint);
                }
            }
            if (drawValues) {
                // Values are written in the line colour here, whereas MPAndroidChart uses the
                // set's value text colour, which is black by default.
                paint.setColor(color);
                canvas.drawText(String.format(Locale.US, "%.2f", entries.get(i).getY()), x, y - dp(circleRadius + 4), paint);
            }
        }
    }

    /** Crosses the highlighted point at (x, y) with lines through the drawing area. */
    public void drawHighlight(Canvas canvas, Paint paint, float x, float y, RectF area) {
        if (drawHighlightIndicators) {
            paint.setColor(highLightColor);
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(x, area.top, x, area.bottom, paint);
            canvas.drawLine(area.left, y, area.right, y, paint);
        }
    }
}
