/*
 * Shows a small form that asks native code to phone a typed number. The last number is saved in
 * the "IMM_IPHONE" preferences under "callphonenum" and filled in when the form opens again. The
 * call button rejects input shorter than 11 characters, adds a leading 0 when missing, hides the
 * keyboard and closes the form. The cancel button and any touch on the activity only hide the
 * keyboard, and cancel also closes the form.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belrelor.android.Natives.NativeFuncs;

import cn.com.lanrator.utils.ToastUtils;

public class CallPhoneActivity extends Activity implements OnClickListener {
    Button callButton;
    Button cancelButton;
    EditText phoneInput;
    private SharedPreferences settings_dual_phone;

    @Override
    public void onClick(View arg0) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        int id = arg0.getId();
        if (id == R.id.imm_call_phone_id) {

            String str = phoneInput.getText().toString();
            // Anything under 11 characters, including empty input, shows a toast and keeps the
            // form open.
            if (str == null || str.equals("") || str.length() < 11) {
                ToastUtils.showMessage(CallPhoneActivity.this,
                        getString(R.string.imm_opt_no2));
                return;
            } else {
                // Saved before the prefix step, so the stored number is exactly what was typed.
                Editor edit = settings_dual_phone.edit();
                edit.putString("callphonenum", str);
                edit.apply();

                String sub = str.substring(0, 1);
                // An 11-digit number not starting with 0 is sent as 12 characters with a 0 in
                // front; a number already starting with 0 is sent unchanged.
                if (!sub.equals("0")) {
                    str = "0" + str;
                }

                try {
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    int ret = NativeFuncs.nativeCallUserPhone(str.getBytes(), "".getBytes());

                    // A result of 1 dismisses the loading dialog; the form closes whatever the
                    // result, unless the call throws, in which case it stays open.
                    if (ret == 1) {
                        LoadingDialog.dismissProgress();
                    }

                    finish();
                } catch (Exception ex) {}
            }
        } else if (id == R.id.imm_call_phone_cancel_id) {
            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imm_call_phone_meeting);

        callButton = (Button) findViewById(R.id.imm_call_phone_id);
        cancelButton = (Button) findViewById(R.id.imm_call_phone_cancel_id);
        phoneInput = (EditText) findViewById(R.id.imm_call_phone_editid);

        callButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Limits typing to digits.
        phoneInput.setKeyListener(new DigitsKeyListener());

        // Mode 0 is MODE_PRIVATE.
        settings_dual_phone = getSharedPreferences("IMM_IPHONE", 0);
        String phone_num = settings_dual_phone.getString("callphonenum", null);

        if (null != phone_num && !phone_num.equals("")) {
            phoneInput.setText(phone_num);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

        return super.onTouchEvent(event);
    }
}
