/*
 * Client-side entry point that drives the glasses through UsbService over a bound AIDL interface.
 * A single instance is built by init, and its constructor creates a main-looper handler and starts
 * and binds the service. Once connected, it registers iUsbControlCallback, runs queued runnables,
 * requests device info and watches for binder death. Service callbacks arrive on binder threads
 * and are turned into handler messages, so listener dispatch, key routing and device-info resets
 * happen on the main thread. Device commands first check that the binder is non-null and alive,
 * and otherwise return quietly. Glass screens are made either directly (async) or after a record
 * activity hands back an intent (sync), each by asking the service for a surface.
 */
package cn.valvivia.glass.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;

import app.glass.util.GlassLog;

import glass.internal.screen.AsyncScreen;
import glass.internal.screen.GlassScreen;
import glass.internal.screen.ScreenType;
import glass.internal.screen.SyncScreen;

import cn.valvivia.glass.sdk.core.IScreenCreateCallback;
import cn.valvivia.glass.sdk.core.IUsbControlCallback;
import cn.valvivia.glass.sdk.core.IUsbControlService;
import cn.valvivia.glass.sdk.core.data.ALFaceRect;
import cn.valvivia.glass.sdk.core.data.DeviceType;
import cn.valvivia.glass.sdk.core.data.GlassDeviceInfo;
import cn.valvivia.glass.sdk.core.listener.CreateScreenCallback;
import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener;
import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener.UsbState;
import cn.valvivia.glass.sdk.core.listener.IFactoryTestResultCallback;
import cn.valvivia.glass.sdk.core.listener.ITouchPadListener;
import cn.valvivia.glass.sdk.core.service.UsbService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sdk的核心入口，默认设备类型是AR9
 * 如果是ARX，使用init(context, DeviceType.ARX)来声明。
 */
public class ALGlassSDK implements IGlassSDK, Handler.Callback {

  public static final String ACTION_RECORD = "cn.valvivia.glass.sdk.Record";

  public Context mContext;

  /**
   * Written once under the class lock in init and read without locking by getInstance; volatile
   * makes the fully built object visible to other threads. It stays null until init runs.
   */
  public static volatile ALGlassSDK instance;

  public static final int WHAT_BIND_SERVICE = 1;
  public static final int WHAT_USB_STATE_CHANGE =  2;
  public static final int WHAT_KEY_DOWN = 3;
  public static final int WHAT_KEY_FACTORY_TEST_RESULT = 4;

  public Handler mHandler;
  public GlassScreen mScreen;
  /**
   * Held weakly so a pending sync request does not keep the caller alive; if the callback is
   * collected, the result is dropped.
   */
  public WeakReference<CreateScreenCallback> mSyncCallback;

  /**
   * A set, so registering the same listener twice has no effect; its iteration order is not
   * defined.
   */
  public Set<IDeviceStateListener> deviceStateListeners = new HashSet<IDeviceStateListener>();
  /**
   * Kept in insertion order because only the last entry receives key events; guarded by
   * mTouchSync.
   */
  public ArrayList<ITouchPadListener> mTouchPadListeners = new ArrayList<ITouchPadListener>();
  public IUsbControlService mUsbService; //设备的USB服务端
  public GlassDeviceInfo mGlassDeviceInfo = new GlassDeviceInfo();
  public Object mTouchSync = new Object();
  /**
   * Sets the size of created screens and, when ARX, the device type recorded on connect.
   */
  public DeviceType mDefaultDeviceType = DeviceType.AR9;
  /**
   * Drained first-in first-out by processRunnable when the service connects.
   */
  public List<Runnable> mWaiteProcessRunnable = new ArrayList<Runnable>();

  /**
   * Binding is asynchronous, so mUsbService stays null and guarded calls do nothing until
   * onServiceConnected runs.
   */
  public ALGlassSDK(Context context) {
    mHandler = new Handler(Looper.getMainLooper(), this);
    this.mContext = context;
    bindService();
  }

  public static ALGlassSDK getInstance() {
    return instance;
  }

  /**
   * Only the most recently added listener sees the key; earlier ones are not consulted even if it
   * returns false.
   */
  private boolean onKeyDown(int key) {
    synchronized (mTouchSync) {
      //交给最后添加的ITouchPadListener处理
      if (mTouchPadListeners.size() > 0) {
        return mTouchPadListeners.get(mTouchPadListeners.size() - 1).onKeyEvent(key);
      }
    }
    return false;
  }

