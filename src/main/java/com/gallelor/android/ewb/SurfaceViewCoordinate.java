/*
 * A transparent SurfaceView overlay that sends touch gestures as remote annotation commands and
 * keeps a local list of drawn shapes. A render thread started in surfaceCreated polls the static
 * mbDraw flag every 20 ms and repaints. drawToBitmap repaints at once and raises the flag so the
 * thread paints again. onTouch sends only JSON command 302 through NativeFuncs, and only while
 * callBackData has m_res 0 and m_mode 2. The hover listener drives touchDown, touchMove and
 * touchUp, which build Graph objects from the current tool, split pen strokes into segments and
 * let the delete tool remove enclosed shapes.
 */
package com.gallelor.android.ewb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.com.lanrator.vo.UserStatusCls;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.util.VideoLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The surface callbacks start and stop the render thread, and the touch listener sends annotation
 * data. handleMessage consumes no messages.
 */
public class SurfaceViewCoordinate extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback, View.OnTouchListener {
	Context context = null;
	/**
	 * These type codes are written into each graph's EwbInfo by createGraph and compared in Draw
	 * and touchUp; createGraph builds only some of them.
	 */
	public static final int GTP_OBJECT = 0; // 对象
	public static final int GTP_IMAGE = 1; // 图片
	public static final int GTP_PENTRAIL = 2; // 曲线
	public static final int GTP_LINE = 3; // 线
	public static final int GTP_RECT = 4; // 矩形
	public static final int GTP_ROUNDRECT = 5; // 圆角矩形
	public static final int GTP_CIRCLE = 6; // 圆
	public static final int GTP_ELLIPSE = 7; // 椭圆
	public static final int GTP_DEL = 9; // 删除
	public static final int GTP_MOVE = 10; // 拖动
	public static final int GTP_REFRESH = 11; // 刷新
	public static final int GTP_BMP = 12; // 位图
	public static final int GTP_GROUP = 13; // 窗口信息
	public static final int GTP_PAGE_NUM = 14; // 当前白板页信息
	public static final int GTP_EMF = 15; // 矢量图
	public static final int GTP_PENFLAG = 16; // 签名信息
	public static final int GTP_INDICATOR = 17; // 指示信息
	public static final int GTP_LASERPEN = 18; // 激光笔
	public static final int GTP_CursorPEN = 19; // 鼠标
	public static final int GTP_CLOSE = 20; // 关闭
	public static final int GTP_OPENFILE = 21; // 打开文件
	public static final int GTP_VerEx = 0xffff; // 版本扩展
	private static final int TOUCH_SLOP = 5;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Because it is static, every instance shares the flag, so a redraw request from any instance
	 * wakes every running render thread.
	 */
	public static volatile Boolean mbDraw = true;// 是否绘制MySurface控件
	private int mCurTool = GTP_PENTRAIL; // 初始是曲线
	private Graph mCurGraph = null;// 当前正在绘制或者编辑的对象
	private List<Graph> mListGraph = null;// 容器，存储白板中的所有图形元素
	private EwbInfo mInfo = null;//初始画的图形的样式
	private Thread myThread = null;
	private PointF lastpoint = new PointF();
	/**
	 * Splitting trace: the count starts at 1 and touchMove compares before incrementing, so the
	 * tenth move sees 10 >= 10, closes the segment and resets the count to 1.
	 */
	private int mPointCount = 1;// 当前曲线段已有的点数
	private int mMaxPointCount = 10;// 曲线每画多少个点分段一次
	private boolean mbLoop = false;// 是否开启渲染线程
	/**
	 * Delegates to the two-argument constructor, which calls initView; the context field is set
	 * only on this path.
	 */
	public SurfaceViewCoordinate(Context context) {
		this(context, null);
		this.context = context;
		m_isMorePoint = false;
	}

