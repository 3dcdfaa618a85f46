/*
 * A DialogFragment offering QQ share, Weixin share, copy and cancel buttons, shown as a full-width
 * panel at the bottom of the screen. onCreateView prepares a transparent window with no title and
 * inflates the layout. onActivityCreated, which runs after that, finds the buttons in the inflated
 * view, reads the fragment tag and wires the click handlers. Each button dismisses the dialog
 * first, then calls the matching ShareListener method if a listener has been set. onStart sizes
 * and positions the window and sets its slide-up animation.
 */
package cn.com.lanrator.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bravino.android.ActiveMeeting7.R;

public class ShareMeetingDialog extends DialogFragment {
    private static final String TAG = ShareMeetingDialog.class.getSimpleName();

    /**
     * Assigned in onCreateView; findViews depends on it being set first.
     */
    private View rootView;
    private Button qqShareButton, weixinShareButton, copyShareButton, cancelButton;
    /**
     * Optional; while it is null, each button only dismisses the dialog.
     */
    private ShareListener listener;
    /**
     * Copied from the fragment tag in readTag and only logged.
     */
    private String tag;

    private void setListeners(){
        qqShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with the dialog already
                // closing.
                dismiss();
                if(listener != null){
                    listener.onQqShare();
                }
            }
        });

        weixinShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onWeixinShare();
                }
            }
        });

        copyShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onCopyShare();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onCancel();
                }
            }
        });
    }

    private void findViews(){
        qqShareButton       = (Button)rootView.findViewById(R.id.btn_imm_qq_share);
        weixinShareButton   = (Button)rootView.findViewById(R.id.btn_imm_weixin_share);
        cancelButton        = (Button)rootView.findViewById(R.id.btn_cancel);
        copyShareButton     = (Button)rootView.findViewById(R.id.btn_imm_copy_share);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        readTag();
        setListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A title bar can only be removed before the dialog's content is set, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.imm_popup_up, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getDialog().getWindow();
        // The width becomes the full display width in pixels, while the height keeps the window's
        // current value.
        dialogWindow.setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        dialogWindow.setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.imm_AnimUp);
    }

    /**
     * Returns a new dialog; a ShareListener must be attached with setShareListener for button taps
     * to reach the caller.
     */
    public static ShareMeetingDialog newInstance(Context c, Bundle args) {
        ShareMeetingDialog dlg = new ShareMeetingDialog();

        return dlg;
    }

    private void readTag(){
        tag = getTag();
        // The tag is logged at error level on each activity creation.
        Log.e(TAG, "mTag="+tag);
    }

    /**
     * One callback per button, each invoked after dismiss has been called.
     */
    public interface ShareListener{
        void onQqShare();
        void onWeixinShare();
        void onCopyShare();
        void onCancel();
    }


    public void setShareListener(ShareListener listener){
        this.listener = listener;
    }

}