  /**
   * 推荐初始化使用此方法，尽早调用
   */
  public static void init(Context context) {
    // Double-checked locking: only the first call builds the instance, so later calls, including
    // ones naming another device type, are ignored.
    if (instance == null) {
      synchronized (ALGlassSDK.class) {
        if (instance == null) {
          instance = new ALGlassSDK(context.getApplicationContext());
        }
      }
    }
  }

  /**
   * 指定默认设备类型初始化
   */
  public static void init(Context context, DeviceType defaultDeviceType) {
    if (instance == null) {
      synchronized (ALGlassSDK.class) {
        if (instance == null) {
          // As in init(Context), the application context is kept instead of the given context.
          instance = new ALGlassSDK(context.getApplicationContext(), defaultDeviceType);
        }
      }
    }
  }

  public ALGlassSDK(Context context, DeviceType defaultDeviceType) {
    this(context);
    this.mDefaultDeviceType = defaultDeviceType;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case WHAT_KEY_FACTORY_TEST_RESULT:
        // Only listeners that also implement IFactoryTestResultCallback get the result; arg1
        // carries the status and obj the bytes.
        for (IDeviceStateListener deviceStateListener : deviceStateListeners) {
          if (deviceStateListener instanceof IFactoryTestResultCallback) {
            ((IFactoryTestResultCallback) deviceStateListener).onTestResult(msg.arg1, (byte[]) msg.obj);
          }
        }
        break;
      case WHAT_BIND_SERVICE:
        bindService();
        return true;

      case WHAT_USB_STATE_CHANGE:
        // obj is the boxed state ordinal and arg1 the device type ordinal, both set in
        // onUsbStateChange; a value outside the enum range throws here.
        UsbState usbState = UsbState.values()[(Integer) msg.obj];
        if (usbState == UsbState.CONNECTED) {
          // An ARX default overrides the reported type, so arg1 is used only for other defaults;
          // serial and version then come back through onUpdateSnAndVersion.
          if (mDefaultDeviceType == DeviceType.ARX) {
            mGlassDeviceInfo.setDeviceType(DeviceType.ARX);
          } else {
            mGlassDeviceInfo.setDeviceType(DeviceType.values()[msg.arg1]);
          }

          queryDeviceInfo();
        }
        // Detach wipes the cached info so getGlassInfo does not describe a device that is gone.
        if (usbState == UsbState.DETTACH) {
          mGlassDeviceInfo.clear();
        }
        // Listeners run after the info is updated, so they can read getGlassInfo for the new
        // state.
        for (IDeviceStateListener deviceStateListener : deviceStateListeners) {
          deviceStateListener.onDeviceStateChange(usbState);
        }
        return false;

      case WHAT_KEY_DOWN:
        onKeyDown((Integer) msg.obj);
        break;
    }

