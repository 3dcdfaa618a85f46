/*
 * Reports whether creating a display succeeded, passing the Display on success.
 */
package cn.valvivia.glass.sdk.core.listener;

import android.view.Display;

public interface CreateScreenCallback {

    void onCreateSuccess(Display display);

    void onCreateFailed();
}
