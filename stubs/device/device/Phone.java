/*
 * The device's stand-in (not part of the app): Robolectric is the host, and this is the phone around
 * the app. It starts the manifest's launcher activity, then each activity and service the app starts
 * (a singleTask activity already open comes back instead), keeps the back stack, hands results back,
 * and takes a person's taps and typing, on views that are shown. It has a back and a front camera
 * (Robolectric's camera shadows), a microphone that delivers at its sample rate, and a home screen
 * behind the app; the system's consent screens (overlay permission, screen capture) answer as a
 * person who allows them, and windows the app puts over other apps can be seen and tapped.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Phone {

    /** One activity on the back stack. */
    public static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        int requestCode;
    }

    private final List<Screen> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private Toast lastToast;
    private Intent toOtherApp;
    /** The app's task was moved behind the home screen; its windows over other apps stay. */
    private boolean home;
    private static final String HOME_PACKAGE = "com.android.launcher3";
    /** Whether the person allows what the system's consent screens ask (a test may say no). */
    public boolean allows = true;
    private final List<android.media.MediaPlayer> players = new ArrayList<>();

    /** Starts the app from its launcher entry, as the home screen would. */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the person allows every permission the app asks for
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        // the phone's cameras: the back one (id 0) and the front one (id 1)
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
        }
        // and its home screen
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = HOME_PACKAGE;
        launcher.activityInfo.name = HOME_PACKAGE + ".Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        // the phone plays the sounds it is given (Robolectric's player, told each one's length)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // and its video encoder
        VideoEncoder.install();
        // its microphone hears silence in real time: a read of N bytes takes N / (rate * channels * 2) seconds
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    java.util.concurrent.TimeUnit.MICROSECONDS.sleep(size * 1000000L / (record.getSampleRate() * record.getChannelCount() * 2L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(300);
    }

    /** The last intent the app sent that no activity of its own takes (an installer, the system's settings, a dialer). */
    public Intent toOtherApp() {
        return toOtherApp;
    }

    public Activity activity() {
        return top().activity;
    }

    /** Clicks a view; on a text whose only action is a link in it, the (first) link. */
    public void tap(String id) throws Exception {
        View v = find(id);
        if (!shown(v, id)) {
            return;
        }
        if (!v.isEnabled()) {
            say("(" + id + " is disabled)");
            return;
        }
        android.text.style.ClickableSpan[] links = v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned
                ? ((android.text.Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), android.text.style.ClickableSpan.class)
                : new android.text.style.ClickableSpan[0];
        if (overlays().contains(v.getRootView())) {
            touch(v);
        } else if (links.length > 0 && !v.hasOnClickListeners()) {
            links[0].onClick(v);
        } else if (!v.performClick()) {
            v.callOnClick();
        }
        settle(100);
    }

    public void tap(String id, int row) throws Exception {
        View v = find(id);
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            if (!shown(v, id)) {
                return;
            }
            int rows = v instanceof AdapterView ? ((AdapterView<?>) v).getCount() : ((RecyclerView) v).getAdapter().getItemCount();
            if (row < 0 || row >= rows) {
                say("(no row " + row + " in " + id + ")");
                return;
            }
            tapRow(v, row);
        } else {
            // a view inside a list's row: the one of that row
            View list = v;
            while (!(list instanceof AdapterView || list instanceof RecyclerView) && list.getParent() instanceof View) {
                list = (View) list.getParent();
            }
            if (!(list instanceof AdapterView || list instanceof RecyclerView)) {
                throw new IllegalArgumentException("not in a list: " + id);
            }
            View child = row(list, id, row);
            if (child == null) {
                return;
            }
            View in = child.findViewById(v.getId());
            if (in == null) {
                throw new IllegalArgumentException("no view with id " + id + " in row " + row);
            }
            if (!shown(in, id)) {
                return;
            }
            in.performClick();
        }
        settle(100);
    }

    /**
     * Swipes a row of a list to the left as a finger would (down, sideways moves, up), which opens
     * the row's swipe menu; with a button's title, then taps that button of the menu.
     */
    public void swipe(String id, int row, String button) throws Exception {
        View list = find(id);
        View child = shown(list, id) ? row(list, id, row) : null;
        if (child == null) {
            return;
        }
        float y = child.getTop() + child.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            x -= list.getWidth() * 0.12f;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
        if (button != null) {
            View b = withText(child, button);
            if (b == null) {
                throw new IllegalArgumentException("no button " + button + " in row " + row);
            }
            // the button is the title or the nearest view around it that takes clicks
            while (!b.hasOnClickListeners() && b != child && b.getParent() instanceof View) {
                b = (View) b.getParent();
            }
            b.performClick();
            settle(100);
        }
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A long press on the row of a list (which may open the row's context menu). */
    public void press(String id, int row) throws Exception {
        View v = find(id);
        View child = shown(v, id) ? row(v, id, row) : null;
        if (child != null) {
            child.performLongClick();
            settle(100);
        }
    }

    /** Picks a day on a date picker (yyyy-MM-dd), as a finger on its calendar would. */
    public void pick(String id, String date) throws Exception {
        String[] d = date.trim().split("-");
        ((android.widget.DatePicker) find(id)).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        settle(100);
    }

    public void type(String id, String text) {
        View v = find(id);
        if (shown(v, id)) {
            ((TextView) v).setText(text);
        }
    }

    /** Whether a finger reaches the view: one not shown (itself or a view around it hidden), or one under a dialog, it doesn't, and the phone says so. */
    private boolean shown(View v, String id) {
        if (!overlays().contains(v.getRootView())) {
            layout(v.getRootView()); // a list's header or row is its child once laid out
        }
        if (!v.isShown()) {
            say("(" + id + " is not shown)");
        } else if (dialog() != null && v.getRootView() != dialog().getWindow().getDecorView() && !overlays().contains(v.getRootView())) {
            say("(" + id + " is covered by a dialog)");
            return false;
        }
        return v.isShown();
    }

    /** The row of a list on the screen, or null when the list has no such row (and the phone says so). */
    private View row(View list, String id, int row) {
        layout(list.getRootView());
        View child = null;
        if (list instanceof AdapterView && row >= 0) {
            child = ((AdapterView<?>) list).getChildAt(row - ((AdapterView<?>) list).getFirstVisiblePosition());
        } else if (list instanceof RecyclerView && ((RecyclerView) list).findViewHolderForAdapterPosition(row) != null) {
            child = ((RecyclerView) list).findViewHolderForAdapterPosition(row).itemView;
        }
        if (child == null) {
            say("(no row " + row + " in " + id + ")");
        }
        return child;
    }

    /** The back key, as the system sends it to the dialog or activity on top. */
    public void back() throws Exception {
        Dialog d = dialog();
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (d != null) {
                d.dispatchKeyEvent(key);
            } else {
                top().activity.dispatchKeyEvent(key);
            }
        }
        settle(100);
    }

    /** The home key, and later the app's icon: the app goes behind the home screen, then its task shows again. */
    public void home() throws Exception {
        top().activity.moveTaskToBack(true);
        settle(100);
    }

    public void comeBack() throws Exception {
        if (home) {
            home = false;
            top().controller.restart().resume();
            say("[the app's task is in front again]");
        }
        settle(300);
    }

    public boolean menu(String item) throws Exception {
        Activity a = top().activity;
        boolean clicked = shadowOf(a).clickMenuItem(a.getResources().getIdentifier(item, "id", a.getPackageName()));
        settle(100);
        return clicked;
    }

    /** Waits (running the app) until the top activity is of the given class, or the time is up. */
    public boolean waitFor(Class<? extends Activity> cls, long ms) throws Exception {
        for (long t = 0; t <= ms; t += 100) {
            if (!stack.isEmpty() && cls.isInstance(top().activity)) {
                return true;
            }
            settle(100);
        }
        return false;
    }

    /** Waits (running the app) until the screen shows the text, or the time is up. */
    public boolean waitForText(String text, long ms) throws Exception {
        for (long t = 0; t <= ms; t += 100) {
            if (!stack.isEmpty() && texts().contains(text)) {
                return true;
            }
            settle(100);
        }
        return false;
    }

    /** The texts the screen (and any dialog on top) shows, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        layout(top().activity.getWindow().getDecorView());
        collect(top().activity.getWindow().getDecorView(), texts);
        Dialog d = dialog();
        if (d != null) {
            layout(d.getWindow().getDecorView());
            collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Closes every open activity and service, as when the phone stops the app. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                say("(closing " + stack.get(i).activity.getClass().getName() + ": " + e + ")");
            }
        }
        stack.clear();
        for (Service s : services) {
            try {
                s.onDestroy();
            } catch (RuntimeException e) {
                say("(stopping " + s.getClass().getName() + ": " + e + ")");
            }
        }
        services.clear();
    }

    public Screen top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity is open");
        }
        return stack.get(stack.size() - 1);
    }

    /** Whether a sound is playing (a ringtone), and whether the phone vibrates. */
    public boolean ringing() {
        for (android.media.MediaPlayer p : players) {
            try {
                if (p.isPlaying()) {
                    return true;
                }
            } catch (IllegalStateException released) {
                // a released player plays nothing
            }
        }
        return false;
    }

    public boolean vibrating() {
        return shadowOf((android.os.Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /**
     * Opens a link as another app would: a VIEW intent with the URI, started in a new task, to the
     * activity the manifest's filters pick, or to ACTIVITY (a class name) when it is given.
     */
    public void link(String uri, String activity) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity != null) {
            intent.setClassName(RuntimeEnvironment.getApplication().getPackageName(), activity);
        }
        open(intent, -1);
        settle(300);
    }

    /** Starts the activity an intent names, as the system would. */
    public void open(Intent intent, int requestCode) throws Exception {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && !stack.isEmpty()) {
            allowPermissions();
            return;
        }
        if (consent(intent)) {
            return;
        }
        if (intent.getComponent() == null) {
            Application app = RuntimeEnvironment.getApplication();
            android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                say("(intent for another app, not opened: " + intent + ")");
                toOtherApp = intent;
                return;
            }
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            say("(intent for another app, not opened: " + intent + ")");
            toOtherApp = intent;
            return;
        }
        if (bringBack(cls, intent)) {
            return;
        }
        home = false; // a new activity brings the app's task to the front
        if (!stack.isEmpty()) {
            Screen below = top();
            if (!below.activity.isFinishing()) {
                below.controller.pause().stop();
            }
        }
        Screen s = new Screen();
        s.controller = Robolectric.buildActivity(cls, intent);
        s.activity = s.controller.get();
        s.requestCode = requestCode;
        stack.add(s);
        s.controller.setup();
        say("[opened " + cls.getName() + "]");
    }

    /** The person allows what the app asks for; the answer goes back to the activity that asked. */
    private void allowPermissions() {
        Activity a = top().activity;
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
            say("(permissions allowed: " + String.join(", ", asked.requestedPermissions) + ")");
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
    }

    /** Lets time pass, then follows what the app did: activities and services started, activities finished. */
    public void settle(long ms) throws Exception {
        long step = 20;
        long spent = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (spent < ms) {
                Thread.sleep(Math.min(step, ms - spent));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - spent)));
                spent += step;
            }
        } while (spent < ms);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        if (!stack.isEmpty()) {
            surfaces(top().activity.getWindow().getDecorView());
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            say("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    /**
     * The phone's display: as its renderer does when it first draws a TextureView, each one showing
     * on the screen and laid out gets a SurfaceTexture of its size (Robolectric's TextureView has none), and its
     * listener hears that it is available.
     */
    private void surfaces(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.view.TextureView && !((android.view.TextureView) v).isAvailable() && v.getWidth() > 0 && v.getHeight() > 0) {
            android.view.TextureView view = (android.view.TextureView) v;
            android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(false);
            texture.setDefaultBufferSize(view.getWidth(), view.getHeight());
            view.setSurfaceTexture(texture);
            if (view.getSurfaceTextureListener() != null) {
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void follow() throws Exception {
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = false;
            Application app = RuntimeEnvironment.getApplication();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            changed |= stopServices();
            if (!stack.isEmpty() && !home && shadowOf(top().activity).isTaskMovedToBack()) {
                // the app's task goes behind the home screen
                home = true;
                org.robolectric.util.ReflectionHelpers.setField(shadowOf(top().activity), "isTaskMovedToBack", false);
                top().controller.pause().stop();
                say("[home screen: the app is in the background]");
                changed = true;
            }
            ShadowActivity.IntentForResult next = org.robolectric.util.ReflectionHelpers.callInstanceMethod(org.robolectric.shadow.api.Shadow.extract(
                    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "getNextStartedActivityForResult");
            if (next != null) {
                shadowOf(app).getNextStartedActivity();
                open(next.intent, next.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.activity.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    s.controller.pause().stop().destroy();
                    say("[closed " + s.activity.getClass().getName() + "]");
                    if (wasTop && !stack.isEmpty()) {
                        Screen back = top();
                        if (s.requestCode >= 0) {
                            ShadowActivity sa = shadowOf(s.activity);
                            shadowOf(back.activity).receiveResult(s.activity.getIntent(),
                                    sa.getResultCode(), sa.getResultIntent());
                        }
                        back.controller.restart().resume();
                    }
                    changed = true;
                }
            }
            running();
            changed |= !stack.isEmpty() && !home && rotate(top());
            if (!changed) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A system screen that asks the person to allow something, answered at once as a person who
     * allows it (or, when a test says so, refuses): the overlay permission (the settings screen sets
     * no result, the app checks the setting) and the screen-capture consent (RESULT_OK with the grant).
     */
    private boolean consent(Intent intent) {
        Intent data = null;
        int result;
        String screen = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
        if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(allows);
            result = Activity.RESULT_CANCELED;
        } else if (!allows && screen.endsWith("MediaProjectionPermissionActivity")) {
            result = Activity.RESULT_CANCELED;
        } else if (screen.endsWith("MediaProjectionPermissionActivity")) {
            android.os.Bundle grant = new android.os.Bundle();
            grant.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new android.os.Binder());
            data = new Intent().putExtras(grant);
            result = Activity.RESULT_OK;
        } else {
            return false;
        }
        say("[system screen " + (intent.getAction() != null ? intent.getAction() : screen) + (allows ? ": allowed]" : ": refused]"));
        if (!stack.isEmpty()) {
            shadowOf(top().activity).receiveResult(intent, result, data);
        }
        return true;
    }

    /** A singleTask activity already open comes to the front with the new intent, as the system does. */
    private boolean bringBack(Class<? extends Activity> cls, Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (int i = stack.size() - 1; i >= 0 && mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK; i--) {
            Screen s = stack.get(i);
            if (cls.isInstance(s.activity) && !s.activity.isFinishing()) {
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).activity.finish();
                }
                follow();
                boolean stopped = home || i < stack.size() - 1;
                home = false;
                if (stopped) {
                    s.controller.restart();
                } else {
                    s.controller.pause();
                }
                s.controller.newIntent(intent).resume();
                say("[brought back " + cls.getName() + "]");
                return true;
            }
        }
        return false;
    }

    /** Destroys the services the app stopped (stopService, stopSelf). */
    private boolean stopServices() {
        boolean changed = false;
        Intent stopped;
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            for (Service s : services) {
                if (s.getClass().getName().equals(stopped.getComponent().getClassName())) {
                    s.stopSelf();
                }
            }
        }
        for (int i = services.size() - 1; i >= 0; i--) {
            Service s = services.get(i);
            if (shadowOf(s).isStoppedBySelf()) {
                services.remove(i);
                s.onDestroy();
                say("[service " + s.getClass().getName() + " stopped]");
                changed = true;
            }
        }
        return changed;
    }

    /** What the activity manager reports: the running services and the task on top. */
    private void running() {
        Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Service s : services) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(app, s.getClass());
            list.add(info);
        }
        shadowOf(am).setServices(list);
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = home || stack.isEmpty()
                ? new android.content.ComponentName(HOME_PACKAGE, HOME_PACKAGE + ".Launcher")
                : top().activity.getComponentName();
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));
    }

    /** The windows the app put over other apps (overlay permission), oldest first. */
    public List<View> overlays() {
        List<View> list = new ArrayList<>();
        android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type
                    >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                list.add(v);
            }
        }
        return list;
    }

    /** A finger's tap on a view of a window over other apps: down and up at its centre. */
    private void touch(View v) {
        View root = v.getRootView();
        android.view.ViewGroup.LayoutParams lp = root.getLayoutParams();
        root.measure(View.MeasureSpec.makeMeasureSpec(Math.max(lp.width, 1), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(lp.height, 1), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    /** Puts a file on the phone (path under its shared storage): SIZE bytes, or a copy of a host file. */
    public File putFile(String path, String source) throws Exception {
        File f = new File(android.os.Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        if (source.matches("\\d+")) {
            byte[] data = new byte[Integer.parseInt(source)];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) i;
            }
            java.nio.file.Files.write(f.toPath(), data);
        } else {
            java.nio.file.Files.copy(new File(source).toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        say("file " + f.getAbsolutePath() + " (" + f.length() + " bytes)");
        return f;
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service running = running(intent.getComponent());
            if (running != null) {
                running.onStartCommand(intent, 0, services.size() + 1);
                if (!services.contains(running)) {
                    services.add(running);
                }
                return;
            }
            Service s = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get();
            services.add(s);
            say("[service " + cls.getName() + " started]");
        } catch (Exception e) {
            say("(service not started: " + intent + ": " + e + ")");
        }
    }

    /**
     * The running instance of a service, as a phone keeps one a service: one the phone started, or
     * the one Robolectric created for a binding (robolectric.bindRealServices).
     */
    private Service running(android.content.ComponentName component) {
        for (Service s : services) {
            if (s.getClass().getName().equals(component.getClassName())) {
                return s;
            }
        }
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Object bound = org.robolectric.util.ReflectionHelpers.getField(instrumentation, "realBoundServices");
        java.util.Map<?, ?> records = bound == null ? null : org.robolectric.util.ReflectionHelpers.getField(bound, "records");
        Object record = records == null ? null : records.get(component);
        return record == null ? null : org.robolectric.util.ReflectionHelpers.<Service>getField(record, "service");
    }

    /** The dialog showing on top of the current activity, if any. */
    public Dialog dialog() {
        if (stack.isEmpty()) {
            return null;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // a dialog of no activity (a context menu's, made on the window's own context) is the top one's
            if (d.isShowing() && (owner(d) == top().activity || owner(d) == null)) {
                return d;
            }
        }
        return null;
    }

    private static Activity owner(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().activity.getWindow().getDecorView();
    }

    public View find(String name) {
        Activity a = top().activity;
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        if (id == 0) {
            id = a.getResources().getIdentifier(name, "id", "android");
        }
        View v = null;
        Dialog d = dialog();
        if (d != null && id != 0) {
            v = d.getWindow().getDecorView().findViewById(id);
        }
        if (v == null && id != 0 && !home) {
            v = a.getWindow().getDecorView().findViewById(id);
        }
        for (View w : overlays()) {
            if (v == null && id != 0) {
                v = w.findViewById(id);
            }
        }
        if (v == null && d != null) { // a system dialog's own views (a context menu's list) have no public id
            v = named(d.getWindow().getDecorView(), name);
        }
        if (v == null && "-".equals(name)) { // the top window's only edit field without an id, which show lists as "-"
            List<View> fields = new ArrayList<>();
            unnamedFields(root(), fields);
            v = fields.size() == 1 ? fields.get(0) : null;
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + name + " on this screen");
        }
        return v;
    }

    private static View named(View v, String name) {
        try {
            if (v.getId() != View.NO_ID && name.equals(v.getResources().getResourceEntryName(v.getId()))) {
                return v;
            }
        } catch (RuntimeException e) {
            // an id of no resource
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = named(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void unnamedFields(View v, List<View> fields) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText && (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0)) {
            fields.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            unnamedFields(((ViewGroup) v).getChildAt(i), fields);
        }
    }

    public void tapRow(View v, int row) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            layout(list.getRootView());
            View child = list.getChildAt(row - list.getFirstVisiblePosition());
            if (child != null && child.hasOnClickListeners()) {
                child.performClick(); // a row that handles its own clicks takes the touch
            } else {
                list.performItemClick(child, row, list.getAdapter().getItemId(row));
            }
        } else if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            layout(list.getRootView());
            touched(list.findViewHolderForAdapterPosition(row).itemView).performClick();
        } else {
            throw new IllegalArgumentException("not a list: " + v);
        }
    }

    /** Where a finger on the row lands: the row, or else the first part of it that takes clicks. */
    private static View touched(View v) {
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) {
            return v;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = touched(((ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) {
                return c;
            }
        }
        return v;
    }

    private void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width(), height());
    }

    private static boolean landscape() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    private static int width() {
        return landscape() ? 800 : 480;
    }

    private static int height() {
        return landscape() ? 480 : 800;
    }

    /** The screen turns as the activity on top asks (portrait or landscape); false when it already does. */
    private boolean rotate(Screen s) {
        int asked = s.activity.getRequestedOrientation();
        boolean land = asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        boolean port = asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        if (!(land && !landscape()) && !(port && landscape())) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        s.controller.configurationChange(new android.content.res.Configuration(
                RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        say("[screen turned to " + (land ? "landscape" : "portrait") + "]");
        return true;
    }

    public void show() {
        if (stack.isEmpty()) {
            say("(no activity)");
            return;
        }
        Activity a = top().activity;
        if (home) {
            say("== home screen (the app is in the background)");
        } else {
            say("== " + a.getClass().getName() + (a.getTitle() != null ? "  \"" + a.getTitle() + "\"" : ""));
            layout(a.getWindow().getDecorView());
            list(a.getWindow().getDecorView(), "  ", a);
        }
        for (View w : overlays()) {
            say("== window over other apps " + w.getClass().getSimpleName());
            list(w, "  ", a);
        }
        Dialog d = home ? null : dialog();
        if (d != null) {
            say("== dialog " + d.getClass().getName());
            layout(d.getWindow().getDecorView());
            list(d.getWindow().getDecorView(), "  ", a);
        }
        if (ringing() || vibrating()) {
            say("(the phone " + (ringing() ? "rings" : "") + (ringing() && vibrating() ? " and " : "") + (vibrating() ? "vibrates" : "") + ")");
        }
    }

    private void list(View v, String indent, Activity a) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) { // a resource's id, not one the code numbers
            try {
                name = a.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                name = null;
            }
        }
        String text = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            text = t == null ? "" : t.toString();
            if (text.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
                text = "(hint: " + ((EditText) v).getHint() + ")";
            }
        }
        android.graphics.drawable.Drawable image = v instanceof android.widget.ImageView ? ((android.widget.ImageView) v).getDrawable() : null;
        if (image != null && !(image instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) image).getBitmap() == null)) {
            int res = shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
            if (res > 0) {
                text = "image: " + a.getResources().getResourceEntryName(res);
            }
        }
        if (v instanceof android.webkit.WebView) {
            text = "page: " + shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
        }
        boolean isList = v instanceof AdapterView || v instanceof RecyclerView;
        if (name != null || (text != null && !text.isEmpty()) || v instanceof EditText) {
            StringBuilder b = new StringBuilder(indent);
            b.append(name != null ? name : "-").append(' ').append(v.getClass().getSimpleName());
            if (text != null) {
                b.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (!v.isEnabled()) {
                b.append(" [disabled]");
            }
            if (v instanceof Checkable) {
                b.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            }
            if (isList) {
                b.append(" (list)");
            }
            say(b.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (isList) {
                    say(indent + "  row " + rowIndex(v, i) + ":");
                }
                list(g.getChildAt(i), indent + (isList ? "    " : (name != null ? "  " : "")), a);
            }
        }
    }

    private int rowIndex(View list, int child) {
        if (list instanceof AdapterView) {
            return ((AdapterView<?>) list).getFirstVisiblePosition() + child;
        }
        return ((RecyclerView) list).getChildAdapterPosition(((RecyclerView) list).getChildAt(child));
    }

    public void shot(String file) throws Exception {
        View decor = top().activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (home) {
            canvas.drawRGB(20, 40, 60); // the home screen
        } else {
            layout(decor);
            decor.draw(canvas);
        }
        for (View w : overlays()) {
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) w.getLayoutParams();
            w.measure(View.MeasureSpec.makeMeasureSpec(Math.max(lp.width, 1), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(lp.height, 1), View.MeasureSpec.EXACTLY));
            w.layout(0, 0, w.getMeasuredWidth(), w.getMeasuredHeight());
            int y = lp.y + ((lp.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.CENTER_VERTICAL
                    ? (height() - w.getMeasuredHeight()) / 2 : 0);
            canvas.save();
            canvas.translate(Math.max(0, Math.min(lp.x, width() - w.getMeasuredWidth())),
                    Math.max(0, Math.min(y, height() - w.getMeasuredHeight())));
            w.draw(canvas);
            canvas.restore();
        }
        Dialog d = home ? null : dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            dv.measure(View.MeasureSpec.makeMeasureSpec(width() - 40, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height() - 40, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            canvas.drawARGB(120, 0, 0, 0);
            canvas.save();
            canvas.translate((width() - dv.getMeasuredWidth()) / 2f, (height() - dv.getMeasuredHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File f = new File(file);
        try (OutputStream o = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        say("saved " + f.getAbsolutePath());
    }

    /**
     * The phone restarts: the app's activities and services close (its settings stay; its process,
     * and with it its static state, lives on in this session), the home screen is on top, and
     * BOOT_COMPLETED goes to the manifest's receivers for it.
     */
    public void boot() throws Exception {
        close();
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo home = new android.content.pm.ResolveInfo();
        home.activityInfo = new android.content.pm.ActivityInfo();
        home.activityInfo.packageName = "device.home";
        home.activityInfo.name = "device.home.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName("device.home", "device.home.Home");
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        say("[phone restarted]");
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    /** The phone is at that place: its GPS (Robolectric's location shadow) gives it to the app. */
    public void place(double latitude, double longitude) {
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        say("[the phone is at " + latitude + ", " + longitude + "]");
    }

    /**
     * Hands a broadcast to the manifest's receivers, the one it names or those whose intent filter
     * takes it, as the system does: a new receiver object each time.
     */
    public List<String> broadcast(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> receivers = new ArrayList<>();
        if (intent.getComponent() != null) {
            receivers.add(intent.getComponent().getClassName());
        } else {
            for (android.content.pm.ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                if (app.getPackageName().equals(ri.activityInfo.packageName)) {
                    receivers.add(ri.activityInfo.name);
                }
            }
        }
        for (String name : receivers) {
            say("[" + intent.getAction() + " to " + name + "]");
            Class.forName(name).asSubclass(android.content.BroadcastReceiver.class).getDeclaredConstructor()
                    .newInstance().onReceive(app, intent);
        }
        settle(100);
        return receivers;
    }

    /**
     * A push message as the push service would hand it to the app's receivers of the push SDK
     * (subclasses of its stand-in's XGPushBaseReceiver): kind text or click (a notification tapped)
     * with a title and content, or register, whose result carries the token given as title.
     */
    public List<String> push(String kind, String title, String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> reached = new ArrayList<>();
        android.content.pm.ActivityInfo[] receivers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_RECEIVERS).receivers;
        for (android.content.pm.ActivityInfo r : receivers == null ? new android.content.pm.ActivityInfo[0] : receivers) {
            if (com.tencent.android.tpush.XGPushBaseReceiver.class.isAssignableFrom(Class.forName(r.name))) {
                reached.addAll(broadcast(new Intent(com.tencent.android.tpush.XGPushBaseReceiver.ACTION_PREFIX + kind.toUpperCase())
                        .setClassName(app, r.name).putExtra("title", title).putExtra("content", content)));
            }
        }
        return reached;
    }

    /** The glasses plugged in, if any (see Glasses). */
    public Glasses glasses;

    /**
     * Plugs in glasses of a model (AR9, AR8, BOOT) as a person does: the system lists the device,
     * without permission yet, and tells the apps that it is attached.
     */
    public void attach(String model) throws Exception {
        if (glasses != null) {
            detach();
        }
        glasses = Glasses.plugIn(Glasses.Model.valueOf(model.toUpperCase(java.util.Locale.ROOT)));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((android.hardware.usb.UsbManager) app.getSystemService(android.content.Context.USB_SERVICE))
                .addOrUpdateUsbDevice(glasses.device, false);
        app.sendBroadcast(new Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, glasses.device));
        say("(" + glasses.model + " glasses plugged in: " + glasses.device.getDeviceName() + ")");
        settle(100);
    }

    /** Unplugs the glasses: the system drops the device and tells the apps that it is detached. */
    public void detach() throws Exception {
        if (glasses == null) {
            say("(no glasses plugged in)");
            return;
        }
        Glasses g = glasses;
        glasses = null;
        g.unplug();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((android.hardware.usb.UsbManager) app.getSystemService(android.content.Context.USB_SERVICE)).removeUsbDevice(g.device);
        app.sendBroadcast(new Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, g.device));
        say("(" + g.model + " glasses unplugged)");
        settle(100);
    }

    /** Presses a key of the glasses' touch pad (26 left, 27 right, 28 up, 29 down, 30 click). */
    public void press(int key) throws Exception {
        if (glasses == null) {
            say("(no glasses plugged in)");
            return;
        }
        glasses.press(key);
        settle(100);
    }

    /** A finger drawn across the view from (x1, y1) to (x2, y2), in the view's own pixels: down, moves, up. */
    public void draw(String id, float x1, float y1, float x2, float y2) throws Exception {
        View v = find(id);
        if (!shown(v, id)) {
            return;
        }
        layout(v.getRootView());
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        settle(100);
    }

    /** What the glasses were sent and what the app's glass SDK knows of them. */
    public void showGlasses() {
        Glasses g = glasses;
        if (g == null) {
            say("(no glasses plugged in)");
        } else {
            say("glasses " + g.model + ": lcd " + g.lcdOpen + ", lcd preview " + g.lcdPreview + ", camera " + g.cameraOpen
                    + ", light " + g.light + ", auto focus " + g.autoFocus + ", brightness " + g.brightness + ", lcd level "
                    + g.lcdLevel + ", sn " + g.sn + ", face boxes " + g.faceBoxes + ", frames " + g.frames + ", firmware bytes "
                    + g.firmwareBytes);
        }
        cn.valvivia.glass.sdk.ALGlassSDK sdk = cn.valvivia.glass.sdk.ALGlassSDK.getInstance();
        say(sdk == null ? "(the app's glass SDK is not started)"
                : "app: connected " + sdk.isConnected() + ", " + sdk.getGlassInfo());
        com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity meeting = com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity.instance;
        if (meeting != null && meeting.audioRecorderRef != null) {
            say("meeting: glasses' camera is the video source " + com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity.isCameraSwitched
                    + ", its pictures encoded " + meeting.audioRecorderRef.compressing + ", video bytes sent "
                    + meeting.surfaceList.get(0).videoData.nGetDataLength);
        }
    }

    /**
     * Starts a registered activity of the app, named by its class or by an action of its intent
     * filter, as the system starts one (a new task).
     */
    public void start(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (app.getPackageManager().resolveActivity(new Intent().setClassName(app.getPackageName(), name), 0) != null) {
            intent.setClassName(app.getPackageName(), name);
        } else {
            intent.setAction(name).addCategory(Intent.CATEGORY_DEFAULT);
            if (app.getPackageManager().resolveActivity(intent, 0) == null) {
                say("(no registered activity " + name + ")");
                return;
            }
        }
        open(intent, -1);
        settle(100);
    }

    void say(String s) {
        System.out.println(s);
        System.out.flush();
    }
}
