/*
 * Shows a full-screen loading screen while the glass device connects, then animates a success or
 * failure message and closes itself. A polling runnable on a background HandlerThread checks the
 * SDK connection once a second. Device state callbacks can cancel that poll and settle the result
 * early. Both paths end in relpaceResult, which swaps text and animation on the UI thread and
 * schedules finish. onDestroy stops the poll, quits the thread and unregisters the listener.
 */
package cn.valvivia.glass.sdk.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.glass.util.GlassLog;

import cn.valvivia.glass.sdk.ALGlassSDK;
import cn.valvivia.glass.sdk.core.R;
import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener;
import cn.valvivia.glass.sdk.core.widget.loading.AVLoadingIndicatorView;
import cn.valvivia.glass.sdk.core.widget.loading.animation.AnimationUtils;

public class LoadingActivity extends Activity implements IDeviceStateListener {

    public static final String TAG = "LoadingActivity";

    public final static int MAX_RETRY_COUNT = 30;//重试次数限制

    public HandlerThread mHandlerThread = new HandlerThread("LoadingActivity");
    public Handler mHandler;
    public TextView mLoadingTitle;
    public AVLoadingIndicatorView mLoadingView;
    public int retryCount = 0;
    /**
     * Reports success as soon as the SDK is connected, otherwise reposts itself one second later;
     * retryCount climbs 0 to 30, so the 31st run, about 31 seconds after onCreate, reports
     * failure.
     */
    public Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (ALGlassSDK.getInstance().isConnected()) {
                relpaceResult(true, getConnectSuccessId());
            } else if (retryCount >= MAX_RETRY_COUNT) {
                relpaceResult(false, getConnectFaileId());
            } else {
                mHandler.postDelayed(this, 1000);
                retryCount++;
            }
        }
    };
    public View mLoadingGroup;

    /**
     * Runs on the background handler and closes without a transition after 1500 ms, leaving time
     * for the result animation.
     */
    private void delayFinish() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        }, 1500);
    }

    /**
     * Reads geometry on the calling thread, then posts the UI change. The offset moves the title's
     * center to the group's center: title y 100 and height 40 give 120, group height 400 gives
     * 200, so the shift is 80. Heights are halved with integer division.
     */
    private void relpaceResult(final boolean success, final int titleResId) {
        float titleY = mLoadingTitle.getY();
        final float loadingTitlecenterY = titleY + mLoadingTitle.getHeight() / 2;
        final float groupCenterY = mLoadingGroup.getHeight() / 2;//布局居中位置
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    mLoadingTitle.setText(titleResId);
                    AnimationUtils.replaceSuccess(mLoadingTitle, mLoadingView, groupCenterY - loadingTitlecenterY);
                } else {
                    mLoadingTitle.setText(titleResId);
                    AnimationUtils.replaceFaile(mLoadingTitle, mLoadingView, groupCenterY - loadingTitlecenterY);
                }
                delayFinish();
            }
        });

    }

    /**
     * Resource ids for the shown texts; overriding these in a subclass changes the wording.
     */
    public int getConnectFaileId() {
        return R.string.glassconnectFaile;
    }

    public int getLoadingTitle() {
        return R.string.glassLoadingTitle;
    }

    public int getConnectSuccessId() {
        return R.string.glassconnectSuccess;
    }

    public int getConnectRejectPermissionId() {
        return R.string.glassconnectRejectPermission;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread must be started before getLooper, so polling and delayed finishing run off
        // the UI thread.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission_loading);
        mLoadingTitle = findViewById(R.id.loadingTitle);
        mLoadingView = findViewById(R.id.loadingProgress);
        mLoadingGroup = findViewById(R.id.loadingGroup);
        mLoadingTitle.setText(getLoadingTitle());
        ALGlassSDK.getInstance().registerDeviceStateListener(this);
        mHandler.postDelayed(mTimeOutRunnable, 1000);
        mLoadingView.show();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        GlassLog.debug("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        GlassLog.debug("onPause");
    }



    @Override
    public void onDestroy() {
        mLoadingView.hide();
        // Stops polling after the activity is gone; quitSafely still runs messages already due but
        // drops later ones.
        mHandler.removeCallbacks(mTimeOutRunnable);
        mHandlerThread.quitSafely();
        ALGlassSDK.getInstance().unregisterDeviceStateListener(this);
        super.onDestroy();
    }


    @Override
    public void onDeviceStateChange(UsbState state) {
        String message = "onDeviceStateChange:" + state.toString();
        // ATTACH, DISCONNECTED, BOOTSTART and BOOTSUCCESS leave the poll running. Every other
        // state cancels it and shows a result, and an unplugged device is shown as a rejected
        // permission.
        switch (state) {
            case ATTACH:
                break;
            case DETTACH:
            case PERMISSIONREJECT:
                mHandler.removeCallbacks(mTimeOutRunnable);
                relpaceResult(false, getConnectRejectPermissionId());
                break;
            case CONNECTED:
                mHandler.removeCallbacks(mTimeOutRunnable);
                relpaceResult(true, getConnectSuccessId());
                break;
            case DISCONNECTED:
                break;
            case FAILED:
            case BOOTFAILED:
                mHandler.removeCallbacks(mTimeOutRunnable);
                relpaceResult(false, getConnectFaileId());
                break;
        }
    }

}
