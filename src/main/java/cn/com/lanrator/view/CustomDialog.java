/*
 * Builds a themed dialog from one of two inflated layouts, filling in a title, a message or a
 * custom view, and either one button or a positive/negative pair whose taps reach
 * DialogInterface.OnClickListener callbacks as BUTTON_POSITIVE or BUTTON_NEGATIVE. The Builder's
 * chained setters only store values; create() applies them and keeps the result in its dialog
 * field. After create(), startCountdown runs a Timer whose ticks go through a Handler that
 * relabels the positive button each second and finally notifies Login1Activity's handler and
 * dismisses the dialog. HTML messages have their links rewritten into spans that report taps to an
 * OnLinkClickListener.
 */
package cn.com.lanrator.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.lanrator.utils.MessageUtils;

import com.gallelor.android.ActiveMeeting7.Login1Activity;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于对话框的显示
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setter calls made after create() change only the fields, not the dialog already built; the
     * countdown methods are the exception, since they act on the button and dialog that create()
     * kept.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String singleText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnClickListener singleListener;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        /**
         * Seconds still to show; the handler prints it and then decrements it, and the countdown
         * ends on the tick that finds it below zero.
         */
        private int countdown;
        private boolean cancelable = true;// 默认true
        private boolean isCanceledOnTouchOutside = false;
        private boolean isLargeStyle = false;
        private boolean singleButton = false;
        /**
         * For both color fields, zero means the layout's own text color is kept, and any nonzero
         * int is applied as a color.
         */
        private int singleTextColor = 0;
        private int positiveTextColor = 0;
        private View customView;
        /**
         * Applied only to the message text, not to the title or a custom view.
         */
        private int gravity = Gravity.CENTER;
        /**
         * Message size in sp; 0 keeps the size from the layout.
         */
        private float textSize = 0;
        private boolean htmlEnable = false;
        /**
         * Replaced on each startCountdown after cancelling the previous one, so only one timer
         * posts ticks at a time.
         */
        Timer timer = null;
        /**
         * Assigned by create() only in two-button mode with positive text set; the countdown
         * methods write to it, so they must follow such a create().
         */
        private Button positiveButton;
        /**
         * The latest dialog made by create(); the click callbacks, the countdown handler and
         * LinkSpan all read this field when they run.
         */
        public CustomDialog dialog = null;
        private OnLinkClickListener linkListener = null;


        /**
         * The no-argument Handler binds to the Looper of the constructing thread, so the Builder
         * must be built on a thread with a Looper, normally the main thread, for countdown ticks
         * to reach the views.
         */
        public Builder(Context context) {
            this.context = context;
            handler = new CountdownHandler();
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Expects a plain string resource, because the CharSequence from getText is cast to
            // String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setLargeStyle(boolean large){
            this.isLargeStyle = large;
            return this;
        }

        /**
         * Turns on single-button mode; its text and listener come from setSingleButton(String,
         * OnClickListener).
         */
        public Builder setSingleButton(boolean single){
            this.singleButton = single;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSingleButton(String singleText, OnClickListener listener) {
            this.singleText = singleText;
            this.singleListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color){
            this.positiveTextColor = color;
            return this;
        }

        /**
         * The first tick fires after 200 ms and then one every second on the Timer's own thread;
         * each tick only posts what = -1 to the handler, so the button is changed on the handler's
         * thread. With s = 5 the label shows (5s) through (0s) over six ticks, and the seventh,
         * about 6.2 s in, ends the countdown.
         */
        public void startCountdown(int s){
            countdown = s;
            if( timer != null ){
                timer.cancel();
            }
            timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = -1;
                    handler.sendMessage(message);
                }
            };

            timer.schedule(tt, 200, 1000);
        }

        public Builder setCanceledOnTouchOutside(boolean touselCancel) {
            this.isCanceledOnTouchOutside = touselCancel;
            return this;
        }


        public Builder setPositiveButton(int positiveText, OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setGravity(int gravity){
            this.gravity = gravity;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call builds a new dialog and overwrites dialog, so button callbacks and the
            // countdown act on the newest one.
            dialog = new CustomDialog(context, R.style.imm_customDialog);
            // Only false is passed on; the dialog starts out cancelable anyway.
            if (!cancelable)
                dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

            View layout;
            if(isLargeStyle) {
                layout = inflater.inflate(R.layout.imm_dialog_large_customstyle, null);
            } else {
                layout = inflater.inflate(R.layout.imm_dialog_customstyle, null);
            }

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.imm_custom_title)).setText(title);

            // Single mode hides the pair and shows the single button; its tap is still reported as
            // BUTTON_POSITIVE.
            if(singleButton) {
                layout.findViewById(R.id.imm_custom_positiveButton).setVisibility(View.GONE);
                layout.findViewById(R.id.imm_custom_negativeButton).setVisibility(View.GONE);

                Button singleButton = (Button)layout.findViewById(R.id.imm_custom_singlebutton);
                singleButton.setVisibility(View.VISIBLE);
                singleButton.setText(singleText);

                if( singleTextColor != 0 ){
                    singleButton.setTextColor(singleTextColor);
                }

                // Without a listener the button gets no click handler, so a tap neither calls back
                // nor dismisses the dialog.
                if (singleListener != null) {
                    singleButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            singleListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.imm_custom_singlebutton).setVisibility(View.GONE);

                // A null text hides the button even if a listener was given.
                if (positiveText != null) {
                    positiveButton = ((Button) layout.findViewById(R.id.imm_custom_positiveButton));
                    positiveButton.setText(positiveText);
                    if( positiveTextColor != 0 ){
                        positiveButton.setTextColor(positiveTextColor);
                    }

                    if (positiveListener != null) {
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                positiveListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                } else {
                    ((Button) layout.findViewById(R.id.imm_custom_positiveButton))
                            .setVisibility(View.GONE);
                }

                // Same rule as the positive button: no text hides it, and the listener is attached
                // only when text and listener are both set.
                if (negativeText != null) {
                    ((Button) layout.findViewById(R.id.imm_custom_negativeButton))
                            .setText(negativeText);
                    if (negativeListener != null)
                        ((Button) layout.findViewById(R.id.imm_custom_negativeButton))
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        negativeListener.onClick(dialog,
                                                DialogInterface.BUTTON_NEGATIVE);
                                    }
                                });
                } else {
                    ((Button) layout.findViewById(R.id.imm_custom_negativeButton))
                            .setVisibility(View.GONE);
                }
            }


            // A message takes precedence; customView is placed into the content area only when
            // message is null.
            if (message != null) {
                TextView mess = ((TextView) layout.findViewById(R.id.imm_custom_message));
                mess.setGravity(gravity);
                if(textSize != 0){
                    mess.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }

                // HTML mode parses the message and makes links tappable, then rebuilds the text so
                // that each URLSpan becomes a LinkSpan plus a blue color span over the same range.
                if(htmlEnable == true) {
                    mess.setText(Html.fromHtml(message));
                    mess.setMovementMethod(LinkMovementMethod.getInstance());

                    CharSequence text = mess.getText();
                    if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) mess.getText();
                        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder style = new SpannableStringBuilder(
                                text);
                        // Clearing drops every span that fromHtml made, including bold or italic
                        // styling, so only link ranges keep any formatting; their start and end
                        // are read from sp, whose indices match because the builder copies the
                        // same text.
                        style.clearSpans();// should clear old spans
                        for (URLSpan url : urls) {
                            LinkSpan myURLSpan = new LinkSpan(url.getURL());
                            style.setSpan(myURLSpan, sp.getSpanStart(url),
                                    sp.getSpanEnd(url),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(Color.rgb(40, 121, 255)),
                                    sp.getSpanStart(url), sp.getSpanEnd(url),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mess.setText(style);
                    }
                } else {
                    mess.setText(message);
                }

            } else if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.imm_custom_content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.imm_custom_content))
                        .addView(customView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }

            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        private CountdownHandler handler;
        /**
         * Sets the base label at once and uses it for every countdown tick; positiveButton must
         * already have been assigned by create().
         */
        public void startCountdown(String text, int s){
            positiveText = text;
            positiveButton.setText(positiveText);
            this.startCountdown(s);
        }

        /**
         * Stops further ticks but leaves the button label, the dialog and the remaining countdown
         * value as they are.
         */
        public void cancelCountdown(){
            if( timer != null ){
                timer.cancel();
            }
        }

        /**
         * Runs on the Builder's Looper thread, so it may update the views; it handles only what ==
         * -1, the code the timer task sends.
         */
        public class CountdownHandler extends Handler {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == -1) {
                    // The test includes zero, so (0s) is shown before the next tick takes the end
                    // branch.
                    if( countdown >= 0 ) {

                        positiveButton.setText(positiveText + "(" + countdown + "s)");
                        countdown--;
                    } else {
                        // Ends the countdown: stops the timer, sends a message with what 1072 to
                        // Login1Activity's static handler, restores the plain label and dismisses
                        // the dialog built last.
                        timer.cancel();

                        Message msgnext = MessageUtils.obtainMessage(Login1Activity.handler,
                                1072);
                        Login1Activity.handler.sendMessage(msgnext);
                        positiveButton.setText(positiveText);
                        dialog.dismiss();
                    }
                }
            }
        }

        public Builder setNegativeButton(int negativeText,
                                         OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setTextSize(float textSize){
            this.textSize = textSize;
            return this;
        }

        /**
         * Takes effect at create() and only for a text message; with a null listener, links are
         * colored but a tap does nothing.
         */
        public Builder enableHtml(boolean b, OnLinkClickListener l){
            htmlEnable = b;
            linkListener = l;
            return this;
        }

        /**
         * Receives the tapped TextView and the link's URL string as parsed from the HTML.
         */
        public interface OnLinkClickListener {
            void onLinkClick(View view,String linkurl);
        }

        /**
         * Stands in for URLSpan, so a tap goes to the Builder's linkListener instead of opening
         * the URL; the listener is read at tap time, so a later enableHtml call changes where taps
         * go.
         */
        class LinkSpan extends ClickableSpan {

            private String url = "";

            public LinkSpan(String url) {
                super();
                this.url = url;
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (linkListener != null) {
                    linkListener.onLinkClick(widget, url);
                }
                String s = "Click url: " + url;
            }
        }
    }
}
