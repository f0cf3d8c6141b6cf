/*
 * Tests the column-match screen's line view, the last child of the table RelativeLayout1. A drag
 * is sent to the view, and the view is then drawn onto a bitmap-backed canvas whose Robolectric
 * shadow records each line, so the test can count the lines and read their ends.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The column-match practice screen. */
public class ColumnMatchTest extends AppTestBase {

    /**
     * The bitmap takes the view's laid-out size. ShadowLegacyCanvas keeps a history of every
     * drawLine call made on the canvas.
     */
    private static ShadowLegacyCanvas drawn(View line) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888));
        line.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void cellsShowAndFingerLinesStay() {
        ColumnMatchActivity activity = Robolectric.buildActivity(ColumnMatchActivity.class).setup().get();
        assertTrue(activity.a11.isShown() && activity.a66.isShown());
        ViewGroup table = activity.findViewById(R.id.RelativeLayout1);
        View line = table.getChildAt(table.getChildCount() - 1);

        drag(line, 40, 40, 250, 120);
        ShadowLegacyCanvas canvas = drawn(line);
        // One drag leaves a line-paint history of two, and a second drag raises it to three, so
        // earlier lines are still drawn.
        assertEquals(2, canvas.getLinePaintHistoryCount());
        assertEquals(40f, canvas.getDrawnLine(0).startX, 0f);
        assertEquals(120f, canvas.getDrawnLine(0).stopY, 0f);

        drag(line, 40, 120, 250, 40);
        assertEquals(3, drawn(line).getLinePaintHistoryCount());
    }
}
