/*
 * Stand-in for a loading-indicator widget library that no registry serves: a light-blue arc
 * that turns while shown. Only show() and hide() are called (LoadingActivity).
 */
package cn.valvivia.glass.sdk.core.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF4FC3F7);
    }

    public void show() {
        spinning = true;
        setVisibility(VISIBLE);
        postInvalidateOnAnimation();
    }

    public void hide() {
        spinning = false;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // One turn a second.
        float start = (System.currentTimeMillis() % 1000) * 360f / 1000f;
        canvas.drawArc(bounds, start, 270f, false, paint);
        if (spinning) {
            postInvalidateOnAnimation();
        }
    }
}
