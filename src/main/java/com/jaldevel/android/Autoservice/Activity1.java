/*
 * Declares an Activity subclass that adds nothing, so it behaves as the platform Activity.
 */
package com.jaldevel.android.Autoservice;

import android.app.Activity;

public class Activity1 extends Activity {
}
