/*
 * View that draws only a white rounded-rectangle outline, 6 px wide with a 20 px corner radius,
 * inset from its edges.
 */
package com.games.caps.bedam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public final class RoundBorderView extends View {

    private int color;
    private Paint paint;
    private int radius;
    private RectF rect;
    private int strokeWidth;
    
    public RoundBorderView(Context context) {
        super(context);
        
        rect = new RectF();
        color = Color.WHITE;
        strokeWidth = 6;
        radius = 20;
        
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Insetting by the full stroke width keeps the line, which is centered on the path, 3
            // px clear of each edge; e.g. a 100x60 view gets the rect from 6,6 to 94,54.
            rect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
            canvas.drawRoundRect(rect, radius, radius, paint);
        } catch (Throwable ignored) {
        }
    }
    
}
