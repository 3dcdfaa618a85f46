/*
 * Shows download-style progress in a custom layout, treating the bar's values as bytes and
 * displaying them as megabytes and a whole percentage. Values set before the views exist are held
 * in pending fields: setMessage and setMax keep them until onCreate applies them, and setProgress
 * keeps its value until onStart. Each change to the bar posts one coalesced message to
 * updateHandler, which reads the bar back and rewrites the two labels.
 */
package cn.com.lanrator.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.R;

import java.text.NumberFormat;

public class ProgressDialog2 extends AlertDialog {

    private ProgressBar progressBar;
    private TextView progressNumber;
    private TextView progressPercent;
    private TextView messageView;

    private Context context;
    /**
     * Null until onCreate, so sendUpdate does nothing before then.
     */
    private Handler updateHandler;

    private String progressFormat;
    private NumberFormat percentFormat;


    public ProgressDialog2(Context context, int theme) {
        this(context, false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imm_common_progress_dialog);
        progressBar = (ProgressBar) findViewById(R.id.imm_progress);
        progressNumber = (TextView) findViewById(R.id.imm_progress_number);
        progressPercent = (TextView) findViewById(R.id.imm_progress_percent);
        messageView = (TextView) findViewById(R.id.imm_progress_message);

        // Reads progress and max back from the bar rather than from fields, so the labels match
        // what the bar holds. Example: progress 5242880 and max 10485760 give "5.00M/10.00M" and
        // "50%".
        updateHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                double dProgress = (double)progress /(1024*1024);
                double dMax = (double)max /(1024*1024);
                if(progressFormat != null){
                    String format = progressFormat;
                    progressNumber.setText(String.format(format, dProgress,dMax));
                }else{
                    progressNumber.setText("");
                }

                if(percentFormat != null){
                    // The percent format multiplies by 100 and rounds to no decimals, so 0.5
                    // prints as 50%.
                    double percent = (double)progress / (double)max;
                    SpannableString tmp = new SpannableString(percentFormat.format(percent));
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0,tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressPercent.setText(tmp);
                }else{
                    progressPercent.setText("");
                }
            }

        };

        // Draws the labels once for the bar's starting values.
        sendUpdate();

        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        if (max > 0) {
            setMax(max);
        }
        // showing is still false here, so this only keeps the value pending for onStart; a pending
        // value of 0 is never reapplied.
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }

        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.imm_download_progress_drawable));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // showing gates setProgress; after onStop values are stored again, and the last one is
        // reapplied at the next onStart.
        showing = true;
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }


    @Override
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }

    public ProgressDialog2(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable,cancelListener);

        this.context = context;
        initFormats();

    }


    private void initFormats(){
        // Two floats with two decimals, in megabytes; String.format uses the default locale for
        // the decimal mark.
        progressFormat = "%1.2fM/%2.2fM";
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    private void sendUpdate(){
        // hasMessages(0) keeps at most one update queued, so rapid calls collapse into one redraw
        // that reads the latest values.
        if(updateHandler != null && !updateHandler.hasMessages(0)) {
            updateHandler.sendEmptyMessage(0);
        }
    }

    public void setProgress(int value) {
        // Before onStart, the value is only stored; onStart applies it.
        if (showing) {
            progressBar.setProgress(value);
            sendUpdate();
        } else {
            pendingProgress = value;
        }
    }

    /**
     * Gated on progressBar rather than showing, so a max set after onCreate applies at once;
     * before then it is kept in max and applied by onCreate only when positive.
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            sendUpdate();
        } else {
            this.max = max;
        }
    }

    private boolean showing;
    private CharSequence pendingMessage;
    private int pendingProgress;

    private int max;
}
