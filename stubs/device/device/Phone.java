/*
 * The device's stand-in (not part of the app): Robolectric is the host, and this is the phone around
 * the app. It starts the manifest's launcher activity, then each activity and service the app starts
 * (a singleTask activity already open comes back instead), keeps the back stack, hands results back,
 * and takes a person's taps and typing. The person allows what the app asks for (its permissions,
 * drawing over other apps).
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

    /** Starts the app from its launcher entry, as the home screen would. */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the person allows every permission the app asks for
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // and lets it draw over other apps
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(300);
    }

    public Activity activity() {
        return top().activity;
    }

    /** Clicks a view; on a text whose only action is a link in it, the (first) link. */
    public void tap(String id) throws Exception {
        View v = find(id);
        if (!v.isEnabled()) {
            say("(" + id + " is disabled)");
            return;
        }
        android.text.style.ClickableSpan[] links = v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned
                ? ((android.text.Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), android.text.style.ClickableSpan.class)
                : new android.text.style.ClickableSpan[0];
        if (links.length > 0 && !v.hasOnClickListeners()) {
            links[0].onClick(v);
        } else if (!v.performClick()) {
            v.callOnClick();
        }
        settle(100);
    }

    public void tap(String id, int row) throws Exception {
        tapRow(find(id), row);
        settle(100);
    }

    public void type(String id, String text) {
        ((TextView) find(id)).setText(text);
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

    /** Starts the activity an intent names, as the system would. */
    public void open(Intent intent, int requestCode) throws Exception {
        if (intent.getComponent() == null) {
            Application app = RuntimeEnvironment.getApplication();
            android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                say("(intent for another app, not opened: " + intent + ")");
                return;
            }
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (bringBack(cls, intent)) {
            return;
        }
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

    /**
     * A singleTask activity already open comes back instead of a new one: those above it finish and
     * it gets the intent (onNewIntent), as the system does.
     */
    private boolean bringBack(Class<? extends Activity> cls, Intent intent) throws Exception {
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0);
        if (info.launchMode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            return false;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (cls.isInstance(s.activity) && !s.activity.isFinishing()) {
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).activity.finish();
                }
                s.controller.newIntent(intent);
                say("[back to " + cls.getName() + "]");
                return true;
            }
        }
        return false;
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
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            say("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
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
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null
                    : shadowOf(top().activity).getNextStartedActivityForResult();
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
            if (!changed) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service s = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get();
            services.add(s);
            say("[service " + cls.getName() + " started]");
        } catch (Exception e) {
            say("(service not started: " + intent + ": " + e + ")");
        }
    }

    /** The dialog showing on top of the current activity, if any. */
    public Dialog dialog() {
        if (stack.isEmpty()) {
            return null;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && owner(d) == top().activity) {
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
        if (v == null && id != 0) {
            v = a.getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + name + " on this screen");
        }
        return v;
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
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        } else {
            tapInRow(v, row);
        }
    }

    /** Clicks the view with v's id in row N of the list that holds v (an icon in a list row). */
    private void tapInRow(View v, int row) {
        View list = v;
        while (list != null && !(list instanceof AdapterView) && !(list instanceof RecyclerView)) {
            list = list.getParent() instanceof View ? (View) list.getParent() : null;
        }
        if (list == null) {
            throw new IllegalArgumentException("not a list, nor in one: " + v);
        }
        layout(list.getRootView());
        View item = list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(row).itemView
                : ((AdapterView<?>) list).getChildAt(row - ((AdapterView<?>) list).getFirstVisiblePosition());
        item.findViewById(v.getId()).performClick();
    }

    private void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    public void show() {
        if (stack.isEmpty()) {
            say("(no activity)");
            return;
        }
        Activity a = top().activity;
        say("== " + a.getClass().getName() + (a.getTitle() != null ? "  \"" + a.getTitle() + "\"" : ""));
        layout(a.getWindow().getDecorView());
        list(a.getWindow().getDecorView(), "  ", a);
        Dialog d = dialog();
        if (d != null) {
            say("== dialog " + d.getClass().getName());
            layout(d.getWindow().getDecorView());
            list(d.getWindow().getDecorView(), "  ", a);
        }
    }

    private void list(View v, String indent, Activity a) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID) {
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
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            int res = shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
            if (res > 0) {
                text = "image: " + a.getResources().getResourceEntryName(res);
            }
        }
        if (v instanceof android.webkit.WebView) {
            text = "page: " + shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
        }
        boolean isList = v instanceof AdapterView || v instanceof RecyclerView;
        if (name != null || (text != null && !text.isEmpty())) {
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
        layout(decor);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            dv.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            canvas.drawARGB(120, 0, 0, 0);
            canvas.save();
            canvas.translate((480 - dv.getMeasuredWidth()) / 2f, (800 - dv.getMeasuredHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File f = new File(file);
        try (OutputStream o = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        say("saved " + f.getAbsolutePath());
    }

    void say(String s) {
        System.out.println(s);
        System.out.flush();
    }
}
