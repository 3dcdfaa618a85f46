/*
 * Runs a shared whiteboard on a SurfaceView. Shapes (Graph objects) are kept per page in
 * mListGraph and painted into an offscreen bitmap, mBitmap, on top of an optional JPG page
 * background. A DrawLoop thread copies that bitmap to the screen each time the static flag mbDraw
 * is set. Incoming packets pass through onRcvRawData, onRcvAllData and onUnitData, which read
 * little-endian int fields (page, user id, graph id, type, payload) and apply them to the graph
 * list. Local touches build graphs in touchDown, touchMove and touchUp, which onGetUnitData
 * serializes for the activity's sendDataMessage. Screen and logical coordinates are linked by
 * mPtScale, the zoom mScale, the pan offsets and a centring pad, and onLayout recomputes these
 * sizes and recreates mBitmap.
 */
package com.gallelor.android.ewb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.MessageUtils;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context passed to every constructor is cast to ActiveMeeting7Activity, so the view can only
 * be hosted by that activity; any other context fails the cast.
 */
public class SurfaceEwb extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Static, so every instance shares these; onLayout sets both to the view width divided by the
     * background width, e.g. 1080 / 2100 ≈ 0.514.
     */
    public static float m_xScale = 0;
    public static float m_yScale = 0;
    private ActiveMeeting7Activity mContext;
    /**
     * Static and volatile, so it is shared by all instances and visible to the draw thread; any
     * state change sets it true, and DrawLoop clears it before calling Draw, so a set made during
     * a frame produces one more frame.
     */
    public  static volatile Boolean mbDraw = true;
    /**
     * Graph state values passed to Graph.setState; touch handling checks for GST_EDIT to decide
     * whether a touch moves a selected graph.
     */
    protected static final int GST_NONE = 0;
    protected static final int GST_CREATE = 1;
    protected static final int GST_EDIT = 2;
    protected static final int GST_SEL = 4;
    private static final String TAG = "SurfaceEwb";
    /////////////////////////////////////GType///////////////////////////////////////////////
    protected static final int GTP_OBJECT = 0;
    /**
     * Type codes serve both as the local tool choice (mCurTool) and as the type field in network
     * packets; createGraph maps the drawable ones to Graph subclasses.
     */
    protected static final int GTP_IMAGE = 1;
    protected static final int GTP_PENTRAIL = 2;
    protected static final int GTP_LINE = 3;
    protected static final int GTP_RECT = 4;
    protected static final int GTP_ROUNDRECT = 5;
    protected static final int GTP_CIRCLE = 6;
    protected static final int GTP_ELLIPSE = 7;
    protected static final int GTP_DEL = 9;
    protected static final int GTP_MOVE = 10;
    protected static final int GTP_REFRESH = 11;
    protected static final int GTP_BMP = 12;
    protected static final int GTP_GROUP = 13;
    protected static final int GTP_PAGE_NUM = 14;
    protected static final int GTP_EMF = 15;
    protected static final int GTP_PENFLAG = 16;
    protected static final int GTP_INDICATOR = 17;
    protected static final int GTP_LASERPEN = 18;
    protected static final int GTP_CursorPEN = 19;
    protected static final int GTP_CLOSE = 20;
    protected static final int GTP_OPENFILE = 21;

    /**
     * When a packet's type field equals this value, onUnitData reads an extra dir value and the
     * real type from the next 8 bytes.
     */
    protected static final int GTP_VerEx = 65535;
    /**
     * Permission bits that notifyPermissionChange ORs together into mPermission.
     */
    public static final int EWB_PMS_NONE = 0x00;
    public static final int EWB_PMS_DRAW = 0x01;   //允许用绘图笔工具
    public static final int EWB_PMS_TURN = 0x02;   //允许控制自己的电子白板的翻页
    public static final int EWB_PMS_SEND = 0x04;   //允许将自己电脑上的ACZ文件展示给别人
    /**
     * Number of toolbar slots; FindPostion stops searching after this many, matching the mBtnWidth
     * * 7 toolbar width set in onLayout.
     */
    private static final int BTNCOUNT = 7;
    private static final int BUTTON = 1001;
    /**
     * These literals start with 0 and are therefore octal in Java; with digits below 8 each value
     * equals its plain reading, e.g. 007 is 7.
     */
    private static final int EWB_NORMAL = 000;
    private static final int EWB_PGDN = 001;
    private static final int EWB_RCVLAST = 002;
    private static final int EWB_DIR = 003;
    private static final int EWB_ADD_PAGE = 004;
    private static final int EWB_FLUSH = 005;
    private static final int EWB_CENTER_POINT = 006;
    private static final int EWB_ROTA = 007;
    private static final int BUTTONCOUNT = 9;
    private static final int BUTTONNHOLD = 15;
    int border;
    /**
     * Filled from the imm_linenum string-array resource in Initialize.
     */
    String[] roomusernum;
    public SurfaceHolder mSurfaceHolder = null;
    /**
     * Buttons tested by hitButton and findButtonById; ClearSurfaceEwb recycles their three bitmaps
     * and then drops the list.
     */
    private List<IAButton> mlistButton = new ArrayList<IAButton>();
    /**
     * Initialize replaces these with a 4:3 size based on the screen height; they are the fallback
     * bitmap size whenever mBkgSizeX or mBkgSizeY is 0.
     */
    private int defaultX = 640;
    private int defaultY = 480;
    /**
     * Logical board size used when no background image supplies its own dimensions;
     * setBackBitmap(null, false) and onLayout fall back to it.
     */
    private int CX_WB = 2100;
    private int CY_WB = 1600;
    /**
     * True while the toolbar is expanded; Draw chooses full toolbar or collapsed toggle from it,
     * and onTouchEvent sends touches to drawing only when it is true and the view is editable.
     */
    private boolean bToolShow = false;
    /**
     * Offscreen page image, RGB_565, sized mBkgSizeX by mBkgSizeY; drawToBitmap fills it and Draw
     * scales it onto the surface at mRealWidth*mScale by mRealHeight*mScale.
     */
    private Bitmap mBitmap = null;
    /**
     * Logical-to-bitmap scale; setScale also copies it into mInfo so new graphs carry it.
     */
    private PointF mPtScale = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mBtnWidth = 0;
    private int mBtnHeight = 0;
    /**
     * Unzoomed on-screen page size: width is the view width and height is mBkgSizeY * mPtScale.y,
     * e.g. 1600 * 0.514 ≈ 822.
     */
    private int mRealWidth = 0;
    private int mRealHeight = 0;
    /**
     * Pixel size of the current background image, or CX_WB/CY_WB when there is none; they size
     * mBitmap and bound vertical panning.
     */
    public  int mBkgSizeX = 0;
    public  int mBkgSizeY = 0;
    /**
     * Current, previous and next page backgrounds; setCurPage shifts them when paging by one so
     * only one new file is decoded.
     */
    private Bitmap mBackBitmap = null;
    private Bitmap mPreBitmap = null;
    private Bitmap mNextBitmap = null;
    /**
     * Path up to and including the last underscore of a page file name; page index p is read from
     * prefix + (p + 1) + ".jpg".
     */
    private String mCurFilePrefix = null;
    private String mCurFilePath = null;
    /**
     * Directory number taken from packets or from the file name in ViewJpgFile; it is echoed in
     * outgoing page and undo packets.
     */
    private long mDir = 0;
    private Bitmap mToolBmp = null;
    private RectF mRectTool = null;
    private Bitmap mToolButtonHideBg = null;
    private Bitmap mToolButtonShowBg = null;
    private Bitmap mToolButtonHide = null;
    private Bitmap mToolButtonShow = null;
    private Bitmap mToolButtonClear = null;
    private Bitmap mToolButtonBack = null;
    private Bitmap mToolButtonLine = null;
    private Bitmap mToolButtonColor = null;
    private Bitmap mToolButtonChange = null;
    private Bitmap mToolButtonClose = null;
    /**
     * Hit area of the show/hide toolbar toggle; onLayout places it at the bottom-left corner, one
     * button in size.
     */
    private RectF mBtnRect = null;
    private int mCurTool = GTP_PENTRAIL;
    /**
     * Graph being drawn between touch down and touch up, or the graph selected with the object
     * tool; null when idle. Draw paints it live on the surface instead of into mBitmap.
     */
    private Graph mCurGraph = null;
    /**
     * Graphs of all pages in one list; drawing filters them by getPageOwenTo against mCurPage.
     */
    private List<Graph> mListGraph = null;
    /**
     * Template info with the current pen colour, width, page and scale; createGraph copies it into
     * each new graph.
     */
    private EwbInfo mInfo = null;
    private int mCurPage = 0;
    private int mCurEwb = 0;
    /**
     * Index into mPenSize (3 selects width 5) and into mPenColors; touchUp cycles both and Draw
     * picks the matching toolbar icon.
     */
    private int mCurPenSize = 3;
    private int mCurPenColor = 0;

    /**
     * Page count of the shown document; setBackBitmap(null, false) sets it to defaultPageCount and
     * then to 0, and ViewJpgFile sets it from the file name.
     */
    private int mPageCount = 20 + 4;  //defaultPageCount
    /**
     * Bitmask rebuilt by notifyPermissionChange.
     */
    private int mPermission = (EWB_PMS_TURN | EWB_PMS_DRAW);
    /**
     * Width of one page slot: the larger of the view width and the zoomed page width. Draw places
     * neighbouring pages this far left and right, and panning is clamped to ±this value.
     */
    int m_nChangeWidth = 0;
    /**
     * DrawLoop runs while this is true; surfaceDestroyed clears it.
     */
    private boolean mbLoop = false;
    /**
     * Set by updateToolView from canUseWeb; chooses between drawing and pan/zoom touch handling
     * and between enabled and disabled toolbar icons.
     */
    private boolean isEditable = false;
    /**
     * True while no whiteboard content has been received or after fresh(2); GetmPermission returns
     * its negation.
     */
    private boolean isBrowser = true;
    public boolean mShareEwbJpg = false;
    /**
     * Ensures the show-surface message 1032 is posted only once until fresh(1) clears it.
     */
    private boolean m_isShowEWBsurface = false;
    Bitmap m_browser = null;
    /**
     * Times of the first and second taps for one-finger double-tap detection; firClick2 and
     * secClick2 do the same for two-finger taps.
     */
    private long firClick = 0;
    private long secClick = 0;
    private long distanceTime = 0;
    private long firClick2 = 0;
    private long secClick2 = 0;
    private final int DOUBLE_CLICK_TIME = 500;
    /**
     * Set when a finger lifts after a pinch; snapToScreen consumes it and skips one page snap so
     * that a zoom does not change page.
     */
    public boolean m_movesuofang = false;
    /**
     * Last point at which a drawing move caused a redraw; moves of 5 px or less do not request a
     * frame.
     */
    private PointF lastpoint = new PointF();
    private int beforeSize = 0;
    private int lastSize = 0;
    /**
     * Logical dirty area collected in onUnitData to auto-pan toward changes; reset to empty after
     * each unit.
     */
    private RectF rectFresh = new RectF(0, 0, 0, 0);
    /**
     * A pen stroke is committed and sent in pieces after mMaxPointCount moves; mPointCount counts
     * moves in the current piece.
     */
    private int mPointCount = 1;
    private int mMaxPointCount = 10;

    /**
     * Sets mbDraw so the first frame is drawn and runs Initialize, which needs the activity for
     * the display size.
     */
    public SurfaceEwb(Context context) {
        super(context);
        mContext = (ActiveMeeting7Activity) context;
        mbDraw = true;
        Initialize();
    }

    public SurfaceEwb(Context context, AttributeSet attrs) {
        super(context, attrs);
        mbDraw = true;
        mContext = (ActiveMeeting7Activity) context;
        Initialize();
    }

    public SurfaceEwb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mbDraw = true;
        mContext = (ActiveMeeting7Activity) context;
        Initialize();
    }

    /**
     * Little-endian encoding, lowest byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}, the
     * order BytesToInt reads back.
     */
    public static byte[] intToBytes(int nValue) {
        byte[] byteArray = new byte[4];
        byteArray[0] = (byte) (0x000000FF & nValue);
        byteArray[1] = (byte) ((0x0000FF00 & nValue) >> 8);
        byteArray[2] = (byte) ((0x00FF0000 & nValue) >> 16);
        byteArray[3] = (byte) ((0xFF000000 & nValue) >> 24);
        return byteArray;
    }

    /**
     * Writes only the low 32 bits, in the same little-endian layout as intToBytes; higher bits of
     * the long are dropped.
     */
    public static byte[] longToBytes(long lValue) {
        byte[] byteArray = new byte[4];
        byteArray[0] = (byte) (0x000000FF & lValue);
        byteArray[1] = (byte) ((0x0000FF00 & lValue) >> 8);
        byteArray[2] = (byte) ((0x00FF0000 & lValue) >> 16);
        byteArray[3] = (byte) ((0xFF000000 & lValue) >> 24);
        return byteArray;
    }

    /**
     * Reads bytes[0..3] as a little-endian int; {0x04, 0x03, 0x02, 0x01} gives 0x01020304 and
     * {0xFF, 0xFF, 0xFF, 0xFF} gives -1. The array must hold at least 4 bytes.
     */
    public static int BytesToInt(byte[] bytes) {
        int nValue = 0;
        nValue |= (bytes[3] & 0xFF);
        nValue <<= 8;
        nValue |= (bytes[2] & 0xFF);
        nValue <<= 8;
        nValue |= (bytes[1] & 0xFF);
        nValue <<= 8;
        nValue |= (bytes[0] & 0xFF);

        return nValue;
    }

    /**
     * Same layout as BytesToInt, but every byte is masked into a long, so the result is unsigned:
     * {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295.
     */
    public static long BytesToLong(byte[] bytes) {
        long lValue = 0;
        lValue |= bytes[3] & 0xFF;
        lValue <<= 8;
        lValue |= bytes[2] & 0xFF;
        lValue <<= 8;
        lValue |= bytes[1] & 0xFF;
        lValue <<= 8;
        lValue |= bytes[0] & 0xFF;
        return lValue;
    }

    /**
     * Rotates about the centre into a new bitmap and recycles the input, so callers must replace
     * their reference with the result; a 90-degree turn swaps width and height. Zero degrees or
     * null returns the input untouched.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || null == bitmap) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return bmp;
    }

    /**
     * Releases every bitmap in its own try block so that one failure does not stop the rest, then
     * drops references and stops the draw thread. Since mbDraw is static, clearing it also affects
     * other instances.
     */
    public void ClearSurfaceEwb() {
        try {
            if (mToolBmp != null && !mToolBmp.isRecycled()) {
                mToolBmp.recycle();
                mToolBmp = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (mToolButtonHide != null && !mToolButtonHide.isRecycled()) {
                mToolButtonHide.recycle();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (mToolButtonShow != null && !mToolButtonShow.isRecycled()) {
                mToolButtonShow.recycle();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (mNextBitmap != null && !mNextBitmap.isRecycled()) {
                mNextBitmap.recycle();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (mPreBitmap != null && !mPreBitmap.isRecycled()) {
                mPreBitmap.recycle();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (mBackBitmap != null && !mBackBitmap.isRecycled()) {
                mBackBitmap.recycle();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (m_browser != null && !m_browser.isRecycled()) {
                m_browser.recycle();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The first exception, such as a null bitmap, ends the loop and leaves the remaining
            // buttons' bitmaps unrecycled.
            for (int i = 0; i < mlistButton.size(); i++) {
                mlistButton.get(i).getBitmapNormal().recycle();
                mlistButton.get(i).getBitmapFocus().recycle();
                mlistButton.get(i).getBitmapDisable().recycle();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            mlistButton = null;
            mSurfaceHolder = null;
            mBitmap = null;
            mPtScale = null;
            mBackBitmap = null;
            mNextBitmap = null;
            mPreBitmap = null;
            mToolBmp = null;
            mRectTool = null;
            mToolButtonHide = null;
            mToolButtonShow = null;
            mBtnRect = null;
            mCurGraph = null;
            mListGraph = null;
            mInfo = null;
            roomusernum = null;
            m_browser = null;
            mbDraw = false;
            if (myThread != null) {
                myThread.stop();
                myThread = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draw thread started by surfaceCreated; ClearSurfaceEwb stops it.
     */
    private Thread myThread = null;
    private int defaultPageCount = 20 + 4;

    /**
     * Re-registers this callback on a fresh holder and starts a new DrawLoop; setting mbDraw makes
     * the first pass draw immediately.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != mSurfaceHolder)
            mSurfaceHolder.removeCallback(this);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mbLoop = true;
        mbDraw = true;
        myThread = new Thread(new DrawLoop());
        myThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Only stops the loop flag; the thread exits at its next check, within about one 20 ms sleep.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mbLoop = false;
    }

    /**
     * Polls every 20 ms and draws only when mbDraw is set. The holder is read into a local first
     * so that ClearSurfaceEwb nulling the field ends the loop instead of failing inside it.
     */
    private class DrawLoop implements Runnable {

        @Override
        public void run() {
            while (mbLoop) {
                SurfaceHolder holder = mSurfaceHolder;
                if (holder == null) {
                    return;
                }
                // Drawing holds the holder's lock and, through the synchronized Draw, this view's
                // lock too.
                synchronized (holder) {
                    if (mbDraw) {
                        mbDraw = false;
                        Draw();
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one frame: background colour, the previous page to the left, mBitmap in the middle,
     * the next page to the right, the in-progress graph and the toolbar. It returns early when
     * there is no holder or no mBitmap; the canvas is posted in finally only if the lock
     * succeeded.
     */
    public synchronized void Draw() {
        if (null == mSurfaceHolder || null == mBitmap) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = mSurfaceHolder.lockCanvas();
            if (null == canvas) {
                return;
            }
            int bg = getResources().getColor(R.color.imm_color_ewb_bkg);
            canvas.drawColor(bg);
            // Centres the zoomed page when it is narrower than the view: view 1080, mRealWidth
            // 1080 and mScale 0.8 give (1080 - 864) / 2 = 108; a wider page gives 0.
            int xPad = (int) (getWidth() - mRealWidth * mScale) / 2 > 0 ?
                    (int) (getWidth() - mRealWidth * mScale) / 2 : 0;
            int yPad = (int) (getHeight() - mRealHeight * mScale) / 2 > 0 ?
                    (int) (getHeight() - mRealHeight * mScale) / 2 : 0;
            Rect rectSrc = null;
            Rect rectBitmap = null;
            Rect rectDes = null;
            // rectSrc comes from mBackBitmap's size and is also used as the source rect for the
            // neighbour pages; when it is null, drawBitmap uses the whole source image.
            if (mBackBitmap != null) {
                rectSrc = new Rect(0, 0, mBackBitmap.getWidth(),
                        mBackBitmap.getHeight());
            } else {
                rectSrc = null;
            }
            if (mBitmap != null) {
                rectBitmap = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());

            } else {
                rectBitmap = null;
            }

            if (mBackBitmap == null) {
                Logger.logInfo(TAG, "dana mBackBitmap null");
            }
            if (mBitmap == null) {
                Logger.logInfo(TAG, "dana mBitmap null");
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            int noffset = 0;
			// With view width 1080 and mScale 1.5 the zoomed page is 1620 wide, so each page slot
			// becomes 1620; unzoomed it stays 1080.
			if(getWidth()<(int) ((mRealWidth * mScale)))
				m_nChangeWidth = (int) ((mRealWidth * mScale));
			else
				m_nChangeWidth = getWidth();
            noffset = m_nChangeWidth;
            if (!isEditable) {

                // Neighbour pages are drawn only in view mode so that horizontal panning can slide
                // them in; the first page has no left neighbour and the last has no right one.
                if (mCurPage > 0 && mPreBitmap != null) {

                    rectDes = new Rect(-1 * noffset + xPad - mOffsetX,
                            yPad - mOffsetY,
                            -1 * noffset
                                    + (int) (mRealWidth * mScale)
                                    + xPad - mOffsetX,
                            (int) (mRealHeight * mScale) + yPad - mOffsetY);
                    canvas.drawBitmap(mPreBitmap, rectSrc, rectDes, paint);
                }
            }
            rectDes = new Rect(-mOffsetX + xPad, -mOffsetY + yPad,
                    (int) (mRealWidth * mScale) - mOffsetX + xPad,
                    (int) (mRealHeight * mScale) - mOffsetY + yPad);
            Logger.logInfo("SurfaceEwb", "draw() left:" + rectDes.left
                    + " rectDes.top:" + rectDes.top + " rectDes.right:" + rectDes.right + " rectDes.bottom:" + rectDes.bottom);

            canvas.drawBitmap(mBitmap, rectBitmap, rectDes, paint);
            if (!isEditable) {
                if (mCurPage < mPageCount - 1 && mNextBitmap != null) {

                    rectDes = new Rect(noffset + xPad - mOffsetX,
                            yPad - mOffsetY,
                            noffset
                                    + (int) (mRealWidth * mScale)
                                    + xPad - mOffsetX,
                            (int) (mRealHeight * mScale) + yPad - mOffsetY);
                    canvas.drawBitmap(mNextBitmap, rectSrc, rectDes, paint);

                }
            }
            // The live graph is in logical coordinates, so it is drawn through a matrix of
            // mPtScale*mScale followed by the pan and pad translation. The matrix is reset
            // afterwards so the toolbar draws in screen coordinates; bitmap graphs are skipped
            // here.
            if (null != mCurGraph && mCurGraph.getInfo().getType() != GTP_BMP) {
                Matrix matrix = new Matrix();
                matrix.postScale(mPtScale.x * mScale, mPtScale.y * mScale);
                matrix.postTranslate(xPad - mOffsetX, yPad - mOffsetY);
                canvas.setMatrix(matrix);
                if (mCurGraph.getInfo().getPageOwenTo() == mCurPage) {
                    mCurGraph.draw(canvas);
                }
                matrix.reset();
                canvas.setMatrix(matrix);
            }
            paint = new Paint();

            paint.setColor(0xffff0000);
            paint.setStrokeWidth(3f);
            paint.setStyle(Paint.Style.STROKE);
            // Toolbar icons are decoded on each frame: in edit mode they show the current pen
            // width and colour, and in view mode the disabled set is used.
            if (bToolShow) {
                if (isEditable) {
                    // Pen size indexes 0 to 6 pick the icon for widths 1, 2, 3, 5, 8, 12 and 16,
                    // matching mPenSize.
                    if(mCurPenSize == 0)
                        mToolButtonLine = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn_line_1);
                    else if(mCurPenSize == 1)
                        mToolButtonLine = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn_line_2);
                    else if(mCurPenSize == 2)
                        mToolButtonLine = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn_line_3);
                    else if(mCurPenSize == 3)
                        mToolButtonLine = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn_line_5);
                    else if(mCurPenSize == 4)
                        mToolButtonLine = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn_line_8);
                    else if(mCurPenSize == 5)
                        mToolButtonLine = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn_line_12);
                    else if(mCurPenSize == 6)
                        mToolButtonLine = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn_line_16);

                    // Colour index 0 to 8 selects the icon for mPenColors[mCurPenColor]; other
                    // values keep the previous icon.
                    if (mCurPenColor == 0) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn__color_blue);
                    }
                    if (mCurPenColor == 1) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn__color_black);
                    }
                    if (mCurPenColor == 2) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn__color_gray);
                    }
                    if (mCurPenColor == 3) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn__color_red);
                    }
                    if (mCurPenColor == 4) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn__color_orange);
                    }
                    if (mCurPenColor == 5) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(),
                                R.drawable.imm_ewb_btn__color_bluelight);
                    }
                    if (mCurPenColor == 6) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn__color_yellow);
                    }
                    if (mCurPenColor == 7) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn__color_green);
                    }
                    if (mCurPenColor == 8) {
                        mToolButtonColor = BitmapFactory.decodeResource(
                                getResources(), R.drawable.imm_ewb_btn__color_porple);
                    }

                    mToolButtonClear = BitmapFactory.decodeResource(
                            getResources(), R.drawable.imm_ewb_btn_clear);
                    mToolButtonBack = BitmapFactory.decodeResource(
                            getResources(), R.drawable.imm_ewb_btn_back);

                    mToolButtonClose = BitmapFactory.decodeResource(
                            getResources(), R.drawable.imm_ewb_btn_close);
                } else {

                    mToolButtonClear = BitmapFactory.decodeResource(
                            getResources(), R.drawable.imm_ewb_btn_clear_disable);
                    mToolButtonBack = BitmapFactory.decodeResource(
                            getResources(), R.drawable.imm_ewb_btn_back_disable);
                    mToolButtonLine = BitmapFactory.decodeResource(
                            getResources(), R.drawable.imm_ewb_btn_line_disable);
                    mToolButtonColor = BitmapFactory.decodeResource(
                            getResources(),
                            R.drawable.imm_ewb_btn__color_disable);
                    mToolButtonClose = BitmapFactory.decodeResource(
                            getResources(), R.drawable.imm_ewb_btn_close_disable);
                }


                rectSrc = new Rect(0, 0, mToolBmp.getWidth(), mToolBmp.getHeight());
                RectF tmpRect = new RectF(mBtnRect);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // Buttons are laid out left to right, each shifted by the width of the show icon;
                // the order Show, Clear, Back, Line, Color, Change, Close matches FindPostion
                // slots 1 to 7 handled in touchUp.
                canvas.drawBitmap(mToolButtonShowBg, null, mRectTool, paint);
                canvas.drawBitmap(mToolButtonShow, null, mBtnRect, paint);
                tmpRect.offset(mToolButtonShow.getWidth(), 0);

                canvas.drawBitmap(mToolButtonClear, null, tmpRect, paint);
                tmpRect.offset(mToolButtonShow.getWidth(), 0);

                canvas.drawBitmap(mToolButtonBack, null, tmpRect, paint);
                tmpRect.offset(mToolButtonShow.getWidth(), 0);
                canvas.drawBitmap(mToolButtonLine, null, tmpRect, paint);
                tmpRect.offset(mToolButtonShow.getWidth(), 0);
                canvas.drawBitmap(mToolButtonColor, null, tmpRect, paint);
                tmpRect.offset(mToolButtonShow.getWidth(), 0);

                canvas.drawBitmap(mToolButtonChange, null, tmpRect, paint);
                tmpRect.offset(mToolButtonShow.getWidth(), 0);
                canvas.drawBitmap(mToolButtonClose, null, tmpRect, paint);
                tmpRect.offset(mToolButtonShow.getWidth(), 0);


            } else {
                // Collapsed toolbar: only the toggle background and icon are drawn, stretched into
                // mBtnRect.
                rectSrc = new Rect((int) mBtnRect.left, (int) mBtnRect.top,
                        (int) mBtnRect.right, (int) mBtnRect.bottom);

                rectDes = new Rect(0, 0, mToolButtonHide.getWidth(),
                        mToolButtonHide.getHeight());
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                rectSrc.set(0, mHeight - mToolButtonHide.getHeight() / 2,
                        mToolButtonHide.getWidth() / 2, mHeight );
                canvas.drawBitmap(mToolButtonHideBg, rectDes, mBtnRect, paint);
                canvas.drawBitmap(mToolButtonHide, rectDes, mBtnRect, paint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != canvas) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
    /**
     * Logical to device: each edge is scaled and offset by mInfo, then zoomed by mScale and
     * padded. The pan offset is not subtracted, so the result is a position within the zoomed
     * page; onUnitData compares it with mOffsetX itself. The argument is changed in place and
     * returned.
     */
    public RectF LPtoDPRect(RectF rect) {
        int xPad = (int) (getWidth() - mRealWidth * mScale) / 2 > 0 ? (int) (getWidth() - mRealWidth
                * mScale) / 2
                : 0;
        int yPad = (int) (getHeight() - mRealHeight * mScale) / 2 > 0 ? (int) (getHeight() - mRealHeight
                * mScale) / 2
                : 0;

        rect.left = (rect.left * mInfo.getScaleX() + mInfo.getOffPoint().x)
                * mScale + xPad;
        rect.right = (rect.right * mInfo.getScaleX() + mInfo.getOffPoint().x)
                * mScale + xPad;
        rect.top = (rect.top * mInfo.getScaleY() + mInfo.getOffPoint().y)
                * mScale + yPad;
        rect.bottom = (rect.bottom * mInfo.getScaleY() + mInfo.getOffPoint().y)
                * mScale + yPad;
        return rect;
    }
    /**
     * Integer form of the conversion above; each edge is truncated after scaling.
     */
    public Rect LPtoDPRect(Rect rect) {
        int xPad = (int) (getWidth() - mRealWidth * mScale) / 2 > 0 ? (int) (getWidth() - mRealWidth
                * mScale) / 2
                : 0;
        int yPad = (int) (getHeight() - mRealHeight * mScale) / 2 > 0 ? (int) (getHeight() - mRealHeight
                * mScale) / 2
                : 0;

        rect.left = (int) ((rect.left * mInfo.getScaleX() + mInfo.getOffPoint().x)
                * mScale)
                + xPad;
        rect.right = (int) ((rect.right * mInfo.getScaleX() + mInfo.getOffPoint().x)
                * mScale)
                + xPad;
        rect.top = (int) ((rect.top * mInfo.getScaleY() + mInfo.getOffPoint().y)
                * mScale)
                + yPad;
        rect.bottom = (int) ((rect.bottom * mInfo.getScaleY() + mInfo
                .getOffPoint().y) * mScale)
                + yPad;
        return rect;
    }
    /**
     * Device to logical: subtracts mInfo's offset, divides by its scale, removes the pad and
     * divides by mScale. With offset 0, scale 0.5, pad 0 and mScale 1, a left edge of 100 becomes
     * 200. The argument is changed in place.
     */
    public RectF DPtoLPRect(RectF rect) {
        int xPad = (int) (getWidth() - mRealWidth * mScale) / 2 > 0 ? (int) (getWidth() - mRealWidth
                * mScale) / 2
                : 0;
        int yPad = (int) (getHeight() - mRealHeight * mScale) / 2 > 0 ? (int) (getHeight() - mRealHeight
                * mScale) / 2
                : 0;

        rect.left = ((rect.left - mInfo.getOffPoint().x) / mInfo.getScaleX() - xPad)
                / mScale;
        rect.right = ((rect.right - mInfo.getOffPoint().x) / mInfo.getScaleX() - xPad)
                / mScale;
        rect.top = ((rect.top - mInfo.getOffPoint().y) / mInfo.getScaleY() - yPad)
                / mScale;
        rect.bottom = ((rect.bottom - mInfo.getOffPoint().y) / mInfo.getScaleY() - yPad)
                / mScale;

        return rect;
    }
    /**
     * Integer form of DPtoLPRect; each edge is truncated after the division.
     */
    public Rect DPtoLPRect(Rect rect) {
        int xPad = (int) (getWidth() - mRealWidth * mScale) / 2 > 0 ? (int) (getWidth() - mRealWidth
                * mScale) / 2
                : 0;
        int yPad = (int) (getHeight() - mRealHeight * mScale) / 2 > 0 ? (int) (getHeight() - mRealHeight
                * mScale) / 2
                : 0;

        rect.left = (int) (((rect.left - mInfo.getOffPoint().x) / mInfo.getScaleX() - xPad)
                / mScale);
        rect.right = (int) (((rect.right - mInfo.getOffPoint().x) / mInfo.getScaleX() - xPad)
                / mScale);
        rect.top = (int) (((rect.top - mInfo.getOffPoint().y) / mInfo.getScaleY() - yPad)
                / mScale);
        rect.bottom = (int) (((rect.bottom - mInfo.getOffPoint().y) / mInfo.getScaleY() - yPad)
                / mScale);

        return rect;
    }
    /**
     * Recursively tests slots 1 to BTNCOUNT along the bottom strip, each mBtnWidth wide, and
     * returns the 1-based slot or -1. With mBtnWidth 100 and mHeight 800, the point (250, 780)
     * falls in slot 3 (x 200 to 300).
     */
    public int FindPostion(PointF pt, int index) {
        RectF rectTemp = new RectF((index - 1) * mBtnWidth, mHeight
                - mBtnHeight, mBtnWidth * index, mHeight);
        if (index > BTNCOUNT) {
            return -1;
        }
        if (rectTemp.contains(pt.x, pt.y)) {
            return index;
        }

        return FindPostion(pt, index + 1);
    }

    /**
     * Returns the id of the first button whose area holds the point, or -1 when none does.
     */
    public int hitButton(PointF pt) {
        int nID = -1;

        for (IAButton button : mlistButton) {
            if (button.hitPoint(pt)) {

                nID = button.getId();
                break;
            }
        }
        return nID;
    }

    /**
     * The first 4 bytes give the message type. Type 2 carries a full snapshot read by
     * onRcvAllData, and types 0 and 5 carry a single unit; other types are ignored, and so is
     * everything while layoutMode2 is non-zero.
     */
    public synchronized void onRcvRawData(byte[] bytes, int len)
            throws Exception {
        if (len < 4) {
            Logger.logInfo("ewb", "surfaceEwb onRcvRawData before, len<4");
            return;
        }
        // Both checks are needed so that the arraycopy calls cannot read past the buffer.
        if (bytes == null || len > bytes.length) {
            return;
        }
        byte[] tmp = new byte[4];
        System.arraycopy(bytes, 0, tmp, 0, 4);
        int type = BytesToInt(tmp);
        int len1 = len - 4;
        byte[] obj = new byte[len1];
        System.arraycopy(bytes, 4, obj, 0, len1);

        switch (type) {
            case 2: {
                if (ActiveMeeting7Activity.layoutMode2 != 0) {
                    break;
                }
                onRcvAllData(obj, len1);
                drawToBitmap();
                // A snapshot longer than 21 bytes ends browser mode; the first time, the activity
                // is set to full screen and message 2000 is posted.
                if (len > 21) {
                    if (isBrowser) {
                        ActiveMeeting7Activity.instance.fullScreen = true;
                        Message msg = MessageUtils.obtainMessage(
                                ActiveMeeting7Activity.uiHandler,
                                2000);
                        ActiveMeeting7Activity.uiHandler.sendMessage(msg);
                    }
                    isBrowser = false;
                }
            }
            break;
            case 0:
            case 5: {
                if (ActiveMeeting7Activity.layoutMode2 != 0) {
                    break;
                }
                onUnitData(obj, len1);
                //处理收到ewb消息时，菜单的显示问题。
                if (len > 28) {
                    isBrowser = false;
                    if (!m_isShowEWBsurface && mContext.currentMode != 1) {
                        m_isShowEWBsurface = true;
                        mContext.currentMode = 1;
                        ActiveMeeting7Activity.uiHandler.sendEmptyMessageDelayed(1032, 200);
                    }
                }
            }
            break;
        }
    }

    /**
     * Snapshot layout: an int count, then for each unit an int length followed by that many bytes
     * for onUnitData. Two units of 20 and 24 bytes take 4 + 4 + 20 + 4 + 24 = 56 bytes. Parsing
     * stops at the first truncated entry.
     */
    public void onRcvAllData(byte[] bytes, int len) {
        Logger.logInfo("ewb", "onRcvAllData");
        if (bytes == null || len < 4 || len > bytes.length) {
            return;
        }
        int nLen = 0;
        int nNum = 0;
        byte[] tmp = new byte[4];
        System.arraycopy(bytes, nLen, tmp, 0, 4);
        nNum = BytesToInt(tmp);
        nLen += 4;
        for (int i = 0; i < nNum; i++) {
            // len
            if (len - nLen < 4) {
                break;
            }
            System.arraycopy(bytes, nLen, tmp, 0, 4);
            nLen += 4;
            int len1 = BytesToInt(tmp);
            // A negative length or one larger than the rest of the buffer ends parsing instead of
            // overrunning it.
            if (len1 < 0 || len1 > len - nLen) {
                break;
            }
            nLen += len1;

            byte[] buf = new byte[len1];
            System.arraycopy(bytes, nLen - len1, buf, 0, len1);
            onUnitData(buf, len1);
        }
    }

    /**
     * Reads a 16-byte header (page, uid, id, type) and dispatches on type: delete, refresh, page
     * change, move, or create/update a graph. It returns false for malformed input. After a change
     * it auto-pans so the changed area is visible and requests a frame.
     */
    public synchronized Boolean onUnitData(byte[] bytes, int len) {
        byte[] tmp = new byte[4];
        int type, page, uid, id;
        Boolean bErase = false;
        if (bytes == null || len < 16 || len > bytes.length) {
            return false;
        }
        System.arraycopy(bytes, 0, tmp, 0, 4);
        page = BytesToInt(tmp);
        System.arraycopy(bytes, 4, tmp, 0, 4);
        uid = BytesToInt(tmp);
        System.arraycopy(bytes, 8, tmp, 0, 4);
        id = BytesToInt(tmp);
        System.arraycopy(bytes, 12, tmp, 0, 4);
        type = BytesToInt(tmp);
        int index = 16;
        // Extended header: 4 unsigned bytes of dir, then the real type, so the payload starts at
        // byte 24. Later branches see the real type; the GTP_VerEx test below matches only if that
        // inner type is GTP_VerEx again.
        if (type == GTP_VerEx) {
            if (len - index < 8) {
                return false;
            }
            System.arraycopy(bytes, index, tmp, 0, 4);
            index += 4;
            mDir = BytesToLong(tmp);
            System.arraycopy(bytes, index, tmp, 0, 4);
            index += 4;
            type = BytesToInt(tmp);
        }
        // Delete body: a count, then (uid, id) pairs of 8 bytes each. The count is cut to what
        // fits, so 20 remaining bytes allow at most 2 pairs. Each removed graph's area is added to
        // rectFresh, and the bitmap is redrawn once after the last pair.
        if (type == GTP_DEL) {
            if (len - index < 4) {
                return false;
            }
            System.arraycopy(bytes, index, tmp, 0, 4);// count
            index += 4;
            int num = BytesToInt(tmp);
            if (num > (len - index) / 8) {
                num = (len - index) / 8;
            }
            for (int i = 0; i < num; i++) {
                System.arraycopy(bytes, index, tmp, 0, 4);// uid
                index += 4;
                uid = BytesToInt(tmp);
                System.arraycopy(bytes, index, tmp, 0, 4);// id
                index += 4;
                id = BytesToInt(tmp);
                // Type -1 matches a graph of any type with that user and graph id.
                int index1 = find(mListGraph, uid, id, -1);
                if (index1 >= 0) {
                    RectF rectDel = mListGraph.get(index1).getRect();
                    rectFresh.union((int) rectDel.left, (int) rectDel.top,
                            (int) rectDel.right, (int) rectDel.bottom);
                    // Drops the live reference so Draw no longer paints a graph that was deleted
                    // remotely.
                    if (mListGraph.get(index1) == mCurGraph) {
                        mCurGraph = null;
                    }
                    mListGraph.remove(index1);
                }
                if (i == num - 1) {
                    drawToBitmap();
                }
            }
        } else if (type == GTP_REFRESH) {
            // The single mode byte goes to fresh (0 clears the current page, 1 closes, 2 resets to
            // browser mode); this returns before the auto-pan code.
            if (len <= index) {
                return false;
            }
            fresh(bytes[index]);
            return true;
        } else if (type == GTP_PAGE_NUM || type == GTP_VerEx) {
            // Page body: dir, name length, then the name bytes decoded with the platform charset.
            // The name is remembered only if it contains the decimal dir. mShareEwbJpg is set
            // first because ViewJpgFile returns without it.
            if (type == GTP_PAGE_NUM) {
                if (len - index < 8) {
                    return false;
                }
                System.arraycopy(bytes, index, tmp, 0, 4);
                index += 4;
                mDir = BytesToInt(tmp);
                System.arraycopy(bytes, index, tmp, 0, 4);
                index += 4;
                int nLenTmp = BytesToInt(tmp);
                if (nLenTmp > 0 && nLenTmp <= len - index) {
                    String szTmp = new String(bytes, index, nLenTmp);
                    if (szTmp.contains(String.format("%d", mDir))) {
                        mCurFilePath = szTmp;
                        mContext.rememberFolder(szTmp);
                        Logger.logVerbose(TAG, szTmp);
                    }
                    mShareEwbJpg = true;
                    ViewJpgFile(szTmp, false);
                }
            }
            // setCurPage(int) loads the neighbour backgrounds and redraws; it is skipped when the
            // page is already current.
            if (mCurPage != page) {
                setCurPage(page);
            }
            drawToBitmap();
        } else if (type == GTP_MOVE) {
            // moves are not applied here
        } else {
            // An existing graph with the same user, id and type is updated in place. Its old area
            // is erased from mBitmap first, and bErase keeps it from being added twice. Otherwise
            // a new graph is created; types createGraph does not know give null and are ignored.
            int index1 = find(mListGraph, uid, id, type);
            Graph graph = null;
            if (index1 >= 0) {
                RectF rectTemp = mListGraph.get(index1).getRect();
                // The border is the negative line width, so inset grows the rect by half the width
                // on each side: width 6 gives inset(-3, -3).
                int border = -mListGraph.get(index1).getInfo().getLineWidth();
                rectTemp.inset(border / 2, border / 2);
                rectFresh.union((int) rectTemp.left, (int) rectTemp.top,
                        (int) rectTemp.right, (int) rectTemp.bottom);
                graph = mListGraph.get(index1);
                erasePartFromBitmap(graph, false);
                bErase = true;
            } else {
                graph = createGraph(type);
            }
            if (graph != null && len > index) {
                int len1 = len - index;
                byte[] bytes2 = new byte[len1];
                System.arraycopy(bytes, index, bytes2, 0, len1);
                // The graph parses its own payload; if that gives no points the unit is dropped
                // before it is added to the list.
                graph.onNetData(0, page, uid, id, bytes2, len1);
                if (graph.points.size() == 0) {
                    return false;
                }
                if (graph != null && !bErase) {
                    mListGraph.add(graph);
                }
                // Graphs for another page are stored but not drawn, and the method returns before
                // auto-panning.
                if (mCurPage != page) {

                    return true;
                } else {
                    drawPartToBitmap(graph, false);
                    RectF rectTemp = graph.getRect();
                    int border = -graph.getInfo().getLineWidth();
                    rectTemp.inset(border / 2, border / 2);
                    rectFresh.union((int) rectTemp.left, (int) rectTemp.top,
                            (int) rectTemp.right, (int) rectTemp.bottom);
                }
            }

        }
        // Auto-pan: the dirty area gets a 5-unit margin and is turned into zoomed page
        // coordinates. When its right edge is past the view, mOffsetX grows to show it, capped at
        // page width minus view width. With mScale 2, mPtScale 0.514 and width 1080, the cap is
        // 2160 - 1080 = 1080, so a right edge at 1300 sets mOffsetX to 220.
        rectFresh.inset(-5, -5);
        RectF rectTemp = LPtoDPRect(rectFresh);
        if (rectTemp.right > mWidth) {
            mOffsetX = ((int) rectTemp.right - mWidth < mOffsetX ? mOffsetX
                    : ((int) rectTemp.right - mWidth > (int) ((mBkgSizeX > 0 ? mBkgSizeX : defaultX)
                    * mPtScale.x * mScale - mWidth) ? (int) ((mBkgSizeX > 0 ? mBkgSizeX : defaultX)
                    * mPtScale.x * mScale - mWidth) : ((int) rectTemp.right - mWidth)));

        }
        if (rectTemp.bottom > mHeight) {
            mOffsetY = ((int) rectTemp.bottom - mHeight < mOffsetY ? mOffsetY
                    : ((int) rectTemp.bottom - mHeight
                    > (int) ((mBkgSizeY > 0 ? mBkgSizeY : defaultY)
                    * mPtScale.y * mScale - mHeight) ? (int) ((mBkgSizeY > 0 ? mBkgSizeY : defaultY)
                    * mPtScale.y * mScale - mHeight)
                    : ((int) rectTemp.bottom - mHeight)));

        }
        // When the area starts left of the pan position, the view pans to its left edge, not below
        // 0; vertically it keeps a 100 px margin above the area.
        if (rectTemp.left < mOffsetX) {
            mOffsetX = ((int) rectTemp.left < 0 ? 0 :
                    (int) rectTemp.left);
        }
        if (rectTemp.top < mOffsetY) {
            mOffsetY = ((int) rectTemp.top - 100 < 0 ? 0
                    : (int) rectTemp.top - 100);
        }
        // Empties the dirty area so the next unit starts from nothing.
        rectFresh.set(0, 0, 0, 0);
        mbDraw = true;
        return true;
    }

    /**
     * Linear search for the first graph with the given graph and user ids; type -1 accepts any
     * type. Returns its index or -1.
     */
    public int find(List<Graph> list, int nUserID, int nGraphID, int type) {
        int nIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            Graph graph = list.get(i);
            if (graph.getInfo().getId() == nGraphID
                    && graph.getInfo().getUserId() == nUserID) {
                if (graph.getInfo().getType() == type || type == -1) {
                    nIndex = i;
                    break;
                }
            }
        }
        return nIndex;
    }

    /**
     * Keeps the tool and the template type in step, because createGraph copies mInfo into new
     * graphs.
     */
    private void setTool(int nType) {
        mCurTool = nType;
        mInfo.setType(nType);
    }

    /**
     * Reads the display size and allocates a first mBitmap at 4:3 of the screen height. It loads
     * the toolbar bitmaps and builds mInfo before setTool and setScale, which write into it.
     * setBackBitmap(null, false) then resets the page state and reallocates mBitmap at CX_WB by
     * CY_WB.
     */
    public void Initialize() {
        mScreenWidth = mContext.getWindowManager().getDefaultDisplay()
                .getWidth();
        mScreenHeight = mContext.getWindowManager().getDefaultDisplay().getHeight();
        // A screen height of 720 gives a default size of 960 by 720.
        defaultY = mScreenHeight;
        defaultX = mScreenHeight * 4 / 3;
        mScale = 1.0f;
        mFitScale = 1.0f;
        m_movesuofang = false;
        mRealWidth = (int) (defaultX);
        mRealHeight = (int) (defaultY);
        try {
            mBitmap = Bitmap.createBitmap(defaultX, defaultY,
                    Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
        }

        roomusernum = getResources().getStringArray(R.array.imm_linenum);
        mToolBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_toolbar);
        mToolButtonHide = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_control_edit_hide);
        mToolButtonShow = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_control_edit_show);
        mToolButtonHideBg = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_btn_hide_bg);
        mToolButtonShowBg = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_btn_show_bg);

        mToolButtonClear = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_btn_clear);
        mToolButtonBack = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_btn_back);

        mToolButtonLine = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_btn_line_5);
        mToolButtonColor = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_btn__color_black);
        mToolButtonChange = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_btn_change);
        mToolButtonClose = BitmapFactory.decodeResource(getResources(),
                R.drawable.imm_ewb_btn_close);
        // Initial toolbar area from the toolbar image; onLayout replaces it with the bottom strip.
        mRectTool = new RectF(0, 0, mToolBmp.getWidth(), mToolBmp.getHeight());
        mBtnRect = new RectF(0, 0, 0, 0);
        mInfo = new EwbInfo();
        setTool(GTP_PENTRAIL);
        mListGraph = new ArrayList<Graph>();
        setScale(new PointF(1.0f, 1.0f));
        setBackBitmap(null, false);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        isEditable = false;
        mbLoop = true;
        try {
            // Scales the imm_ewb_back image so its height equals mRealHeight; drawToBitmap shows
            // it when there is no page background.
            Bitmap temp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.imm_ewb_back);
            float ratio = (mRealHeight) / (float) (temp.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            m_browser = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
                    temp.getHeight(), matrix, true);
        } catch (Exception e) {
        }

        updateToolView();
    }

    /**
     * Ignores touches on the toolbar strip and converts the point to logical coordinates in place.
     * A touch inside the current graph records a start point for moving it; otherwise a new graph
     * of the current tool is started.
     */
    public void touchDown(PointF ptTouch) {
        if (mRectTool.contains(ptTouch.x, ptTouch.y)) {
            return;
        } else {
            beforeSize = mListGraph.size();
        }
        DptoLp(ptTouch);
        if (mCurGraph != null) {
            if (mCurGraph.getRect().contains(ptTouch.x, ptTouch.y)) {
                mCurGraph.setPtLast(ptTouch);
                return;
            } else {
                mCurGraph.setState(GST_NONE);
                mCurGraph = null;
            }
        }
        mCurGraph = createGraph(mCurTool);
        if (mCurGraph != null) {
            mCurGraph.setPtLast(ptTouch);
            // A pen starts with one point, the laser pen with two points 8 units apart diagonally,
            // and other shapes with the start point twice so that index 1 can follow the drag.
            if (mCurTool == GTP_PENTRAIL) {
                mCurGraph.addPoint(ptTouch);
            } else if (mCurTool == GTP_LASERPEN) {
                mCurGraph.addPoint(new PointF(ptTouch.x - 4, ptTouch.y - 4));
                mCurGraph.addPoint(new PointF(ptTouch.x + 4, ptTouch.y + 4));
            } else {
                mCurGraph.addPoint(ptTouch);
                mCurGraph.addPoint(ptTouch);
            }

        }
    }

    /**
     * Updates the live graph: pen strokes add points, shapes move their second point to the
     * finger, and the object tool moves a selected graph or stretches its selection rect.
     */
    public void touchMove(PointF ptTouch) {
        if (mRectTool.contains(ptTouch.x, ptTouch.y)) {
            return;
        }
        if (mCurGraph == null) {
            return;
        }
        DptoLp(ptTouch);
        switch (mCurTool) {
            case GTP_OBJECT: {
                if (mCurGraph.getState() == GST_EDIT) {
                    mCurGraph.move(ptTouch, mCurGraph.getPtLast());
                } else {
                    mCurGraph.setPointByIndex(1, ptTouch);
                }
            }
            break;
            case GTP_PENTRAIL: {
                mCurGraph.addPoint(ptTouch);
                // The post-increment starts at 1, so the tenth move commits the piece; the first
                // piece holds the touch-down point plus ten moves.
                if (mPointCount++ >= mMaxPointCount) {
                    // long strokes are split and sent in pieces
                    if (mCurGraph != null
                            && mCurGraph.getInfo().getType() != GTP_OBJECT) {
                        mListGraph.add(mCurGraph);
                        // The piece is sent when no speaker request is pending, or while speaking,
                        // or with the camera on; in every case it is added locally.
                        if (!MeetingStatusManager.speakerRequested
                                || MeetingStatusManager.isSpeaking
                                || MeetingStatusManager.cameraOn) {
                            // The buffer allows 16 header bytes plus the graph's data;
                            // onGetUnitData returns how many bytes were used.
                            byte[] buf2 = new byte[mCurGraph.getDataLen()
                                    + 4
                                    + 12];

                            int nLen = onGetUnitData(buf2, buf2.length,
                                    mCurGraph);
                            mContext.sendDataMessage(buf2, nLen, 0);
                        }
                    }
                    // The next piece starts at the same point so pieces join. Only touchUp sets
                    // the end flag, on the final graph, which lets undo remove all the pieces of a
                    // stroke together.
                    mCurGraph = createGraph(mCurTool);
                    mCurGraph.addPoint(ptTouch);
                    mPointCount = 1;
                    drawToBitmap();
                }
            }
            break;
            case GTP_LASERPEN: {
                mCurGraph.move(ptTouch, mCurGraph.getPtLast());
            }
            break;
            case GTP_LINE:
            case GTP_RECT:
            case GTP_ELLIPSE:
            case GTP_ROUNDRECT:
            case GTP_CIRCLE: {
                mCurGraph.setPointByIndex(1, ptTouch);
            }
            break;
            case GTP_DEL: {
                mCurGraph.setPointByIndex(1, ptTouch);
            }
            break;
        }
    }

    /**
     * Handles either a toolbar tap or the end of a drawn graph. A tap on the collapsed toggle
     * expands the toolbar. When expanded, the tapped slot is looked up; in view mode only slot 1
     * (hide) and slot 6 (rotate) are allowed.
     */
    public void touchUp(PointF ptTouch) {
        if (mRectTool.contains(ptTouch.x, ptTouch.y) || mBtnRect.contains(ptTouch.x, ptTouch.y)) {
            if (mBtnRect.contains(ptTouch.x, ptTouch.y) && !bToolShow) {
                Logger.logInfo("SurfaceEwb", "bToolShow:" + bToolShow);
                bToolShow ^= true;
                mbDraw = true;
                return;
            }
            if (bToolShow == false) {
                return;
            }
            int Index = FindPostion(ptTouch, 1);
            if (Index == -1 || (!isEditable && Index != 6 && Index != 1)) {
                Logger.logInfo("SurfaceEwb", "guolv:");
                return;
            }

            switch (Index) {
                case 1://hide toolbar
                {
                    Logger.logInfo("SurfaceEwb", "index:1");
                    bToolShow ^= true;
                    mbDraw = true;
                }
                return;
                case 2://clear

                    clearWeb();
                    break;
                case 3://back
                    // Undo: if the last graph belongs to the current page, it is removed along
                    // with earlier graphs until one flagged as an end point, which removes every
                    // piece of the last stroke. A delete packet listing them is then sent.
                    List<Graph> listGraphTemp = mListGraph;
                    if (listGraphTemp.size() > 0 && listGraphTemp.get(listGraphTemp.size() - 1).getInfo().getPageOwenTo() == mCurPage) {

                        List<Graph> tempList = new ArrayList<Graph>();
                        tempList.add(listGraphTemp.get(listGraphTemp.size() - 1));
                        listGraphTemp.remove(listGraphTemp.size() - 1);
                        // 20 bytes are the 16-byte header plus the count; each pair adds 8, then
                        // dir 4, the name length 4 and the name. Three graphs with a 10-byte name
                        // give 20 + 24 + 4 + 4 + 10 = 62.
                        int nLen = 20;
                        int num = 1;
                        while (listGraphTemp.size() > 0 && !listGraphTemp.get(listGraphTemp.size() - 1).isEndPoint()) {
                            tempList.add(listGraphTemp.get(listGraphTemp.size() - 1));
                            listGraphTemp.remove(listGraphTemp.size() - 1);
                            num++;
                            if (listGraphTemp.size() == 0) {
                                break;
                            }
                        }

                        drawToBitmap();

                        //send to
                        if ((MeetingStatusManager.isVideoActive() && MeetingStatusManager.handUp)
                                || MeetingStatusManager.cameraOn) {
                            ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
                            DataOutputStream dataOut = new DataOutputStream(
                                    writeBuffer);
                            try {
                                dataOut.write(intToBytes(mCurPage));
                                dataOut.write(intToBytes(mInfo.getUserId()));
                                dataOut.write(intToBytes(mInfo.getId()));
                                dataOut.write(intToBytes(GTP_DEL));
                                dataOut.write(intToBytes(num));
                                for (Graph graph : tempList) {
                                    dataOut.write(intToBytes(graph.getInfo().getUserId()));
                                    nLen += 4;
                                    dataOut.write(intToBytes(graph.getInfo().getId()));
                                    nLen += 4;
                                }
                                dataOut.write(longToBytes(mDir));
                                nLen += 4;
                                // The file name is made relative to appStoragePath with leading
                                // slashes removed and path separators turned into backslashes.
                                String file = this.mCurFilePrefix + mCurPage + ".acz";
                                file = file.replace(ActiveMeeting7Activity.appStoragePath, "");
                                while (file.charAt(0) == '/') {
                                    file = file.substring(1);
                                }
                                file = file.replace("/", "\\");
                                Logger.logVerbose(TAG, "file:" + file + ", dwDir:" + mDir);
                                byte[] nameBytes = file.getBytes();
                                dataOut.write(intToBytes(nameBytes.length));
                                nLen += 4;
                                dataOut.write(nameBytes);
                                nLen += nameBytes.length;
                                byte byteArray[] = writeBuffer.toByteArray();
                                dataOut.close();
                                writeBuffer.close();
                                //byte[] 有效数据 长度
                                mContext.sendDataMessage(byteArray, nLen, 0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 4://line
                    // Cycles through the seven widths and wraps: index 6 goes back to 0, width 1.
                    mCurPenSize++;
                    if (mCurPenSize > mPenSize.length - 1) {
                        mCurPenSize = 0;
                    }
                    setLineWidth(mPenSize[mCurPenSize]);
                    mbDraw = true;
                    break;
                case 5://color
                    mCurPenColor++;
                    if (mCurPenColor > mPenColors.length - 1) {
                        mCurPenColor = 0;
                    }
                    setColor(mPenColors[mCurPenColor]);
                    mbDraw = true;
                    break;
                case 6://change
                    // rotateBitmap recycles the old background, so the field must take the
                    // returned bitmap.
                    mBackBitmap = rotateBitmap(mBackBitmap, 90);
                    drawToBitmap();
                    break;
                case 7://close
                    closeWeb(true);
                    break;

                case 8://picture
                    setTool(GTP_BMP);
                    SetImageOpen();
                    break;
                case 9://pen
                    setTool(GTP_PENTRAIL);
                    break;
                default:
                    break;
            }
            mbDraw = true;
        } else {
            if (mCurGraph == null) {
                return;
            }
            DptoLp(ptTouch);
            switch (mCurTool) {
                case GTP_OBJECT: {
                    // Object tool: a selected graph is moved to the final point, deselected and
                    // sent. Otherwise the selection rect picks the first graph lying wholly inside
                    // it and puts it in GST_EDIT.
                    if (mCurGraph.getState() == GST_EDIT && mCurGraph.getType() != GTP_OBJECT) {
                        mCurGraph.move(ptTouch, mCurGraph.getPtLast());
                        mCurGraph.setState(GST_NONE);
                        if (!MeetingStatusManager.speakerRequested
                                || MeetingStatusManager.isSpeaking
                                || MeetingStatusManager.cameraOn) {
                            byte[] buf = new byte[mCurGraph.getDataLen()
                                    + 4
                                    + 12];
                            int nLen = onGetUnitData(buf, buf.length,
                                    mCurGraph);
                            mContext.sendDataMessage(buf, nLen, 0);
                        }
                        mCurGraph = null;
                    } else {
                        try {
                            int i, count = mListGraph.size();
                            for (i = 0; i < count; i++) {
                                if (mCurGraph.getRect().contains(
                                        mListGraph.get(i).getRect())) {
                                    mCurGraph = mListGraph.get(i);
                                    mCurGraph.setState(GST_EDIT);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                // Java matches case labels by value, so GTP_DEL still reaches its own case even
                // though it is written after default.
                default: {
                    switch (mCurTool) {
                        case GTP_PENTRAIL:
                            mCurGraph.addPoint(ptTouch);
                            break;
                        case GTP_LINE:
                        case GTP_RECT:
                        case GTP_ROUNDRECT:
                        case GTP_CIRCLE:
                        case GTP_ELLIPSE:
                            mCurGraph.setPointByIndex(1, ptTouch);
                            break;
                        default:
                            break;
                    }
                    // Every finished graph except a selector is added to the list and, if allowed,
                    // sent; the last graph in the list is then flagged as an end point so undo
                    // stops there.
                    if (mCurGraph != null
                            && mCurGraph.getInfo().getType() != GTP_OBJECT) {
                        mListGraph.add(mCurGraph);
                        if (!MeetingStatusManager.speakerRequested
                                || MeetingStatusManager.isSpeaking
                                || MeetingStatusManager.cameraOn) {
                            byte[] buf2 = new byte[mCurGraph.getDataLen()
                                    + 4
                                    + 12];
                            int nLen = onGetUnitData(buf2, buf2.length,
                                    mCurGraph);
                            mContext.sendDataMessage(buf2, nLen, 0);
                        }
                    }
                    mCurGraph = null;
                    if (mListGraph.size() > 0) {
                        mListGraph.get(mListGraph.size() - 1).setEndPoint(true);
                    }
                }
                break;
                // Removes every graph whose rect lies wholly inside the selection; decrementing i
                // and size keeps the scan aligned after each removal. The screen is redrawn by
                // onTouchEvent after touchUp returns.
                case GTP_DEL: {
                    int size = mListGraph.size();
                    List<int[]> mapList = new ArrayList<int[]>();
                    for (int i = 0; i < size; i++) {
                        Graph graph = mListGraph.get(i);
                        if (mCurGraph.getRect().contains(graph.getRect())) {
                            mapList.add(new int[]{graph.getInfo().getUserId(), graph.getInfo().getId()});
                            mListGraph.remove(i);
                            i--;
                            size--;
                        }
                    }
                    if (!MeetingStatusManager.speakerRequested
                            || MeetingStatusManager.isSpeaking
                            || MeetingStatusManager.cameraOn) {
                        ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
                        DataOutputStream dataOut = new DataOutputStream(
                                writeBuffer);
                        try {
                            dataOut.write(intToBytes(mCurPage));
                            dataOut.write(intToBytes(mInfo.getUserId()));
                            dataOut.write(intToBytes(mInfo.getId()));
                            // createGraph set mInfo's type to GTP_DEL when the selector was
                            // created, so this writes the delete type.
                            dataOut.write(intToBytes(mInfo.getType()));
                            // 16 header bytes plus the 4-byte count, then 8 per removed graph: two
                            // removed graphs give 36.
                            int nLen = 20;
                            dataOut.write(intToBytes(mapList.size()));
                            for(int[] item:mapList){
                                dataOut.write(intToBytes(item[0]));
                                nLen += 4;
                                dataOut.write(intToBytes(item[1]));
                                nLen += 4;
                            }
                            byte byteArray[] = writeBuffer.toByteArray();
                            dataOut.close();
                            writeBuffer.close();
                            //byte[] 有效数据 长度
                            mContext.sendDataMessage(byteArray, nLen, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mCurGraph = null;
                }
                break;
            }
        }
    }

    /**
     * Shows a text-entry dialog; Cancel sets the tool to GTP_OBJECT and closes it.
     */
    public void textInput(PointF pt) {
        final Dialog dlg = new Dialog(getContext(),
                android.R.style.Theme_Panel);
        final PointF pt1 = new PointF(pt.x, pt.y);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.imm_textinput, null);
        EditText edit = (EditText) view.findViewById(R.id.imm_textInput);
        Button btnFinish = (Button) view.findViewById(R.id.imm_finish);
        Button btnCancel = (Button) view.findViewById(R.id.imm_cancel);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(GTP_OBJECT);
                dlg.dismiss();
            }
        });
        dlg.setContentView(view);
        dlg.show();
    }

    /**
     * Full redraw of mBitmap: clear, fill with the board colour, then draw the page background at
     * its natural size with a label such as "3/10" for page index 2 of 10, or the imm_ewb_back
     * image. Every graph on the current page is drawn after that, and a frame is requested.
     */
    public synchronized void drawToBitmap() {
        if (null == mBitmap) {
            return;
        }
        Matrix matrix = new Matrix();
        Canvas canvasTemp = null;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.GREEN);
        paint.setTextSize(25);
        paint.setAlpha(160);
        try {
            canvasTemp = new Canvas(mBitmap);
            canvasTemp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasTemp.drawColor(getResources().getColor(
                    R.color.imm_color_ewb_bkg));
            canvasTemp.setMatrix(matrix);
            if (null != mBackBitmap) {
                // isBrowser is cleared just before the check, so whenever a background exists the
                // page label is drawn.
                isBrowser = false;
                canvasTemp.drawBitmap(mBackBitmap, new Matrix(), null);
                if (!isBrowser) {
                    canvasTemp.setMatrix(matrix);
                    canvasTemp.drawText((mCurPage + 1) + "/" + mPageCount, 25f, 30f, paint);
                }
            } else {
                try {
                    Paint pt = new Paint();
                    pt.setAntiAlias(true);
                    pt.setFilterBitmap(true);
                    if (m_browser == null) {
                        m_browser = BitmapFactory.decodeResource(getResources(),
                                R.drawable.imm_ewb_back);
                    }
                    int w = canvasTemp.getWidth();
                    int h = canvasTemp.getHeight();
                    float h1 = 0;
                    float w1 = canvasTemp.getWidth();
                    float rate = (float) mScreenWidth / (float) mScreenHeight;
                    float rate1 = (float) m_browser.getWidth() / (float) m_browser.getHeight();
                    if (rate > rate1) {

                        h = (int) h1;
                        w = (int) w1;
                        h = canvasTemp.getHeight();
                        w = canvasTemp.getHeight();
                    }
                    // The browser image is stretched to the canvas size and shifted by half the
                    // difference between screen width and canvas width; a 1280 screen on a 2100
                    // canvas starts it at x = -410.
                    h = canvasTemp.getHeight();
                    w = canvasTemp.getWidth();
                    canvasTemp.drawBitmap(m_browser, null, new Rect((int) (mScreenWidth - w) / 2, 0,
                            (int) (mScreenWidth - w) / 2 + w, h), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When painting the background fails, a frame is still requested but the graphs are
            // not drawn.
            canvasTemp.save();
            canvasTemp.restore();
            mbDraw = true;
            return;
        }
        try {
            // An exception from any graph silently stops the remaining graphs.
            for (Graph graph : mListGraph) {
                if (graph.getInfo().getPageOwenTo() == mCurPage) {
                    graph.draw(canvasTemp);
                }
            }
        } catch (Exception ex) {
        }
        canvasTemp.save();
        canvasTemp.restore();
        mbDraw = true;
    }

    /**
     * Paints one graph onto mBitmap without clearing it, so it stays on top of what is already
     * there; only graphs on the current page are drawn. flag decides whether a frame is requested,
     * so false leaves that to the caller.
     */
    public synchronized void drawPartToBitmap(Graph graph, Boolean flag) {

        if (graph == null) {
            return;
        }
        if (null == mBitmap) {
            return;
        }
        Canvas canvasTemp = new Canvas(mBitmap);
        Matrix matrix = new Matrix();

        try {
            canvasTemp.setMatrix(matrix);
            if (graph != null && graph.getInfo().getPageOwenTo() == mCurPage) {
                graph.draw(canvasTemp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        canvasTemp.save();
        canvasTemp.restore();
        mbDraw = flag;
    }

    /**
     * Erases a graph by drawing it with a DST_IN transfer mode. Pen and flag strokes are redrawn
     * alone in that mode; any other type, or flag true, forces a full redraw. The mode is removed
     * afterwards so later draws are normal.
     */
    public synchronized void erasePartFromBitmap(Graph graph, Boolean flag) {
        if (graph == null) {
            return;
        }
        mbDraw = flag;
        graph.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        if (!flag) {
            if (graph.getType() == GTP_PENTRAIL || graph.getType() == GTP_PENFLAG) {
                drawPartToBitmap(graph, false);
            } else {
                drawToBitmap();
            }
        } else {
            drawToBitmap();
        }
        graph.setXfermode(null);
    }

    /**
     * Opens the system image picker with request code 15.
     */
    public void SetImageOpen() {
        try {
            Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, null);
            imagePickerIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mContext.startActivityForResult(imagePickerIntent, 15);
        } catch (Exception ex) {
        }
    }

    /**
     * Editing is allowed whenever canUseWeb is true; a frame is requested either way so the
     * toolbar icons update.
     */
    public void updateToolView() {
        if (canUseWeb()) {
            isEditable = true;
            mbDraw = true;
        } else {
            isEditable = false;
            mbDraw = true;
        }

    }

    public Boolean getIsEdit() {
        return isEditable;
    }

    public void setInvalidate() {
        mbDraw = true;
    }

    public PointF getScale() {
        return mPtScale;
    }

    /**
     * Keeps the given PointF itself and copies its values into mInfo for new graphs.
     */
    public void setScale(PointF pt) {
        mPtScale = pt;
        mInfo.setScaleX(mPtScale.x);
        mInfo.setScaleY(mPtScale.y);

    }

    public void setLineWidth(int width) {
        mInfo.setLineWidth(width);
    }

    public void setColor(int color) {
        mInfo.setFrameColor(color);
    }

    public int getTotalPage() {
        return mPageCount;
    }

    public void setTotalPage(int nPage) {
        mPageCount = nPage;
    }

    public int getCurPage() {
        return mCurPage;
    }

    /**
     * Changes page fields without loading backgrounds or redrawing, and accepts nPage equal to
     * mPageCount; View.scrollTo resets the view's scroll.
     */
    public void setCurPage(int nEwb, int nPage) {
        if (nPage >= 0 && nPage <= mPageCount) {
            mCurEwb = nEwb;
            mCurPage = nPage;
            mInfo.setPageOwenTo(mCurPage);
            scrollTo(0, 0);

        }

    }

    /**
     * Maps a type to a Graph subclass; GTP_OBJECT and GTP_DEL both give a GSelector, and other
     * types give null. The new graph gets a copy of mInfo, so later pen changes leave it alone,
     * stamped with the current user id. mInfo's own type is also set to the requested type,
     * including for graphs made from network data.
     */
    public Graph createGraph(int type) {
        Graph graph = null;
        switch (type) {
            case GTP_OBJECT: {
                graph = new GSelector();
                break;
            }
            case GTP_PENTRAIL: {
                graph = new GCurve();
                break;
            }
            case GTP_LINE: {
                graph = new GLine();
                break;
            }
            case GTP_RECT: {
                graph = new GRect();
                break;
            }
            case GTP_ROUNDRECT: {
                graph = new GRoundRect();
                break;
            }
            case GTP_CIRCLE: {
                graph = new GCircle();
                break;
            }
            case GTP_ELLIPSE: {
                graph = new GOval();
                break;
            }
            case GTP_PENFLAG: {
                graph = new GPenFlag();
                break;
            }
            case GTP_DEL: {
                graph = new GSelector();
                break;
            }
            case GTP_BMP: {
                graph = new GBmp();
                break;
            }
            case GTP_LASERPEN: {
                graph = new GLaserPen();
                break;
            }
            default: {
                break;
            }
        }
        if (graph != null) {
            mInfo.setType(type);
            EwbInfo ewbInfoTemp = new EwbInfo(mInfo);
            ewbInfoTemp.setType(type);
            graph.setInfo(ewbInfoTemp);
            //为了区别笔迹
            ewbInfoTemp.setUserId(MeetingStatusManager.currentUserId);
        }

        return graph;
    }

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * getResources is available here.
     */
    private int[] mPenColors = getResources().getIntArray(R.array.imm_ewb_pen_colors);
    private int[] mPenSize = new int[]{1, 2, 3, 5, 8, 12, 16};

    /**
     * Mode 0 removes the current page's graphs. Mode 1 removes all graphs, resets the background
     * and switches the activity to mode 0 with message 1032. Mode 2 does the same and also returns
     * to browser mode. Nothing happens while layoutMode2 is non-zero; otherwise the bitmap is
     * redrawn.
     */
    public void fresh(int type) {
        if (ActiveMeeting7Activity.layoutMode2 != 0) {
            return;
        }
        if (type == 0) {
            int nIndex = 0;
            while (nIndex < mListGraph.size()) {
                if (mListGraph.get(nIndex).getInfo().getPageOwenTo() == mCurPage) {
                    mListGraph.remove(nIndex);
                    // The decrement cancels the following increment, so the element that shifted
                    // into this index is checked next.
                    nIndex--;
                }
                nIndex++;
            }
        } else if (type == 1) {
            m_isShowEWBsurface = false;
            mShareEwbJpg = false;
            mListGraph.clear();
            setBackBitmap(null, false);
            if (mContext.currentMode != 0) {
                mContext.currentMode = 0;
                ActiveMeeting7Activity.uiHandler.sendEmptyMessageDelayed(1032, 100);
            }
        } else if (type == 2) {
            isBrowser = true;
            mListGraph.clear();
            ActiveMeeting7Activity.instance.isDialogShown = false;
            setBackBitmap(null, false);
            if (mContext.currentMode != 0) {
                mContext.currentMode = 0;
                ActiveMeeting7Activity.uiHandler.sendEmptyMessageDelayed(1032, 100);
            }
        }
        drawToBitmap();
    }

    /**
     * Serializes every graph for a snapshot: a count, then for each graph a length and the unit
     * (page, uid, id, type, data), then mCurEwb and mCurPage. One graph with 40 data bytes gives 4
     * + 4 + 16 + 40 + 8 = 72 bytes. Returns the bytes and the number of bytes used.
     */
    public Object[] getAllData() {
        int nIndex = 0;
        int bytsCur = 0;
        int[] pos = new int[2 * mListGraph.size()];
        ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(writeBuffer);
        byte byteArray[] = null;
        try {
            // writeInt is big-endian, but this count slot is overwritten with the little-endian
            // count once the loop ends.
            dataOut.writeInt(nIndex);
            bytsCur += 4;
            for (Graph graph : mListGraph) {
                EwbInfo info = graph.getInfo();
                // pos keeps pairs: the offset of each graph's length field and its true length,
                // because getNetData may return fewer bytes than getDataLen.
                pos[(nIndex) * 2] = bytsCur;
                nIndex++;
                byteArray = intToBytes(16 + graph.getDataLen());
                dataOut.write(byteArray);
                bytsCur += 4;
                byteArray = intToBytes(info.getPageOwenTo());
                dataOut.write(byteArray);
                bytsCur += 4;
                byteArray = intToBytes(info.getUserId());
                dataOut.write(byteArray);
                bytsCur += 4;
                byteArray = intToBytes(info.getId());
                dataOut.write(byteArray);
                bytsCur += 4;
                byteArray = intToBytes(info.getType());
                dataOut.write(byteArray);
                bytsCur += 4;

                byte[] b = new byte[graph.getDataLen()];
                int nSize = graph.getNetData(b);
                // Writing to writeBuffer directly keeps the order, since DataOutputStream over a
                // ByteArrayOutputStream does not buffer.
                writeBuffer.write(b, 0, nSize);
                bytsCur += nSize;
                // nIndex has already been incremented, so nIndex * 2 - 1 is the length slot of the
                // current graph; the length is 16 header bytes plus the data.
                pos[(nIndex) * 2 - 1] = nSize + 16;
            }
            byteArray = intToBytes(mCurEwb);
            dataOut.write(byteArray);
            bytsCur += 4;
            byteArray = intToBytes(mCurPage);
            dataOut.write(byteArray);
            bytsCur += 4;
            byteArray = writeBuffer.toByteArray();
            dataOut.close();
            writeBuffer.close();
        } catch (IOException e) {
            Logger.logInfo(TAG, "getAllData:IOException");
            e.printStackTrace();
        }
        // patch the item count and each item's length into the buffer
        byte bytes[] = intToBytes(nIndex);
        System.arraycopy(bytes, 0, byteArray, 0, 4);
        // Each length field at its recorded offset is overwritten with the true unit length.
        for (int i = 0; i < nIndex; i++) {
            bytes = intToBytes(pos[2 * i + 1]);
            System.arraycopy(bytes, 0, byteArray, pos[2 * i], 4);
        }
        Object[] objs = new Object[2];
        objs[0] = byteArray;
        objs[1] = bytsCur;
        return objs;
    }

    /**
     * Writes the 16-byte header and the graph's data into the caller's buffer and returns the byte
     * count; the buffer must hold at least 16 + getDataLen bytes.
     */
    public synchronized int onGetUnitData(byte[] bytes, int len, Graph graph) {
        ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(writeBuffer);
        EwbInfo info = graph.getInfo();

        int nIndex = 0;
        try {
            dataOut.write(intToBytes(info.getPageOwenTo()));
            nIndex += 4;
            dataOut.write(intToBytes(info.getUserId()));
            nIndex += 4;
            dataOut.write(intToBytes(info.getId()));
            nIndex += 4;
            dataOut.write(intToBytes(info.getType()));
            nIndex += 4;
            byte[] b = new byte[graph.getDataLen()];
            int nSize = graph.getNetData(b);
            writeBuffer.write(b, 0, nSize);
            nIndex += nSize;
            byte byteArray[] = writeBuffer.toByteArray();
            System.arraycopy(byteArray, 0, bytes, 0, nIndex);
            dataOut.close();
            writeBuffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nIndex;
    }

    public List<Graph> getmListGraph() {
        return mListGraph;
    }

    public void setmListGraph(List<Graph> mListGraph) {
        this.mListGraph = mListGraph;
    }

    /**
     * Wraps a bitmap in a GBmp graph at (0, 0), adds it when the paste succeeds, draws it into
     * mBitmap, sends it if allowed and then clears the live graph.
     */
    public void pasteBmp(Bitmap bitmap) {
        mCurGraph = createGraph(GTP_BMP);
        if (mCurGraph == null) {
            return;
        }
        if (mCurGraph != null) {
            Point ptLeftTop = new Point(0, 0);
            if (((GBmp) (mCurGraph)).pasteBmp(bitmap, ptLeftTop, 0.0f, 0.0f,
                    null, false)) {
                mListGraph.add(mCurGraph);
            }
        }
        drawPartToBitmap(mCurGraph, true);
        if (!MeetingStatusManager.speakerRequested
                || MeetingStatusManager.isSpeaking
                || MeetingStatusManager.cameraOn) {
            byte[] bytes = new byte[mCurGraph.getDataLen()
                    + 4 + 12];
            int len = onGetUnitData(bytes, bytes.length, mCurGraph);
            mContext.sendDataMessage(bytes, len, 0);
        }
        mCurGraph = null;

    }


    /**
     * mFitScale is the zoom at which the whole page fits; pinching keeps mScale between mFitScale
     * and 3. ZOOM_SPEED is the factor by which the stepping loops shrink mScale toward mFitScale.
     */
    private float mFitScale = 1.0f;
    private float mScale = 1.0f;
    private final float ZOOM_SPEED = 0.8f;

    int mode = 0;
    /**
     * Midpoint and finger distance when a pinch starts; oldDist stays fixed for the rest of the
     * pinch.
     */
    PointF mid = new PointF();
    float oldDist = 1;
    /**
     * Pan offsets in screen pixels, subtracted from every drawn position.
     */
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    static final int TOUCH_MODE_NONE = 0;
    static final int TOUCH_MODE_DRAG = 1;
    static final int TOUCH_MODE_ZOOM = 2;

    private int touchState = TOUCH_STATE_RESET;
    private float mLastMotionX;
    private float mLastMotionY;
    private static final int TOUCH_STATE_RESET = 0;
    private static final int TOUCH_STATE_MOVING = 1;
    private VelocityTracker mVelocityTracker;
    private static final int TOUCH_SLOP = 5;
    /**
     * Horizontal fling speed, in px/s, needed to change page.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Drawing input goes to touchDown, touchMove and touchUp only when the view is editable and
     * the toolbar is expanded; all other input goes to onTouchEvent1 for panning, zooming and
     * paging. If the activity is in mode 0, message 1031 is posted instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEditable && bToolShow) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(event);
            final int action = event.getAction();
            PointF ptTouch = new PointF(event.getX(), event.getY());
            float x = event.getX();
            float y = event.getY();
            if (mContext.currentMode != 0) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mContext.autoHideControls(true);
                        touchDown(ptTouch);
                        lastpoint = new PointF(x, y);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        touchUp(ptTouch);
                        try {
                            if (mVelocityTracker != null) {
                                mVelocityTracker.recycle();
                                mVelocityTracker = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The finished graph was only drawn live, so the bitmap is rebuilt to
                        // include it.
                        drawToBitmap();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        touchMove(ptTouch);
                        if (Math.abs(lastpoint.x - x) > 5.0f
                                || Math.abs(lastpoint.y - y) > 5.0f) {
                            lastpoint.set(x, y);
                            mbDraw = true;
                        }
                        return true;
                    }
                    default:
                        break;
                }
            } else {
                Logger.logDebug(TAG, "CMD_LAYMENU  2222");
                Message msg = MessageUtils.obtainMessage(
                        ActiveMeeting7Activity.uiHandler,
                        1031);
                ActiveMeeting7Activity.uiHandler.sendMessage(msg);
            }
            return super.onTouchEvent(event);
        } else {
            return onTouchEvent1(event);
        }
    }

    /**
     * A touch-down with the toolbar collapsed posts message 1030; in activity mode 0, every event
     * posts 1031 and is consumed. Otherwise one finger pans, two fingers zoom, and lifting ends
     * with a fling or snap to a page.
     */
    public boolean onTouchEvent1(MotionEvent event) {
        if(!bToolShow) {
            if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
                Message msg = MessageUtils.obtainMessage(
                        ActiveMeeting7Activity.uiHandler,
                        1030);
                ActiveMeeting7Activity.uiHandler.sendMessage(msg);
            }
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (mContext.currentMode == 0) {
            Logger.logDebug(TAG, "CMD_LAYMENU  1111");
            Message msg = MessageUtils.obtainMessage(
                    ActiveMeeting7Activity.uiHandler,
                    1031);
            ActiveMeeting7Activity.uiHandler.sendMessage(msg);
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                mContext.autoHideControls(true);
                // A second tap within 300 ms of the first sets distanceTime to the gap; a gap
                // between 50 and 500 ms counts as a double tap and sets mCanSpeak. Taps at 1000
                // and 1200 ms give 200.
                Calendar calendar = Calendar.getInstance();
                if (firClick != 0 && calendar.getTimeInMillis() - firClick <= 300) {
                    if (secClick == 0) {
                        secClick = calendar.getTimeInMillis();
                        distanceTime = secClick - firClick;
                    }
                } else {
                    firClick = calendar.getTimeInMillis();
                    distanceTime = 0;
                }

                if (distanceTime > 50 && distanceTime < DOUBLE_CLICK_TIME) {
                    mContext.mCanSpeak = true;
                    firClick = 0;
                    secClick = 0;
                } else if (distanceTime > 0) {
                    firClick = 0;
                    secClick = 0;
                }
                if (touchState == TOUCH_STATE_RESET) {
                    touchState = TOUCH_STATE_MOVING;
                }
                mode = TOUCH_MODE_DRAG;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                firClick = 0;
                secClick = 0;
                Calendar calendar = Calendar.getInstance();
                if (firClick2 != 0
                        && calendar.getTimeInMillis() - firClick2 <= 300) {
                    if (secClick2 == 0) {
                        secClick2 = calendar.getTimeInMillis();
                        distanceTime = secClick2 - firClick2;
                    }
                } else {
                    firClick2 = calendar.getTimeInMillis();
                    distanceTime = 0;
                }
                // two-finger double tap toggles between fit and 1:1
                if (distanceTime > 50 && distanceTime < DOUBLE_CLICK_TIME) {
                    mOffsetX = 0;
                    mOffsetY = 0;
                    if (mScale != mFitScale) {
                        mScale = mFitScale;
                    } else {
                        mScale = 1;
                    }
                    firClick2 = 0;
                    secClick2 = 0;
                    mbDraw = true;
                } else if (distanceTime > 0) {
                    firClick2 = 0;
                    secClick2 = 0;
                }
                // A pinch starts only when the fingers are more than 10 px apart.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    mode = TOUCH_MODE_ZOOM;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                mode = TOUCH_MODE_NONE;
                m_movesuofang = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mode == TOUCH_MODE_DRAG) {
                    if (touchState == TOUCH_STATE_MOVING) {
                        // The delta is from the previous event, since mLastMotionX/Y are updated
                        // at the end of every call. Horizontal pan is limited to ±m_nChangeWidth
                        // and vertical pan to between 0 and the zoomed page height minus the view
                        // height.
                        final int deltaX = (int) (x - mLastMotionX);
                        final int deltaY = (int) (y - mLastMotionY);
                        if (mOffsetX - deltaX <= -m_nChangeWidth) {
                            mOffsetX = -m_nChangeWidth;
                        } else if (mOffsetX - deltaX <= m_nChangeWidth) {
                            mOffsetX = mOffsetX - deltaX;
                        } else {
                            mOffsetX = m_nChangeWidth;
                        }
                        if(mOffsetY - deltaY <= 0){
                            mOffsetY = 0;
                        }else if(mOffsetY - deltaY > (int)(
                                (mBkgSizeY>0?mBkgSizeY:defaultY)
                                        * mPtScale.y * mScale - mHeight)){
                            mOffsetY = (int)(
                                    (mBkgSizeY>0?mBkgSizeY:defaultY)
                                            * mPtScale.y * mScale - mHeight);
                        }else{
                            mOffsetY = mOffsetY - deltaY;
                        }
                        // The first page cannot pan past its left edge, and the last page cannot
                        // pan past its right edge.
                        if (getCurPage() == 0 && mOffsetX < 0) {
                            mOffsetX = 0;
                        } else if (getCurPage() == mPageCount - 1
                                && m_nChangeWidth > mWidth
                                && mOffsetX >= m_nChangeWidth - mWidth) {
                            mOffsetX = m_nChangeWidth - mWidth;

                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                } else if (mode == TOUCH_MODE_ZOOM) {

                    float newDist = spacing(event);
                    if (newDist > 10f) {

                        // Zoom changes gently: the relative distance change is divided by 20.
                        // oldDist 200, newDist 240 and mScale 1 give 40/4000 + 1 = 1.01. Since
                        // oldDist stays fixed, each move applies again, and the result is clamped
                        // to [mFitScale, 3].
                        float nowscale = ((newDist - oldDist) / (float) (oldDist * 20) + 1) * mScale;
                        if (nowscale < mFitScale) {
                            nowscale = mFitScale;
                        }
                        if (nowscale > 3) {
                            nowscale = 3;
                        }
                        if (nowscale != mScale) {
                            // The pan is shifted by the zoom change times the pinch midpoint so
                            // that the point under the fingers stays roughly in place, then
                            // clamped like the pan.
                            if (mOffsetX - (mScale - nowscale) * mid.x <= 0) {
                                mOffsetX = 0;
                            } else if (mOffsetX - (mScale - nowscale) * mid.x > (int) (
                                    (m_nChangeWidth) * (nowscale - 1 < 0 ? 0 : nowscale - 1))
                                    ) {
                                mOffsetX = (int) ((m_nChangeWidth) * (nowscale - 1 < 0 ? 0 : nowscale - 1));
                            } else {
                                mOffsetX = (int) (mOffsetX - (mScale - nowscale
                                        ) * mid.x);
                            }
                            if (mOffsetY - (mScale - nowscale) * mid.y <= 0) {
                                mOffsetY = 0;
                            } else if (mOffsetY - (mScale - nowscale) * mid.y > 
                                (int) (
                                    (mBkgSizeY>0?mBkgSizeY:defaultY)
                                            * mPtScale.y * nowscale - mHeight)) {
                                mOffsetY = (int) (
                                    (mBkgSizeY>0?mBkgSizeY:defaultY)
                                            * mPtScale.y * nowscale - mHeight);
                            } else {
                                mOffsetY = (int) (mOffsetY - (mScale - nowscale) * mid.y);
                            }
                            mScale = nowscale;
                        }
                    }
                }
                break;

            }
            case MotionEvent.ACTION_UP: {
                // Taps in the toolbar area go to touchUp for the button action.
                if (mRectTool.contains(event.getX(), event.getY())
                        || mBtnRect.contains(event.getX(), event.getY())) {
                    touchUp(new PointF(event.getX(), event.getY()));
                } else if (hitButton(new PointF(x, y)) != -1) {
                    float nowscale = mScale;
                    if (nowscale != mScale) {
                        if (mOffsetX - (nowscale - mScale) * m_nChangeWidth / 2f <= 0) {
                            mOffsetX = 0;
                        } else if (mOffsetX - (nowscale - mScale) * m_nChangeWidth / 2f > (int) (
                                (m_nChangeWidth) * (nowscale - 1 < 0 ? 0 : nowscale - 1))) {
                            mOffsetX = (int) ((m_nChangeWidth) * (nowscale - 1 < 0 ? 0 : nowscale - 1));
                        } else {
                            mOffsetX = (int) (mOffsetX - (nowscale - mScale) * m_nChangeWidth / 2f);
                        }
                        if (mOffsetY - (nowscale - mScale) * mHeight / 2f <= 0) {
                            mOffsetY = 0;
                        } else if (mOffsetY - (nowscale - mScale) * mHeight / 2f > (int) (
                                (mBkgSizeY>0?mBkgSizeY:defaultY)
                                        * mPtScale.y * mScale - mHeight)) {
                            mOffsetY = (int) (
                                    (mBkgSizeY>0?mBkgSizeY:defaultY)
                                            * mPtScale.y * mScale - mHeight);
                        } else {
                            mOffsetY = (int) (mOffsetY - (nowscale - mScale) * mHeight / 2f);
                        }
                        try {
                            if (mVelocityTracker != null) {
                                mVelocityTracker.recycle();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            mVelocityTracker = null;
                        }
                        touchState = TOUCH_STATE_RESET;
                        mode = TOUCH_MODE_NONE;
                        mbDraw = true;
                        return true;
                    }
                }
                // The velocity is in px/s because of the 1000 ms unit; above 600 to the right goes
                // to the previous page, above 600 to the left to the next page, and anything
                // slower snaps according to the pan offset.
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && getCurPage() > 0) {
                    // Fling enough to move left
                    snapToScreen(getCurPage() - 1, 0);
                } else if (velocityX < -SNAP_VELOCITY
                        && getCurPage() < getTotalPage() - 1) {
                    snapToScreen(getCurPage() + 1, 0);

                } else {
                    snapToDestination(0);
                }
                try {
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mVelocityTracker = null;
                }
                touchState = TOUCH_STATE_RESET;
                mode = TOUCH_MODE_NONE;
                break;
            }
        }
        // Records the position for the next delta and requests a frame.
        mLastMotionX = x;
        mLastMotionY = y;
        mbDraw = true;
        return true;

    }

    /**
     * With a zoomed page, view 1080 and slot 1620: an offset of 720 or more (540 + 180) goes to
     * the next page, -180 or less to the previous one, [-180, 0] snaps to 0 and [540, 720] snaps
     * to 540. Unzoomed, the cut-off is half the view, so an offset of 600 goes to the next page.
     */
    public void snapToDestination(int nUserID) {
        final int screenWidth = getWidth();
        if (m_nChangeWidth > screenWidth) {
            int whichScreen;
            if (mOffsetX >= m_nChangeWidth - screenWidth + screenWidth / 6) {
                whichScreen = getCurPage() + 1;
                mOffsetX = 0;
                snapToScreen(whichScreen, nUserID);
            } else if (mOffsetX <= -screenWidth / 6) {
                whichScreen = getCurPage() - 1;
                mOffsetX = 0;
                snapToScreen(whichScreen, nUserID);
            } else if (mOffsetX >= -screenWidth / 6 && mOffsetX <= 0) {
                mOffsetX = 0;
            } else if (mOffsetX >= m_nChangeWidth - screenWidth
                    && mOffsetX <= m_nChangeWidth - screenWidth + screenWidth / 6) {
                mOffsetX = m_nChangeWidth - screenWidth;
            } else if (mOffsetX <= -(m_nChangeWidth - screenWidth)
                    && mOffsetX >= -(m_nChangeWidth - screenWidth + screenWidth / 6)) {
                snapToScreen(getCurPage(), nUserID);
            }
        } else {
            final int whichScreen = mOffsetX > screenWidth / 2 ? getCurPage() + 1
                    : mOffsetX < -screenWidth / 2 ? getCurPage() - 1
                    : getCurPage();
            snapToScreen(whichScreen, nUserID);
        }
    }

    /**
     * Unless a pinch just ended, clamps the page and, if allowed, sends a page packet. The packet
     * holds the 16-byte header, the dir, the name length and the JPG name for that page;
     * setCurPage then switches locally.
     */
    public void snapToScreen(int whichScreen, int nUserID) {

        if (m_movesuofang) {
            m_movesuofang = false;
            return;
        }
        // get the valid layout page
        whichScreen = Math.max(0, Math.min(whichScreen, mPageCount - 1));
        Logger.logVerbose(TAG, "snapToScreen whichScreen=" + whichScreen);
        if ((MeetingStatusManager.isVideoActive() && MeetingStatusManager.handUp) || MeetingStatusManager.cameraOn) {
            ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(
                    writeBuffer);
            try {
                dataOut.write(intToBytes(whichScreen));
                dataOut.write(intToBytes(mInfo.getUserId()));
                dataOut.write(intToBytes(mInfo.getId()));
                dataOut.write(intToBytes(GTP_PAGE_NUM));
                int nLen = 16;
                dataOut.write(longToBytes(mDir));
                nLen += 4;
                // The name uses page + 1, the same numbering as readJpgFile; without a prefix an
                // empty name is sent.
                String file = this.mCurFilePrefix + (whichScreen + 1) + ".jpg";

                file = file.replace(ActiveMeeting7Activity.appStoragePath, "");
                while (file.charAt(0) == '/') {
                    file = file.substring(1);
                }
                file = file.replace("/", "\\");
                Logger.logVerbose(TAG, "file:" + file + ", dwDir:" + mDir);
                byte[] nameBytes = file.getBytes();
                if (mCurFilePrefix == null) {
                    nameBytes = new byte[]{};
                }
                dataOut.write(intToBytes(nameBytes.length));
                nLen += 4;

                dataOut.write(nameBytes);
                nLen += nameBytes.length;
                byte byteArray[] = writeBuffer.toByteArray();
                dataOut.close();
                writeBuffer.close();
                mContext.sendDataMessage(byteArray, nLen, nUserID);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setCurPage(whichScreen);

    }

    /**
     * Distance between the first two pointers, used for pinch zoom.
     */
    private float spacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);

        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of the first two pointers, the centre kept steady while zooming.
     */
    private void midPoint(PointF point, MotionEvent event) {

        float x = event.getX(0) + event.getX(1);

        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Screen to logical: removes the pad, adds the pan, then divides by zoom and mPtScale. Pad 0,
     * offset 100, mScale 2 and mPtScale 0.5 turn x 300 into (300 + 100) / 2 / 0.5 = 400. LPtoDp
     * reverses this.
     */
    void DptoLp(PointF p) {
        int xPad = (int) (getWidth() - mRealWidth * mScale) / 2 > 0 ? (int) (getWidth() - mRealWidth
                * mScale) / 2
                : 0;
        int yPad = (int) (getHeight() - mRealHeight * mScale) / 2 > 0 ? (int) (getHeight() - mRealHeight
                * mScale) / 2
                : 0;
        p.x = (p.x - xPad + mOffsetX) / mScale / mPtScale.x;
        p.y = (p.y - yPad + mOffsetY) / mScale / mPtScale.y;

    }

    /**
     * Logical to screen, the reverse of DptoLp: 400 * 0.5 * 2 + 0 - 100 = 300.
     */
    void LPtoDp(PointF p) {
        int xPad = (int) (getWidth() - mRealWidth * mScale) / 2 > 0 ? (int) (getWidth() - mRealWidth
                * mScale) / 2
                : 0;
        int yPad = (int) (getHeight() - mRealHeight * mScale) / 2 > 0 ? (int) (getHeight() - mRealHeight
                * mScale) / 2
                : 0;
        p.x = p.x * mPtScale.x * mScale + xPad - mOffsetX;
        p.y = p.y * mPtScale.y * mScale + yPad - mOffsetY;
    }

    /**
     * Skipped while the activity is inactive. Recomputes view size, toolbar areas, mPtScale and
     * the fit zoom, rescales the pan, reallocates mBitmap and redraws.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!mContext.isActive) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
        Logger.logInfo(TAG, "onLayout ");
        float preScale = getScale().x;
        mWidth = getWidth();
        mHeight = getHeight();
        mBtnWidth = mToolButtonHide.getWidth();
        mBtnHeight = mToolButtonHide.getHeight();
        m_nChangeWidth = mWidth;
        mScale = 1;
        mFitScale = 1;
        border = 50;

        // The two set calls after this branch give the final toolbar strip and toggle positions at
        // the bottom-left, replacing the values set here.
        if (mWidth / 15 > (mHeight - 2 * border - 4) / 9) {
            mRectTool.set(mWidth / 15 + border - (mHeight - 2 * border - 4) / 9,
                    border + 2, mWidth / 15 + border, mHeight - 2 * border - 4);
            mBtnRect.set(mWidth / 15 + border
                            - (mHeight - border * 2 - 4) / 9 + 270, mHeight
                            - ((mHeight - 2 * border - 4) / 9 + border + 2), mWidth
                            / 15 + border + 270, mHeight - border - 2
            );
        } else {
            mRectTool.set(border, border + 2, border + ((mHeight - 2 * border - 4) / 9), mHeight - 2 * border - 4);
            mBtnRect.set(
                    border + 300,
                    mHeight - ((mHeight - border * 2 - 4) / 9 + border + 2),
                    mWidth / 15 + border + 300, mHeight - border - 2);

        }

        mRectTool.set(0, mHeight - mBtnHeight,
                (int) (mBtnWidth * 7), mHeight);

        mBtnRect.set(0, mHeight - mBtnHeight, mBtnWidth,
                mHeight);

        // The fit zoom is the smaller of width and height ratios. In portrait 1080x1920 with a
        // 2100x1600 board, scale ≈ 0.514 gives min(1, 2.33) = 1. In landscape 1920x1080, scale ≈
        // 0.914 gives min(1, 0.738) = 0.738.
        if (0 == mBkgSizeX || 0 == mBkgSizeY) {
            mBkgSizeX = CX_WB;
            mBkgSizeY = CY_WB;

            m_xScale = m_yScale = (float) mWidth / mBkgSizeX;
            setScale(new PointF(m_xScale, m_xScale));
            if (mBkgSizeX > 0 && getScale().x > 0 && mBkgSizeY > 0
                    && getScale().y > 0) {
                mFitScale = getWidth() / (mBkgSizeX * getScale().x) < getHeight()
                        / (mBkgSizeY * getScale().y) ? (getWidth() / (mBkgSizeX * getScale().x))
                        : (getHeight() / (mBkgSizeY * getScale().y));
            }

        } else {
            m_xScale = m_yScale = (float) mWidth / mBkgSizeX;
            setScale(new PointF(m_xScale, m_xScale));
            if (mBkgSizeX > 0 && getScale().x > 0 && mBkgSizeY > 0
                    && getScale().y > 0) {
                mFitScale = getWidth() / (mBkgSizeX * getScale().x) < getHeight()
                        / (mBkgSizeY * getScale().y) ? (getWidth() / (mBkgSizeX * getScale().x))
                        : (getHeight() / (mBkgSizeY * getScale().y));
            }
        }
        // Keeps the pan at the same page position when the page scale changes, by multiplying by
        // the new-to-old scale ratio.
        mOffsetX = (int) (mOffsetX * getScale().x / preScale);
        mOffsetY = (int) (mOffsetY * getScale().x / preScale);
        try {
            Runtime.getRuntime().gc();
            mBitmap = Bitmap.createBitmap(mBkgSizeX > 0 ? mBkgSizeX : defaultX,
                    mBkgSizeY > 0 ? mBkgSizeY : defaultY, Bitmap.Config.RGB_565);
            mRealWidth = (int) (mWidth > 0 ? mWidth : defaultX);
            mRealHeight = (int) (mBkgSizeY > 0 ? mBkgSizeY * mPtScale.y
                    : defaultY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawToBitmap();
    }

    /**
     * getWidth and getHeight report the size from the latest layout, which these fields copy.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getWidth();
        mHeight = getHeight();
        m_nChangeWidth = mWidth;
    }

    /**
     * Out-of-range pages are ignored; the current page only resets the horizontal pan. Moving by
     * one reuses the cached neighbour bitmaps and decodes one new file; a jump decodes all three.
     * Page 0 has no previous page and the last page no next one. Afterwards the pan resets and,
     * for a differently sized background, the scale is redone.
     */
    public void setCurPage(int whichScreen) {

        if (whichScreen < 0 || whichScreen > mPageCount - 1) {
            return;
        } else if (whichScreen == getCurPage()) {
            mOffsetX = 0;
            mbDraw = true;
            return;
        }

        if (whichScreen > 0 && whichScreen < mPageCount - 1 && mCurFilePrefix != null) {

            if (whichScreen == this.mCurPage - 1) {
                mNextBitmap = mBackBitmap;
                if (mPreBitmap != null) {
                    mBackBitmap = mPreBitmap;
                } else {
                    mBackBitmap = readJpgFile(whichScreen, false);
                }
                mPreBitmap = readJpgFile(whichScreen - 1, false);
            } else if (whichScreen == this.mCurPage + 1) {
                mPreBitmap = mBackBitmap;
                if (mNextBitmap != null) {
                    mBackBitmap = mNextBitmap;
                } else {
                    mBackBitmap = readJpgFile(whichScreen, false);
                }
                mNextBitmap = readJpgFile(whichScreen + 1, false);
            } else {
                mNextBitmap = readJpgFile(whichScreen + 1, false);
                mBackBitmap = readJpgFile(whichScreen, false);
                mPreBitmap = readJpgFile(whichScreen - 1, false);
            }
        }

        if (whichScreen == 0 && mCurFilePrefix != null) {

            if (whichScreen == this.mCurPage - 1) {
                mNextBitmap = mBackBitmap;
                mBackBitmap = mPreBitmap;
            } else {
                mBackBitmap = readJpgFile(whichScreen, false);
                mNextBitmap = readJpgFile(whichScreen + 1, false);
            }
            mPreBitmap = null;
        }

        if (whichScreen == mPageCount - 1 && mCurFilePrefix != null) {
            mPreBitmap = readJpgFile(whichScreen - 1, false);
            mBackBitmap = readJpgFile(whichScreen, false);
            mNextBitmap = null;
        }
        mCurPage = whichScreen;
        mOffsetX = 0;
        mOffsetY = 0;

        mInfo.setPageOwenTo(mCurPage);
        if (mBackBitmap != null) {
            int nLocalOffsetX = mBackBitmap.getWidth();
            if (mBkgSizeX != nLocalOffsetX) {
                int nLocalOffset = mBackBitmap.getHeight();
                float scale = (float) getWidth() / (float) nLocalOffsetX;

                setScale(new PointF(scale, scale));
                mBkgSizeX = nLocalOffsetX;
                mBkgSizeY = nLocalOffset;
                // Steps mScale down by 0.8 until it reaches mFitScale: starting from 2 with fit
                // 0.7 it goes 1.6, 1.28, 1.024, 0.819, then clamps to 0.7. Starting below the fit
                // clamps at once.
                do {
                    mScale = mScale * ZOOM_SPEED < mFitScale ? mFitScale : mScale
                            * ZOOM_SPEED;
                } while (mScale != mFitScale);
            }
        }

        drawToBitmap();
    }

    /**
     * With flag false, the page state is reset: neighbour bitmaps are recycled, the size becomes
     * CX_WB by CY_WB, zoom goes to fit, and the page and page count become 0. With flag true, the
     * bitmap becomes the current background and the caller must set mBkgSizeX/Y first, as
     * ViewJpgFile does. Both paths reallocate mBitmap and redraw.
     */
    public void setBackBitmap(Bitmap bitmap, Boolean flag) {
        if (!flag) {
            if (mBackBitmap != null) {
                mBackBitmap.recycle();
                mBackBitmap = null;
            }
            if (mPreBitmap != null) {
                mPreBitmap.recycle();
                mPreBitmap = null;
            }
            if (mNextBitmap != null) {
                mNextBitmap.recycle();
                mNextBitmap = null;
            }
            mCurFilePrefix = null;
            mPageCount = defaultPageCount;
            mBkgSizeX = CX_WB;
            mBkgSizeY = CY_WB;
            float scale = (float) mWidth / mBkgSizeX;
            setScale(new PointF(scale, scale));
            // Before the first layout, mWidth is 0, so the scale is 0 and this guard leaves
            // mFitScale unchanged.
            if (mBkgSizeX > 0 && getScale().x > 0 && mBkgSizeY > 0
                    && getScale().y > 0) {
                mFitScale = getWidth() / (mBkgSizeX * getScale().x) < getHeight()
                        / (mBkgSizeY * getScale().y) ? (getWidth() / (mBkgSizeX * getScale().x))
                        : (getHeight() / (mBkgSizeY * getScale().y));
            }
            mScale = mFitScale;
            mOffsetX = 0;
            mOffsetY = 0;
            ActiveMeeting7Activity.instance.isDialogShown = false;
            mCurPage = 0;
            mPageCount = 0;
            mCurFilePrefix = null;

        } else {
            mBackBitmap = bitmap;
            float scale = (float) getWidth() / (float) mBkgSizeX;
            setScale(new PointF(scale, scale));
            if (mBkgSizeX > 0 && getScale().x > 0 && mBkgSizeY > 0
                    && getScale().y > 0) {
                mFitScale = getWidth() / (mBkgSizeX * getScale().x) < getHeight()
                        / (mBkgSizeY * getScale().y) ? (getWidth() / (mBkgSizeX * getScale().x))
                        : (getHeight() / (mBkgSizeY * getScale().y));
            }
            mScale = mFitScale;
            mOffsetY = 0;
            // Neighbour pages are decoded for the panning preview; the first and last pages skip
            // the side with no page.
            if (mCurPage > 0) {
                mPreBitmap = readJpgFile(mCurPage - 1, false);
            }
            if (mCurPage < mPageCount - 1) {
                mNextBitmap = readJpgFile(mCurPage + 1, false);
            }

        }
        try {
            Runtime.getRuntime().gc();
            mBitmap = Bitmap.createBitmap(mBkgSizeX > 0 ? mBkgSizeX : defaultX,
                    mBkgSizeY > 0 ? mBkgSizeY : defaultY, Bitmap.Config.RGB_565);
            mRealWidth = (int) (mWidth > 0 ? mWidth : defaultX);
            mRealHeight = (int) (mBkgSizeY > 0 ? mBkgSizeY * mPtScale.y
                    : defaultY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawToBitmap();
    }

    public Bitmap getBackBitmap() {
        return mBackBitmap;
    }

    /**
     * The camera grants all three rights and a raised hand grants draw and send. A raised hand
     * without a pending speaker request also grants turn, so that case gives 0x07.
     */
    public void notifyPermissionChange() {
        mPermission = 0;
        if (mContext.mediaController.cameraOn) {
            mPermission |= (EWB_PMS_TURN | EWB_PMS_DRAW | EWB_PMS_SEND);
        }
        if (mContext.mediaController.handUp) {
            mPermission |= (EWB_PMS_DRAW | EWB_PMS_SEND);
        }
        if (!mContext.mediaController.speakerRequested && mContext.mediaController.handUp) {
            mPermission |= EWB_PMS_TURN;
        }
        mbDraw = true;
    }

    /**
     * Reports whether whiteboard content is showing (not browser mode); mPermission is not
     * consulted.
     */
    public boolean GetmPermission() {
        return (!isBrowser);
    }

    /**
     * Sizes a snapshot as 24 bytes per graph plus its data, plus 8; an empty list gives 0.
     */
    public int getAllDataLen() {
        int nLen = 0;
        if (mListGraph.size() == 0) {
            return 0;
        }
        int nIndex = 0;
        for (nIndex = 0; nIndex < mListGraph.size(); nIndex++) {
            nLen += mListGraph.get(nIndex).getDataLen() + 24;

        }
        nLen += 8;

        return nLen;
    }

    /**
     * Deletes the local copy and asks the native layer to fetch it again. The path is made
     * relative to appStoragePath and uses backslashes.
     */
    public void reDownloadFile(String szFileName) {
        File file = new File(szFileName);
        if (file.exists()) {
            file.delete();
        }
        String fileName = szFileName.replace(ActiveMeeting7Activity.appStoragePath + "/", "").replace('/', '\\');
        fileName = fileName.trim();
        NativeFuncs.nativeDownloadFile(fileName.getBytes(),
                4);
    }

    /**
     * Page index p is stored as file p + 1, so page 0 reads prefix + "1.jpg". A missing file
     * returns null without starting a download; a file that cannot be decoded is deleted,
     * downloaded again, and null is returned. isNeedScale stretches the result to the view size.
     */
    public Bitmap readJpgFile(int nPage, Boolean isNeedScale) {
        if (nPage < 0 || nPage > mPageCount) {
            return null;
        }
        Bitmap tempBitmap = null;
        Matrix matrix0 = null;
        String s = mCurFilePrefix + (nPage + 1) + ".jpg";
        if (!fileIsExists(s)) {
            Logger.logDebug(TAG, s + "  not exist downloading");
            return null;
        }
        try {
            Logger.logDebug(TAG, s + "   exist open");
            tempBitmap = BitmapFactory.decodeFile(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tempBitmap == null) {
            Logger.logDebug(TAG, s + "  can't open, redownloading");
            reDownloadFile(s);
            return null;
        }

        if (isNeedScale) {
            float scaleWidth = ((float) mWidth / tempBitmap.getWidth());
            float scaleHeight = ((float) mHeight / tempBitmap.getHeight());
            // 创建操作图片用的matrix对象
            matrix0 = new Matrix();
            // 缩放图片动作
            matrix0.postScale(scaleWidth, scaleHeight);
            try {
                // 创建新的图片
                tempBitmap =
                        Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(),
                                tempBitmap.getHeight(), matrix0, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempBitmap;
    }

    public String getCurFilePath() {
        return mCurFilePrefix;
    }

    public void setCurFilePath(String path) {
        mCurFilePrefix = path;
    }

    /**
     * Loads a page JPG as the background when document sharing is on. With type false it loads
     * only when the prefix changes, meaning a new document; with type true it loads only the
     * current page's file. It sets the page count, dir, background size and fit zoom, posts
     * message 1031 and hands the bitmap to setBackBitmap.
     */
    public void ViewJpgFile(String szName, boolean type) {
        if (!this.mShareEwbJpg) {
            return;
        }
        File file = new File(szName);
        // file name: <dir>_<page count>_<page>.<ext>
        int j = szName.lastIndexOf('/') + 1;
        // For ".../123_10_3.jpg": m is the first underscore after the last slash, giving page
        // count "10"; the prefix ends at the last underscore; the page number is 3 and the dir is
        // 123. Names that do not follow this pattern throw NumberFormatException.
        int m = szName.indexOf('_', j);
        int n = szName.lastIndexOf('_');
        int t = szName.lastIndexOf('.');
        setTotalPage(Integer.valueOf(szName.substring(m + 1, n)));
        String prefix = szName.substring(0, n + 1);
        n = Integer.valueOf(szName.substring(n + 1, t));

        Boolean flag = false;
        if (type) {
            if (this.mCurFilePrefix == null
                    || !this.mCurFilePrefix.equals(prefix)) {
                this.mCurFilePrefix = prefix;
            }
            if (prefix.equals(mCurFilePrefix) && n - 1 == this.mCurPage) {
                flag = true;
            }
        } else {
            if (this.mCurFilePrefix == null
                    || !this.mCurFilePrefix.equals(prefix)) {
                this.mCurFilePrefix = prefix;
                flag = true;
            }
        }

        // Nothing is loaded unless this name was chosen above and the file exists locally.
        if (flag) {
            if (!fileIsExists(szName)) {
                return;
            }
        } else {
            return;
        }
        if (flag) {
            mDir = Long.valueOf(szName.substring(j, m));
            mContext.isDialogShown = true;
            Message msg = MessageUtils.obtainMessage(
                    ActiveMeeting7Activity.uiHandler,
                    1031);
            ActiveMeeting7Activity.uiHandler.sendMessage(msg);
        }
        Bitmap temptBitmap = null;
        try {
            temptBitmap = BitmapFactory.decodeFile(szName);
        } catch (OutOfMemoryError e) {
            Logger.logInfo(TAG, "ViewJpgFile OutOfMemoryError");
            e.printStackTrace();
        }
        if (temptBitmap == null) {
            return;
        }

        int nLocalOffsetX = temptBitmap.getWidth();
        int nLocalOffset = temptBitmap.getHeight();

        float scale = (float) getWidth() / (float) nLocalOffsetX;

        setScale(new PointF(scale, scale));
        mBkgSizeX = nLocalOffsetX;
        mBkgSizeY = nLocalOffset;
        // Steps mScale down by 0.8 to the current mFitScale; setBackBitmap then recomputes the fit
        // for the new size and sets mScale to it.
        do {
            mScale = mScale * ZOOM_SPEED < mFitScale ? mFitScale : mScale
                    * ZOOM_SPEED;
        } while (mScale != mFitScale);
        setBackBitmap(temptBitmap, true);

    }

    public boolean fileIsExists(String path) {
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Sends the full snapshot from getAllData to the given user through the native restore call;
     * failures are caught and dropped.
     */
    public void sentAllDataEwb(int nUserID) {
        Logger.logInfo(TAG, "sentAllDataEwbIn: uid:" + nUserID);
        Object[] objs = getAllData();
        try {
            byte byteArray[] = (byte[]) objs[0];
            int nLen = Integer.parseInt(objs[1].toString());
            Logger.logInfo(TAG, "sentAllDataEwb: uid:" + nUserID + " nLen:" + nLen);
            NativeFuncs.nativeEWBRestoreLastData(byteArray, nLen, nUserID);
        } catch (Exception e) {
        }
        return;

    }

    /**
     * Returns the first button in mlistButton with the given id, or null.
     */
    public IAButton findButtonById(List<IAButton> listButton, int btnid) {
        for (IAButton tmpButton : mlistButton) {
            if (tmpButton.getId() == btnid) {
                return tmpButton;
            }
        }
        return null;
    }

    /**
     * Clears everything locally with fresh(1), and in edit mode sends a refresh packet with mode
     * byte 1 (16 + 1 = 17 bytes). Receivers pass that byte to fresh as well. The page is reset at
     * the end, which still happens when fresh returns early.
     */
    public void closeWeb(boolean sendMessage) {
        fresh(1);
        if (canUseWeb()) {
            ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(
                    writeBuffer);
            try {
                dataOut.write(intToBytes(mCurPage));
                dataOut.write(intToBytes(mInfo.getUserId()));
                dataOut.write(intToBytes(mInfo.getId()));
                dataOut.write(intToBytes(GTP_REFRESH));
                int nLen = 16;
                // DataOutputStream.write(int) writes only the low 8 bits, so this is the single
                // mode byte.
                dataOut.write(1);
                nLen += 1;
                byte byteArray[] = writeBuffer.toByteArray();
                dataOut.close();
                writeBuffer.close();
                mContext.sendDataMessage(byteArray, nLen, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Recalls the speaker only when asked to, with the camera on, no speaker request pending
        // and no pending participant.
        if (sendMessage
                && MeetingStatusManager.cameraOn
                && !MeetingStatusManager.speakerRequested
                && mContext.userManager.hasPendingParticipant() == false) {
            NativeFuncs.nativeSetCGlobal_RecallSpeaker(0);
        }
        mCurPage = 0;
        mInfo.setPageOwenTo(0);
    }

    /**
     * Clears the current page locally and, in edit mode, sends refresh mode 0 so receivers clear
     * that page too.
     */
    public void clearWeb() {
        fresh(0);
        if (canUseWeb()) {
            ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(
                    writeBuffer);
            try {
                dataOut.write(intToBytes(mCurPage));
                dataOut.write(intToBytes(mInfo.getUserId()));
                dataOut.write(intToBytes(mInfo.getId()));
                dataOut.write(intToBytes(GTP_REFRESH));
                int nLen = 16;
                dataOut.write(0);
                nLen += 1;
                byte byteArray[] = writeBuffer.toByteArray();
                dataOut.close();
                writeBuffer.close();
                mContext.sendDataMessage(byteArray, nLen, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Editing is allowed while video is active, the camera is on or a hand is raised.
     */
    public boolean canUseWeb()
    {
        return MeetingStatusManager.isVideoActive() || MeetingStatusManager.cameraOn || MeetingStatusManager.handUp;
    }

}
