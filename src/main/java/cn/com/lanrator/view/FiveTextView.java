/*
 * Draws one line of marquee text with an optional solid background, painting it with its own
 * Paint. setText measures the text and works out the start offset and scroll limit from the view
 * or display width. startScroll turns on an onDraw loop that redraws itself and moves the text
 * left each frame, and stopScroll draws the text still at the left edge. setBackcolor splits an
 * ARGB int into the channel fields that onDraw uses for the background.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import cn.com.lanrator.vo.PaomadengData;

public class FiveTextView extends AppCompatTextView {
    private float textWidth = 0.0F;
    private float viewWidth = 0.0F;
    /**
     * Grows by speed/2 on each scrolling frame; the text is drawn at startOffset minus this value.
     */
    private float scrollOffset = 0.0F;
    private float baselineY = 0.0F;
    private float startOffset = 0.0F;
    private float scrollLimit = 15.0F;
    private boolean scrolling = false;
    private int textColor;
    private float textSize;
    private Paint paint = null;
    private String text = "";
    private float speed = 3.0F;
    /**
     * A value of -1 in the channel fields means no background is drawn.
     */
    private int alpha = -1;
    private int red = -1;
    private int green = -1;
    private int blue = -1;

    public FiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(25.0F);
    }

    public void setBackcolor(PaomadengData data) {
        int color = data.backcolor;
        if (color != -1) {
            // For example, 0x80FF0000 gives alpha 128, red 255, green 0 and blue 0; the unsigned
            // shift keeps alpha positive.
            blue   = (color & 0xff);
            green  = (color & 0xff00) >> 8;
            red    = (color & 0xff0000) >> 16;
            alpha  = (color & 0xff000000) >>> 24;
        } else {
            blue = -1;
            green = -1;
            red   = -1;
            alpha = -1;
        }
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scrolling) {
            paint.setAntiAlias(true);
            if (red != -1) {
                int color = Color.rgb(red, green, blue);
                float current_alpha = alpha / 255f;
                paint.setColor(applyAlpha(current_alpha, color));
                canvas.drawRect(0, 0, viewWidth, baselineY + 10f, paint);
                canvas.drawARGB(alpha, red, green, blue);
            }
            paint.setColor(textColor);
            // With viewWidth 1000 and textWidth 200, the text starts at x 1000, just past the
            // right edge, and moves left.
            canvas.drawText(text, startOffset - scrollOffset, baselineY + 5f, paint);
            scrollOffset += (speed / 2);
            // Past the limit of 1400 the text sits at x -200, fully off the left edge, and the
            // reset brings it back in from the right.
            if (scrollOffset > scrollLimit) {
                scrollOffset = textWidth;
            }
            // Requesting another draw keeps the animation running until stopScroll clears the
            // scrolling flag.
            this.invalidate();
        } else {
            paint.setAntiAlias(true);
            if (red != -1) {
                int color = Color.rgb(red, green, blue);
                float current_alpha = alpha / 255f;
                paint.setColor(applyAlpha(current_alpha, color));
                canvas.drawRect(0, 0, viewWidth, baselineY + 10f, paint);
                canvas.drawARGB(alpha, red, green, blue);
            }
            paint.setColor(textColor);
            canvas.drawText(text, 0, baselineY +5f, paint);
        }
        super.onDraw(canvas);
    }

    public static int applyAlpha(float alpha, int color) {
        // Scales 0..1 to 0..255, clamps the result and replaces the top byte: alpha 0.5 with
        // 0x00FF0000 gives 0x7FFF0000.
        int colorAlpha = (int) (alpha * 255);
        colorAlpha = Math.max(colorAlpha, 0);
        colorAlpha = Math.min(colorAlpha, 0xff);
        return (colorAlpha << 24) + (color & 0xffffff);
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(textColor);
        this.invalidate();
    }

    @Override
    public void setTextSize(float size) {
        textSize = size;
        // A size of 0 or less falls back to 25.
        paint.setTextSize(size <= 0 ? 25.0F : size);
        this.requestLayout();
        this.invalidate();
    }

    public void setText(WindowManager windowManager, String text, float speed) {
        this.text = text;
        this.speed = speed;
        textWidth = this.paint.measureText(text);
        viewWidth = this.getWidth();
        // getWidth is 0 before layout, so the display width is used instead.
        if (viewWidth == 0.0F) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        scrollOffset = textWidth;
        startOffset = viewWidth + textWidth;
        scrollLimit = viewWidth + (textWidth * 2.0F);
        // Places the baseline so the tops of the glyphs start at the top padding.
        baselineY = getPaddingTop() + Math.abs(this.paint.ascent());
    }

    public void updateDisplayWidth(WindowManager windowManager) {
        viewWidth = windowManager.getDefaultDisplay().getWidth();
        startOffset = viewWidth + textWidth;
        scrollLimit = viewWidth + (textWidth * 2.0F);
        invalidate();
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }
}
