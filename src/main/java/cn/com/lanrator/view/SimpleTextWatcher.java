/*
 * Lets a subclass react to text edits by implementing only onTextChanged, since beforeTextChanged
 * and afterTextChanged are empty here.
 */
package cn.com.lanrator.view;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {
    public SimpleTextWatcher() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