    return false;
  }

  @Override
  public boolean isInitFinish() {
    // True only while a bound service binder is alive; a dead binder counts as not ready even
    // before mDeathRecipient clears the field.
    return mUsbService != null && mUsbService.asBinder().isBinderAlive();
  }

  private void bindService() {
    try {
      // Starting before binding keeps the service running as a started service, not only while
      // bound.
      Intent startIntent = new Intent(mContext, UsbService.class);
      mContext.startService(startIntent);
      mContext.bindService(startIntent, new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
          // Order matters: mUsbService is set first so the guarded calls below pass, and the
          // callback is registered before queryDeviceInfo so its reply reaches
          // iUsbControlCallback.
          mUsbService = IUsbControlService.Stub.asInterface(iBinder);
          registerControlCallback();
          //执行等待中的命令
          processRunnable();
          //读取当前设备的信息
          queryDeviceInfo();
          try {
            // Death is handled by mDeathRecipient; onServiceDisconnected below does nothing.
            mUsbService.asBinder().linkToDeath(mDeathRecipient, 0);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
      }, Context.BIND_AUTO_CREATE);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void setSN(String sn) {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.setSN(sn);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setLight(boolean isOpen) {
    // Same guard as the other forwarding methods: a missing or dead binder makes the call a no-op,
    // and a RemoteException is only printed.
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.setLight(isOpen);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setAutoFocus(boolean isUse) {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.setAutoFocus(isUse);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setLCDPower(boolean isOpen) {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.setLCDOpen(isOpen);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setLCDCameraPreview(boolean isOpen) {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.setLCDCameraPreview(isOpen);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setCameraPower(boolean isOpen) {

  }

  @Override
  public void drawFaceRect(List<ALFaceRect> faceRectList) {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.drawFaceRect(faceRectList);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void replaceAsyncScreen(CreateScreenCallback callback) {
    doReplaceAsyncScreen(callback);
  }

  private void doReplaceAsyncScreen(CreateScreenCallback callback) {
    // An existing async screen is reused: its display is reported without asking the service, or
    // failure if it has none. A sync screen is released and replaced.
    if (mScreen != null) {
      if (mScreen.getType() == ScreenType.ASYNC) {
        Display screenDisplay = mScreen.getDisplay();
        if (screenDisplay != null) {
          if (callback != null) callback.onCreateSuccess(screenDisplay);
        } else {
          if (callback != null) callback.onCreateFailed();
        }
        return;
      } else {
        mScreen.release();
      }
    }

    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) {
      if (callback != null) callback.onCreateFailed();
      return;
    }

    try {
      // Screen size comes from the default device type, not the type the connected device reports.
      mScreen = new AsyncScreen(mContext, mDefaultDeviceType.getScreenW(), mDefaultDeviceType.getScreenH());
      mUsbService.createScreenSurface(mScreen.getScreenId(), mScreen.getConfig(), new IScreenCreateCallback.Stub() {
        @Override
        public void createSurface(Surface surface) throws RemoteException {
          // The service calls back on a binder thread; posting moves display creation and the
          // callback onto the main thread.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              if (surface == null) {
                if (callback != null) callback.onCreateFailed();
              } else {
                Display display = mScreen.createDisplay(surface, 0, null);
                if (display != null) {
                  if (callback != null) callback.onCreateSuccess(display);
                } else {
                  if (callback != null) callback.onCreateFailed();
                }
              }
            }
          });
        }
      });
    } catch (RemoteException e) {
      e.printStackTrace();
      if (callback != null) callback.onCreateFailed();
    }
  }

  @Override
  public void replaceSynScreen(CreateScreenCallback callback) {
    // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an activity (init stores the
    // application context). The screen itself is built later, when that activity passes its result
    // intent to onSyncScreenResult.
    Intent intent = new Intent();
    intent.setAction(ACTION_RECORD);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addCategory(Intent.CATEGORY_DEFAULT);

    mContext.startActivity(intent);
    // A second call before the result arrives replaces the stored callback, so only the latest
    // caller is answered.
    mSyncCallback = new WeakReference<>(callback);
  }

  @Override
  public DeviceType getDeviceType() {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return null;

    try {
      int type = mUsbService.getDeviceType();
      // Negative values map to null, as do an unbound service and a remote error; unlike
      // getGlassInfo, this asks the service each time.
      if (type >= 0) {
        return DeviceType.values()[type];
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void onSyncScreenResult(Intent intent) {
    doSyncScreenResult(intent);
  }

  public void doSyncScreenResult(Intent intent) {
    if (mScreen != null) {
      // Unlike the async path, an existing sync screen is not reused: the waiting callback is told
      // it failed and the intent is ignored.
      if (mScreen.getType() == ScreenType.SYNC) {
        if (mSyncCallback != null && mSyncCallback.get() != null) {
          mSyncCallback.get().onCreateFailed();
          // Each branch clears mSyncCallback after notifying, so a callback receives at most one
          // result.
          mSyncCallback = null;
        }
        return;
      } else {
        mScreen.release();
      }
    }

    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) {
      if (mSyncCallback != null && mSyncCallback.get() != null) {
        mSyncCallback.get().onCreateFailed();
        mSyncCallback = null;
      }
      return;
    }

    try {
      mScreen = new SyncScreen(mContext, mDefaultDeviceType.getScreenW(), mDefaultDeviceType.getScreenH());
      mUsbService.createScreenSurface(mScreen.getScreenId(), mScreen.getConfig(), new IScreenCreateCallback.Stub() {
        @Override
        public void createSurface(Surface surface) throws RemoteException {
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              // The result intent from the record activity is handed to the screen along with the
              // surface.
              Display display = mScreen.createDisplay(surface, -1, intent);
              if (display != null) {
                if (mSyncCallback != null && mSyncCallback.get() != null) {
                  mSyncCallback.get().onCreateSuccess(display);
                  mSyncCallback = null;
                }
              } else {
                if (mSyncCallback != null && mSyncCallback.get() != null) {
                  mSyncCallback.get().onCreateFailed();
                  mSyncCallback = null;
                }
              }
            }
          });
        }
      });
    } catch (RemoteException e) {
      e.printStackTrace();
      if (mSyncCallback != null && mSyncCallback.get() != null) {
        mSyncCallback.get().onCreateFailed();
        mSyncCallback = null;
      }
    }
  }

  @Override
  public GlassDeviceInfo getGlassInfo() {
    return mGlassDeviceInfo;
  }

  @Override
  public boolean isConnected() {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return false;

    try {
      // Asks the service live; false also covers an unbound service and remote errors.
      return mUsbService.isConnected();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return false;
  }

  private void registerControlCallback() {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.registerCallback(iUsbControlCallback);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * 请求服务查询设备信息
   */
  @Override
  public void queryDeviceInfo() {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.queryDeviceInfo();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * Its methods run on binder threads; state, key and test events are re-posted to mHandler, while
   * the serial and version update writes mGlassDeviceInfo directly.
   */
  public IUsbControlCallback iUsbControlCallback = new IUsbControlCallback.Stub() {
    @Override
    @Deprecated
    public void onUsbType(int usbType) throws RemoteException {
      //弃用
    }

    @Override
    public void onUsbStateChange(int state, int deviceType) throws RemoteException {
      GlassLog.debug("usb code:" + state);
      // arg1 carries the device type and obj the boxed state, the layout WHAT_USB_STATE_CHANGE
      // unpacks.
      mHandler.obtainMessage(WHAT_USB_STATE_CHANGE, deviceType, 0, state).sendToTarget();
    }

    @Override
    public void onLightStateChange(boolean isOpen) throws RemoteException {
    }

    @Override
    public void onUpdateSnAndVersion(String sn, String version, String serialNo) throws RemoteException {
      // Empty values leave earlier ones in place; serialNo is stored through setUsbType.
      if (!TextUtils.isEmpty(sn)) {
        mGlassDeviceInfo.setSn(sn);
      }

      if (!TextUtils.isEmpty(version)) {
        mGlassDeviceInfo.setVersion(version);
      }

      if (!TextUtils.isEmpty(serialNo)) {
        mGlassDeviceInfo.setUsbType(serialNo);
      }
    }

    @Override
    public void onTouchPadClick(int keycode) throws RemoteException {
      // The keycode travels as obj, which handleMessage unboxes for onKeyDown.
      mHandler.obtainMessage(WHAT_KEY_DOWN, keycode).sendToTarget();
    }

    @Override
    public void onTestResult(int status, byte[] bytes) throws RemoteException {
      // Status goes in arg1 and the bytes in obj; arg2 is not read.
      mHandler.obtainMessage(WHAT_KEY_FACTORY_TEST_RESULT, status, -1, bytes).sendToTarget();
    }
  };

  public IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      // The field is cleared on the main thread, where the guarded calls read it.
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          // Acts only if the stored binder is still dead, so a live service stored in the meantime
          // is left alone.
          if (mUsbService != null && !mUsbService.asBinder().isBinderAlive()) {
            mUsbService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            mUsbService = null;
          }
        }
      });
    }
  };

  private void processRunnable() {
    // Each runnable is removed before it runs, so ones added while draining also run, in order.
    while (mWaiteProcessRunnable.size() > 0) {
      mWaiteProcessRunnable.remove(0).run();
    }
  }

  public void setTestResult(int status, byte[] bytes) {
    if (mUsbService == null || !mUsbService.asBinder().isBinderAlive()) return;

    try {
      mUsbService.setTestResult(status, bytes);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void registerDeviceStateListener(IDeviceStateListener deviceStateListener) {
    deviceStateListeners.add(deviceStateListener);
  }

  public void unregisterDeviceStateListener(IDeviceStateListener deviceStateListener) {
    deviceStateListeners.remove(deviceStateListener);
  }

  public void addTouchPadListener(ITouchPadListener touchPadListener) {
    synchronized (mTouchSync) {
      // Adding an existing listener keeps its old position, so it does not become the key receiver
      // again.
      if (!mTouchPadListeners.contains(touchPadListener)) {
        mTouchPadListeners.add(touchPadListener);
      }
    }
  }

  public void removeTouchPadListener(ITouchPadListener touchPadListener) {
    synchronized (mTouchSync) {
      // Removing the last entry hands key events to the one added before it.
      if (mTouchPadListeners.contains(touchPadListener)) {
        mTouchPadListeners.remove(touchPadListener);
      }
    }
  }

}