	/**
	 * mbLoop is raised here, but no thread runs until surfaceCreated.
	 */
	public SurfaceViewCoordinate(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mbLoop = true;
		initView();
	}
	private boolean m_isMorePoint;//是否含有多点触摸标识
	private void initView() {
		setMeasuredDimension(720, 1000);
		mSurfaceHolder = getHolder();// 获取Holder对象
		mSurfaceHolder.addCallback(this);// 注册回调函数
		this.setOnTouchListener(this);// 添加触摸事件
		// The top z-order plus a translucent format, together with the CLEAR fill on every paint,
		// leave only the strokes visible over whatever lies beneath.
		this.setZOrderOnTop(true);// 设置透明的层
		this.mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);// 设置透明的层
		this.setFocusable(true);// 使其可获得焦点
		this.setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);// 保持屏幕常亮
		mInfo = new EwbInfo();
		mListGraph = new ArrayList<Graph>();
		// Graphs are built only from hover events; onTouch only sends data and requests redraws.
		setOnHoverListener(hoverListener);
	}

	/**
	 * Averages pointers 0 and 1, so the event needs at least two pointers; (100,200) and (300,400)
	 * give (200,300).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Euclidean distance between the first two pointers; (0,0) and (30,40) give 50, which passes
	 * the 10 px check in ACTION_POINTER_DOWN.
	 */
	private double spacing(MotionEvent event) {  
        double x = event.getX(0) - event.getX(1);  
        double y = event.getY(0) - event.getY(1);  
        return Math.sqrt(x * x + y * y);  
    } 
	// 线程
	private class DrawThread implements Runnable {
		public void run() {
			// Polls every 20 ms and draws only when mbDraw is set. The flag is cleared before each
			// draw, so a request made during it is kept; nothing repaints until something sets it again.
			while (mbLoop) {
				if (mSurfaceHolder == null) {
					break;
				}
				// Holding the holder lock keeps the check-and-clear of mbDraw and the paint
				// together; Draw also locks this view, as drawToBitmap does.
				synchronized (mSurfaceHolder) {
					if ((true == mbDraw)) {
						mbDraw = false;
						Draw();
					}
				}
				try {
					Thread.sleep(20);// 参数是毫秒
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 绘图
	public synchronized void Draw() {
		// 获取画布实例
		if (mSurfaceHolder == null) {
			return;
		}
		Canvas canvas = null;
		try {
			canvas = mSurfaceHolder.lockCanvas();// 锁定画布
			if (null == canvas) {
				return;
			}
			// The in-progress shape is painted first under an identity matrix, then every stored
			// shape on top; an in-progress GTP_BMP shape is skipped.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 绘制透明
			// 如果有正在绘制的Graph，先绘制此Graph
			if (null != mCurGraph) {
				// 位图不在此绘制
				if (mCurGraph.getInfo().getType() != GTP_BMP) {
					Matrix matrix = new Matrix();
					canvas.setMatrix(matrix);
					mCurGraph.draw(canvas);
					matrix.reset();
					canvas.setMatrix(matrix);
				}
			}
			// 循环绘制每一个Graph
			for (Graph graph : mListGraph) {
				graph.getInfo();
				graph.draw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);// 绘制完毕时，释放
			}
		}
	}
	//拼接手指移动点集信息
	public JSONArray GetPointJson(MotionEvent event)
	{
		// The id is the loop index, not the pointer id. Exceptions are swallowed, so a partly
		// built array can be returned.
		JSONArray pointarr = new JSONArray();
		try{
			for(int i=0;i<event.getPointerCount();i++)
			{
				JSONObject pointobj = new JSONObject();
				pointobj.put("id", i);
				pointobj.put("x", event.getX(i));
				pointobj.put("y", event.getY(i));
				pointarr.put(pointobj);
			}
			
		}catch(Exception ex){}
		return pointarr;
	}
	//拼接手指移动点集信息
		public JSONArray GetPointJsonSingle(MotionEvent event,PointF po)
		{
			// Repeats the same point po once per pointer; for one pointer it gives
			// [{"id":0,"x":po.x,"y":po.y}]. The double-tap path uses it to resend lastpoint.
			JSONArray pointarr = new JSONArray();
			try{
				for(int i=0;i<event.getPointerCount();i++)
				{
					JSONObject pointobj = new JSONObject();
					pointobj.put("id", i);
					pointobj.put("x", po.x);
					pointobj.put("y", po.y);
					pointarr.put(pointobj);
				}
				
			}catch(Exception ex){}
			return pointarr;
		}

		/**
		 * The letterbox offsets from the latest onTouch call.
		 */
		private int nx = 0;
		private int ny = 0;
		
		/**
		 * Builds {"cmd":302,"method":Requestcode,"body":{active_type,id,width,height,point_array}}
		 * and sends its bytes with the user's ID. It does nothing while userStatus is null, and
		 * swallows failures. onTouch sends active_type 0 for down, 4 for move, 1 for up, 2 for a
		 * second finger down and 3 for a finger up.
		 */
		public void SetBiaoZhuMoreData(int Requestcode,int flag,int touchid,int x, int y,JSONArray arr)
		{
			JSONObject obj = new JSONObject();
			try{
				
				obj.put("cmd", 302);
				obj.put("method", Requestcode);
				JSONObject bodyobj = new JSONObject();
				bodyobj.put("active_type", flag);
				bodyobj.put("id", touchid);
				bodyobj.put("width", x);
				bodyobj.put("height", y);
				bodyobj.put("point_array", arr);
				obj.put("body", bodyobj);
				String jstr = obj.toString();
				if(ActiveMeeting7Activity.instance.userStatus != null)
					NativeFuncs.nativeSendMtctrlJsonAckEx(jstr.getBytes(),ActiveMeeting7Activity.instance.userStatus.userID);
				
			}catch(Exception ex){}
			
		}
	/**
	 * Static, so every instance shares one double-tap clock.
	 */
	private static long mLastTime = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (ActiveMeeting7Activity.callBackData == null) {
			return false;
		}
		VideoLayout vl = ActiveMeeting7Activity.instance.layoutHelper;
		int fullScreenWidth = vl.screenWidth;
		int fullScreenHeight = vl.screenHeight;
		UserStatusCls user = ActiveMeeting7Activity.instance.userStatus;
		// The aspect ratio takes iwidth from user.height and iheight from user.width; an iheight
		// of 0 throws ArithmeticException in the comparison below.
		int iwidth = user.height;
		int iheight = user.width;

		int m_nx = 0;// 表示图像显示在界面上的X坐标偏移量
		int m_ny = 0;// 表示图像显示在界面上的Y坐标偏移量
		// Integer division throughout. Example: a 1080x1920 screen with iwidth 720 and iheight
		// 1280 gives 1080*720/1280 = 607 <= 1920, so m_ny = (1920-607)/2 = 656. The sent size is
		// then 1080 x (1920-1312) = 1080x608.
		if ((fullScreenWidth * iwidth / iheight) <= fullScreenHeight)// 按照视屏的宽进行等比例缩放,显示在界面上的宽
		{
			m_nx = 0;
			m_ny = (fullScreenHeight - fullScreenWidth * iwidth / iheight) / 2;
		} else {
			// Example: a 2000x1080 screen with the same video gives 1125 > 1080, so m_nx = (2000 -
			// 1080*1280/720)/2 = (2000-1920)/2 = 40.
			m_nx = (fullScreenWidth - fullScreenHeight * iheight / iwidth) / 2;
			m_ny = 0;
		}
		nx = m_nx;
		ny = m_ny;
		final float x = event.getX();

		final float y = event.getY();
		Log.e("SurfaceViewCoordinate", "SurfaceViewCoordinate x="+x+" y="+y+" m_nx="+m_nx+" m_ny="+m_ny+" event.getX()="+event.getX()+" event.getY()="+event.getY());
		
		PointF point = new PointF(event.getX(), event.getY());


		// Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
		// finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.e("onTouchEvent", "onTouch Down = point.x" + point.x);
			long mCurrentTime = System.currentTimeMillis();
			// A second down within 300 ms and 20 px of lastpoint counts as a double tap. It
			// resends lastpoint and returns without updating mLastTime or lastpoint, so further
			// quick taps are measured from the first one.
			if(mCurrentTime - mLastTime < 300 && Math.abs(lastpoint.x - x) < 20 && Math.abs(lastpoint.y - y)<20)
			{
				if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
				{
					SetBiaoZhuMoreData(12,0,event.getPointerId(event.getActionIndex()),fullScreenWidth-nx*2,fullScreenHeight-ny*2,GetPointJsonSingle(event,lastpoint));
				}
				return true;
			}
			mLastTime = mCurrentTime;
			lastpoint = new PointF(x, y);
			if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
			{
				SetBiaoZhuMoreData(12,0,event.getPointerId(event.getActionIndex()),fullScreenWidth-nx*2,fullScreenHeight-ny*2,GetPointJson(event));
			}
			break;
		case MotionEvent.ACTION_MOVE:// 手移动
			// A single remaining pointer ends multi-touch mode.
			if (event.getPointerCount() == 1) {
				m_isMorePoint = false;

			}
			// Moves of 5 px or less on both axes are neither sent nor redrawn. lastpoint changes
			// only when a move is sent, so small drifts add up until one passes the threshold.
			if (Math.abs(lastpoint.x - x) > 5 || Math.abs(lastpoint.y - y)>5) {
				lastpoint.set(x, y);
				mbDraw = true;
				if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
				{
					SetBiaoZhuMoreData(12,4,event.getPointerId(event.getActionIndex()),fullScreenWidth-nx*2,fullScreenHeight-ny*2,GetPointJson(event));
				}
			}
			break;
		case MotionEvent.ACTION_UP:// 手抬起
			m_isMorePoint = false;
			if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
			{
				SetBiaoZhuMoreData(12,1,event.getPointerId(event.getActionIndex()),fullScreenWidth-nx*2,fullScreenHeight-ny*2,GetPointJson(event));
			}
			// Repaints the stored shapes right after the up event has been sent.
			drawToBitmap();
			break;
			// 有额外触摸点按下

		case MotionEvent.ACTION_POINTER_DOWN: {
			// The second-finger timing below: a first POINTER_DOWN at t=1000 sets firClick2 to
			// 1000. One at t=1200 sets secClick2, making distanceTime 200. Every nonzero
			// distanceTime resets both stamps, so each pair starts fresh.
			m_isMorePoint = true;
			firClick = 0;
			secClick = 0;
			Calendar time = Calendar.getInstance();

			if (firClick2 == 0
					|| time.getTimeInMillis() - firClick2 > 300) {
				// 第一次点下去，需要再点一次
				firClick2 = time.getTimeInMillis();
				distanceTime = 0;
			} else {
				if (secClick2 == 0) {
					secClick2 = time.getTimeInMillis();
					distanceTime = secClick2 - firClick2;
				}
			}
			// 判断是否双击
			if (distanceTime > 50 && distanceTime < 500) {
				firClick2 = 0;
				secClick2 = 0;
			} else if (distanceTime > 0) {
				firClick2 = 0;
				secClick2 = 0;
			}
			// Data for a second finger is sent only if the first two pointers are more than 10 px
			// apart.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
				{
					SetBiaoZhuMoreData(12,2,event.getPointerId(event.getActionIndex()),fullScreenWidth-nx*2,fullScreenHeight-ny*2,GetPointJson(event));
				}
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_UP:// 多点抬起
			// Like the other cases, this sends only while callBackData has m_res 0 and m_mode 2.
			if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
			{
				SetBiaoZhuMoreData(12,3,event.getPointerId(event.getActionIndex()),fullScreenWidth-nx*2,fullScreenHeight-ny*2,GetPointJson(event));
			}
			// During POINTER_UP the count still includes the lifting finger, so a count above 2
			// means at least two pointers remain.
			m_isMorePoint = event.getPointerCount() > 2;
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private long firClick = 0;
	private long secClick = 0;
	private long distanceTime = 0;
	double oldDist = 0;
	/**
	 * Millisecond timestamps for second-finger taps; 0 means no tap is pending.
	 */
	private long firClick2 = 0;
	private long secClick2 = 0;
	private final int DOUBLE_CLICK_TIME = 500;
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new DrawThread starts on every surface creation; surfaceDestroyed clears mbLoop, so
		// the old loop ends within one 20 ms sleep.
		this.setOnTouchListener(this);// 添加触摸事件
		mbLoop = true;
		myThread = new Thread(new DrawThread());// 线程
		myThread.start();// 开启线程
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mbLoop = false;// 结束线程
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	// 鼠标按下
	public void touchDown(PointF pt) {
		DptoLp(pt);
		// If createGraph returns null for the current tool, mCurGraph stays null, and touchMove
		// and touchUp then ignore the stroke.
		mCurGraph = createGraph(mCurTool);
		Graph curg = mCurGraph;
		if (curg != null) {
			curg.setPtLast(pt);//设置最先的点
			if (mCurTool == GTP_PENTRAIL)//如果是曲线的话，添加起始点
			{
				curg.addPoint(pt);
			} else if (mCurTool == GTP_LASERPEN)//如果是激光笔的话，以按下点为中心放两个点
			{
				// The laser pen gets a small box around the press point; (100,100) gives (96,96)
				// and (104,104).
				curg.addPoint(new PointF(pt.x-4, pt.y-4));
				curg.addPoint(new PointF(pt.x+4, pt.y+4));
			} else {
				// Other shapes store the press point twice so that touchMove can drag index 1
				// while index 0 stays fixed.
				curg.addPoint(pt);
				curg.addPoint(pt);
			}
		}
	}

	// 鼠标移动
	public void touchMove(PointF pt) {
		if (null == mCurGraph) {
			return;
		}
		switch (mCurTool) {
		case GTP_PENTRAIL:// 曲线
			mCurGraph.addPoint(pt);
			// Each segment is stored as its own list entry, so a long stroke becomes several
			// graphs. The new segment starts at the split point, so the pieces join without a gap.
			if (mPointCount++ >= mMaxPointCount) {//到达分段的点数，把当前曲线段加入集合并开始新的一段
				Graph g = mCurGraph;
				if (null != g && g.getInfo().getType() != GTP_OBJECT) {
					mListGraph.add(g);
					byte[] data = new byte[g.getDataLen() + 16];
				}
				mCurGraph = createGraph(mCurTool); //创建一个新的画线
				mCurGraph.addPoint(pt);
				mPointCount = 1;
				drawToBitmap();
			}
			break;
		case GTP_LINE:
		case GTP_RECT:
		case GTP_ROUNDRECT:
		case GTP_ELLIPSE:
		case GTP_CIRCLE:
			// Index 1 is the dragged end or corner, and index 0 stays at the press point.
			mCurGraph.setPointByIndex(1, pt);
			break;
		case GTP_DEL://清除时移动选择框，抬起时清除
			mCurGraph.setPointByIndex(1, pt);
			break;
		case GTP_LASERPEN:
			// Passes the new point and the stored press point to the laser pen's move.
			mCurGraph.move(pt, mCurGraph.getPtLast());
			break;
		default:
			break;
		}
	}

	void DptoLp(PointF pt) {
	}

	/**
	 * Removes only the newest entry, so undoing a long pen stroke takes one call per segment.
	 */
	public void revocation() {
		if (mListGraph.size() > 0) {
			mListGraph.remove(mListGraph.size() - 1);
			drawToBitmap();
		}
	}

	// 鼠标抬起
	public void touchUp(PointF pt) {
		if (null == mCurGraph) {
			return;
		}
		DptoLp(pt);
		switch (mCurTool) {
		case GTP_PENTRAIL: // 曲线
			mCurGraph.addPoint(pt);
			break;
		case GTP_RECT: // 矩形
		case GTP_ROUNDRECT: // 圆角矩形
		case GTP_ELLIPSE: // 椭圆
		case GTP_CIRCLE: // 圆
		case GTP_LINE: // 线
			mCurGraph.setPointByIndex(1, pt);
			break;
		case GTP_DEL: {
			// Removes every stored graph whose rectangle lies inside the selector's rectangle.
			// Decrementing i and size after each removal keeps the loop on the entry that shifted
			// into slot i.
			int size = mListGraph.size();
			Map<Integer, Integer> GraphSel = new HashMap<Integer, Integer>();
			// 查询被选择框包含的所有图元id,userid，并从容器中删除
			for (int i = 0; i < size; i++) {
				Graph graph = mListGraph.get(i);
				if (mCurGraph.getRect().contains(graph.getRect())) {
					GraphSel.put(graph.getInfo().getId(), graph.getInfo().getUserId());
					mListGraph.remove(i);
					i--;

					size--;
				}
			}
			// Returning here skips the end-point marking below; the hover ACTION_UP path repaints
			// afterwards.
			mCurGraph = null;
			return;
		}
		} // end switch

		// Selector graphs (GTP_OBJECT) are never stored.
		if (null != mCurGraph && mCurGraph.getInfo().getType() != GTP_OBJECT)
		{
			mListGraph.add(mCurGraph);
		}
		
		mCurGraph = null;
		// For a pen stroke this marks the last segment, the one just added.
		if (mListGraph.size() > 0) {
			Graph cg = mListGraph.get(mListGraph.size() - 1);
			cg.setEndPoint(true);
		}
	}

	/**
	 * Tools without a case return null. Each graph gets its own copy of mInfo, so later style
	 * changes do not alter stored shapes; mInfo's type is also set to the tool.
	 */
	public Graph createGraph(int tool) {
		Graph graph = null;
		switch (tool) {
		case GTP_OBJECT:
			graph = new GSelector();
			break;
		case GTP_BMP:
			graph = new GBmp();
			break;
		case GTP_PENTRAIL: // 曲线
			graph = new GCurve();
			break;
		case GTP_RECT: // 矩形
			graph = new GRect();
			break;
		case GTP_ROUNDRECT: // 圆角矩形
			graph = new GRoundRect();
			break;
		case GTP_ELLIPSE: // 椭圆
			graph = new GOval();
			break;
		case GTP_CIRCLE: // 圆
			graph = new GCircle();
			break;
		case GTP_LINE: // 画线
			graph = new GLine();
			break;
		case GTP_DEL:// 如果是清除按钮
			graph = new GSelector();
			break;
		case GTP_PENFLAG: // 签名
			graph = new GPenFlag();
			break;
		case GTP_LASERPEN: //激光笔
			graph = new GLaserPen();
			break;
		default:
			graph = null;
			break;
		}
		if (null != graph) {
			mInfo.setType(tool);
			EwbInfo info = new EwbInfo(mInfo);
			info.setType(tool);
			graph.setInfo(info);
		}
		return graph;
	}

	/**
	 * 重绘界面，调用此函数即可在SurfaceView上绘制画面
	 */
	public synchronized void drawToBitmap() {
		// 获取画布实例
		Canvas canvas = null;
		// Unlike Draw, this paints only the stored list, not the in-progress shape. A null canvas
		// causes an exception that is caught and printed. Raising mbDraw at the end makes the
		// render thread add the current shape within about 20 ms.
		Matrix matrix = new Matrix();
		try {
			canvas = mSurfaceHolder.lockCanvas();// 锁定画布
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 绘制透明
			canvas.setMatrix(matrix);
			// Failures while painting shapes are swallowed so the canvas is still posted.
			try {
				for (Graph graph : mListGraph) {//循环绘制所有的图形
					graph.getInfo();
					graph.draw(canvas);
				}
			} catch (Exception e) {
			}

			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (canvas != null) {
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
		mbDraw = true;
	}

	/**
	 * 设置当前绘图工具
	 * 
	 * @param tool
	 */
	public void setTool(int tool) {
		// Applies from the next touchDown, although touchMove and touchUp branch on mCurTool, so a
		// change mid-stroke changes how the rest of that stroke is handled.
		mCurTool = tool;
		mInfo.setType(tool);
	}

	/**
	 * Compares the raw action without masking. It reports the full screen size, without letterbox
	 * offsets, and sends hover positions through sendPositionCommand with code 6.
	 */
	View.OnHoverListener hoverListener = new View.OnHoverListener()
	{
		
			@Override
			public boolean onHover(View v, MotionEvent event) {
				if (ActiveMeeting7Activity.callBackData == null) {
					return false;
				}
				final PointF point = new PointF(event.getX(), event.getY());
			
				final float x = event.getX();
				final float y = event.getY();


				int actionMask = event.getAction();
				switch (actionMask) {
				case MotionEvent.ACTION_DOWN:
			    	SurfaceViewCoordinate.this.touchDown(point);
					lastpoint = new PointF(x, y);

					if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
					{
						SetBiaoZhuMoreData(12,0,event.getPointerId(event.getActionIndex()),ActiveMeeting7Activity.instance.layoutHelper.screenWidth,ActiveMeeting7Activity.instance.layoutHelper.screenHeight,GetPointJson(event));
					}
					break;
				case MotionEvent.ACTION_MOVE:// 手移动
					SurfaceViewCoordinate.this.touchMove(point);
					if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
					{
						SetBiaoZhuMoreData(12,4,event.getPointerId(event.getActionIndex()),ActiveMeeting7Activity.instance.layoutHelper.screenWidth,ActiveMeeting7Activity.instance.layoutHelper.screenHeight,GetPointJson(event));
					}

					if (Math.abs(lastpoint.x - x) > 5 || Math.abs(lastpoint.y - y)>5) {
						lastpoint.set(x, y);
						mbDraw = true;
					}
					break;
				case MotionEvent.ACTION_HOVER_MOVE:// 悬停移动
					SurfaceViewCoordinate.this.touchMove(point);
					if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
					{
						ActiveMeeting7Activity.instance.sendPositionCommand(6, x, y,ActiveMeeting7Activity.instance.layoutHelper.screenWidth,ActiveMeeting7Activity.instance.layoutHelper.screenHeight);
					}

					if (Math.abs(lastpoint.x - x) > 5 || Math.abs(lastpoint.y - y)>5) {
						lastpoint.set(x, y);
						mbDraw = true;
					}
					break;
				case MotionEvent.ACTION_UP:// 手抬起
					SurfaceViewCoordinate.this.touchUp(point);
					if (ActiveMeeting7Activity.callBackData != null && ActiveMeeting7Activity.callBackData.m_res == 0 && ActiveMeeting7Activity.callBackData.m_mode == 2)
					{
						SetBiaoZhuMoreData(12,1,event.getPointerId(event.getActionIndex()),ActiveMeeting7Activity.instance.layoutHelper.screenWidth,ActiveMeeting7Activity.instance.layoutHelper.screenHeight,GetPointJson(event));
					}
					SurfaceViewCoordinate.this.drawToBitmap();
					break;

				default:
					break;
				}
				// Returning false leaves hover events to the view's default handling as well.
				return false;
			
			}
		
	};
	
}
