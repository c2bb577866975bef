// Stand-in for com.shizhefei.view.indicator.slidebar.ColorBar, written for this project (no registry
// serves the library). Only the members the app calls are here.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A solid bar, height pixels tall, drawn under the selected tab. */
public class ColorBar {
    private final Paint paint = new Paint();
    private final int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public void draw(Canvas canvas, float left, float right, float bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
