package com.lanrelio.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a line from each source point to the destination point added in the same turn.
 */
public class DrawView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Point> sourcePoints = new ArrayList<>();
    private final List<Point> destinationPoints = new ArrayList<>();

    public DrawView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10f);
    }

    public void addSourcePoint(int x, int y) {
        sourcePoints.add(new Point(x, y));
        // invalidate schedules onDraw, which redraws every line, not just the new one.
        invalidate();
    }

    public void addDestinationPoint(int x, int y) {
        destinationPoints.add(new Point(x, y));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stopping at the shorter list skips any unpaired point; for example, 3 sources and 2
        // destinations draw 2 lines.
        for (int i = 0; i < sourcePoints.size() && i < destinationPoints.size(); i++) {
            Point from = sourcePoints.get(i);
            Point to = destinationPoints.get(i);
            canvas.drawLine(from.x, from.y, to.x, to.y, paint);
        }
    }
}
