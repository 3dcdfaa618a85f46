/*
 * Draws a vertical strip of 28 index letters and turns touches on it into letter selections.
 * dispatchTouchEvent maps the touch height to an index in SECTION_LETTERS. It reports a changed
 * letter to the registered listener, shows it in the optional TextView and stores it in
 * selectedIndex. onDraw reads selectedIndex to paint that letter yellow. Lifting the finger clears
 * the selection and hides the TextView, and setTextSize only affects letters drawn after it runs.
 */
package cn.com.solvobex.sort;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.R;

public class SideBar extends View {
    private TextView textView;
    private Paint paint = new Paint();
    /**
     * -1 means no letter is highlighted; onDraw highlights nothing for any value outside 0..27.
     */
    private int selectedIndex = -1; // 选中的字符下标
    private OnTouchingLetterChangedListener listener;
    public static String[] SECTION_LETTERS = {"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int textSize = 28;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SideBar(Context context) {
        super(context);
    }


    /**
     * 重写触摸事件，拖动时通知当前触摸的字母
     */
    @SuppressLint("NewApi")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int tempShowIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // This local shadows the field, which is reached as this.selectedIndex. For example,
        // height 560 and y 110 give (110/560)*28 = 5.5, truncated to 5, the letter "E".
        final int selectedIndex = (int) ((y / getHeight()) * SECTION_LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                // Resetting to -1 makes the next touch report its letter even when it is the same
                // letter as before.
                this.selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.imm_sidebar_background);
                setAlpha((float) 0.7);
                // Reports only when the finger crosses into a different letter; an index from a
                // touch below the strip is ignored.
                if (tempShowIndex != selectedIndex) {
                    if (selectedIndex >= 0 && selectedIndex < SECTION_LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(SECTION_LETTERS[selectedIndex]);
                        }
                        if (textView != null) {
                            textView.setText(SECTION_LETTERS[selectedIndex]);
                            textView.setVisibility(View.VISIBLE);
                        }

                        this.selectedIndex = selectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of a drag.
        return true;
    }

    /**
     * 设置字母变化的监听
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * 画出字母索引
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal band, and the height % 28 remainder pixels are left below the
        // last letter.
        int singleHeight = height / SECTION_LETTERS.length;
        int yLeftHeight = height % SECTION_LETTERS.length;
        int space = yLeftHeight / 2;
        for (int i = 0, validIndex = 0, length = SECTION_LETTERS.length; i < length; i++) {
            paint.setColor(getResources().getColor(R.color.imm_main_style_color));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            //选中的状态
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.imm_yellow));
                paint.setFakeBoldText(true);
            }
            float x = width / 2 - paint.measureText(SECTION_LETTERS[i]) / 2;
            // validIndex always equals i, so each baseline sits at the bottom of its band; with
            // 20-pixel bands, "A" (i = 1) is drawn at y 40.
            float y = singleHeight * validIndex + singleHeight;
            canvas.drawText(SECTION_LETTERS[i], x, y, paint);
            // The reset clears the highlight color and fake bold, so the next letter starts from
            // default paint.
            paint.reset();
            validIndex++;
        }
    }

    /**
     * 触摸字母变化的回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * 设置拖动时显示当前字母的TextView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setTextSize(int size) {
        // Only a size of 480 or less changes the font, to 18; larger values keep the default of
        // 28.
        if (size <= 480) {
            this.textSize = 18;
        }
    }
}
