/*
 * An EditText that puts the cursor after the last character each time it gains focus, so typing
 * appends to the existing text.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class CursorEndEditText extends EditText {
    public CursorEndEditText(Context context) {
        this(context, null);
    }

    public CursorEndEditText(Context context, AttributeSet attrs) {
        // Passing the platform editTextStyle keeps the look of a standard EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CursorEndEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    EditText editText = (EditText) view;
                    // A selection index equal to the text length is the end; losing focus leaves
                    // the cursor where it is.
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });
    }
}
