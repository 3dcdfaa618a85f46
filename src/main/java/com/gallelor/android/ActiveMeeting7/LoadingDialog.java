/*
 * Keeps one shared static progress dialog; dismissProgress closes it if present, then clears the
 * field so repeated calls do nothing, and swallows any exception from dismiss.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

public class LoadingDialog extends Dialog implements View.OnClickListener {
    private static ProgressDialog progressDialog;

    public static void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    protected LoadingDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
    }

}
