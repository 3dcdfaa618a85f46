/*
 * Presentation dialog for a secondary display that fills the display, never takes input focus and
 * logs its start and stop. isEffective lets a caller check whether a given display is the one this
 * presentation is shown on.
 */
package cn.valvivia.glass.sdk.core.widget;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import app.glass.util.GlassLog;

import cn.valvivia.glass.sdk.core.R;

public class ALPresentation extends Presentation {

    public ALPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public ALPresentation(Context outerContext, Display display, int theme) {
        super(outerContext, display, theme);
    }

    /**
     * Assigning flags outright replaces any window flags set earlier, leaving FLAG_NOT_FOCUSABLE
     * as the only one; the window then fills the display in both directions.
     */
    private void initWindowParams() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.screen_bg);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowParams();
    }

    @Override
    public void onStart() {
        GlassLog.debug("ALPresentation onStart" + ALPresentation.class.getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        GlassLog.debug("ALPresentation onStop" + ALPresentation.class.getSimpleName());
        super.onStop();
    }

    /**
     * Compares by reference with the display this presentation is attached to; a null display is
     * never effective.
     */
    public boolean isEffective(Display display) {
        if (null == display) {
            return false;
        }
        return getDisplay() == display;
    }

}
