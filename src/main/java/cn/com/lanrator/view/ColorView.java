/*
 * Draws a round colour swatch that can also show a white check mark. onMeasure makes the view
 * square from the width alone, and onDraw fills a circle with fillPaint, then strokes the mark
 * with strokePaint while checked. setColor and setChecked change that state and ask for a redraw.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {
    private Paint fillPaint, strokePaint;
    private int width, height;
    private boolean checked = false;
    public ColorView(Context content) {
        this(content, null);
    }

    public void setColor(int color,boolean checked) {
        try {
            fillPaint.setColor(color);
            this.checked = checked;
            invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centred with radius width/2, which fills the square view because onMeasure set the
        // height equal to the width.
        canvas.drawCircle(width/2, height/2, width/2, fillPaint);
        if (checked) {
            Path path = new Path();
            // The points are integer fractions of the size; for 100x100 they are (20,56), (40,75)
            // and (80,33), because 100/7 becomes 14 before the multiply.
            path.moveTo(width/5,height/7*4);
            path.lineTo(width/5*2,height/4*3);
            path.lineTo(width/5*4,height/3);
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored, so a width spec of 96 gives a 96x96 view.
        width = height = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setChecked(boolean checked) {
        // Redraws only when the state actually changes.
        if (this.checked != checked){
            this.checked = checked;
            invalidate();
        }
    }

    public ColorView(Context content,AttributeSet attributeSet) {
        this(content, attributeSet, 0);
    }

    public ColorView(Context content, AttributeSet attributeSet, int defStyleAttr) {
        super(content, attributeSet, defStyleAttr);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStrokeWidth(8f);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }
}
