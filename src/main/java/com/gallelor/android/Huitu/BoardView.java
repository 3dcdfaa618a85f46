/*
 * Turns touch gestures into Shape objects, keeps the finished ones as Stroke records, and sends
 * each one to the native layer as a byte packet. ACTION_DOWN creates a shape chosen by the static
 * drawType, ACTION_MOVE updates its end and records points, and ACTION_UP gives it an id, draws it
 * onto the offscreen bitmap, stores a Stroke and calls sendShape. onDraw draws the bitmap and then
 * the live currentShape as a preview. undo and redo move Stroke records between two stacks, and
 * redrawAll rebuilds the bitmap from strokes by mType. The bitmap is only created in onLayout, so
 * layout must happen before drawing or redrawAll.
 */
package com.gallelor.android.Huitu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 画板的View，由两部分组成：一层bitmap保存已完成的笔画（集合strokes，redoStrokes用于Undo/Redo），
 * 一层currentShape是正在绘制时的临时shape。
 */

public class BoardView extends View {

    public enum DrawMode {
        DRAW, ERASER
    }

    /**
     * Static, so it is shared by every BoardView and is also read by FreehandShape.draw.
     * onTouchEvent maps the codes 2, 7, 4, 20, 128 and 127 to shape classes.
     */
    public static int drawType = 2;     // 作图方式
    public int strokeCounter = 0;            // 笔画ID计数器，只增不减
    private Bitmap drawBitmap;                // 真实的Shape绘制在这张bitmap上
    private Canvas bitmapCanvas;            // bitmap的画布
    /**
     * Set by redrawAll, clear and the delayed task after ACTION_UP. onDraw uses it up by skipping
     * the currentShape preview for exactly one frame.
     */
    private boolean needsRedraw = false;    // 下次onDraw会重绘
    private boolean changed = false;        // undo/redo后为true，下次设置作图方式时清空redoStrokes

    private DrawMode mode = DrawMode.DRAW;    // 画或橡皮擦两种状态

    // 当前的View布局的高宽 px单位
    int viewWidth = 0;
    int viewHeight = 0;

    /**
     * 按下时为1，抬起时为0，只有按下后的移动才会更新当前shape
     */
    private int touchState = 0;
    /**
     * Becomes true on any ACTION_MOVE after a down. Shapes other than freehand and eraser are
     * stored and sent only when it is true, and fillStroke copies coordinates only when it is
     * true.
     */
    boolean moved = false;

    /**
     * 接口-按下时触发的回调
     */
    public interface OnDownListener {
        void onAction();
    }

    private BoardView.OnDownListener downListener;    //外部可以调用setOnDownAction设置

    /**
     * In onDraw this paint only composites the bitmap; setMode swaps its Xfermode.
     */
    private Paint paint = new Paint(Paint.DITHER_FLAG);    // 绘制每个shape时只用到paint的XferMode属性，其他属性存在shape的paint中

    /**
     * 真实的Shape集合
     */
    private ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * Used as a stack: the last element is the next stroke to redo.
     */
    private ArrayList<Stroke> redoStrokes = new ArrayList<>();
    private Shape currentShape;    //当前shape

    // 混合模式
    private Xfermode drawXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    /**
     * DST_IN keeps the destination only where the source has alpha.
     */
    private Xfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * 回退至上一步，将shape从strokes移动到redos，并对上一个shape所属资源状态做回退
     */
    public void undo() {
        if (strokes.size() == 0)
            return;

        Stroke undoStroke = strokes.get(strokes.size() - 1);

        /*
         * 因为直线与其他shape不同，其他Shape在drag时可以根据起点和终点自动更新终点显示，但直线不同，各个直线的起点和终点依赖，上一条直线的终点。
         * 所以Shape构建的真实的直线路径需要同时设置lastX和lastY为线段的末尾坐标，否则undo后下一个新的直线可能不再正确的起点上开始。
         */
        redoStrokes.add(undoStroke);
        strokes.remove(strokes.size() - 1);
        // Lines chain from the previous line's end, so undoing a line moves the chain point back
        // to that line's start. Example: A (0,0)->(50,50), then B (50,50)->(80,20); undoing B sets
        // the last point to (50,50).
        if (currentShape instanceof LineShape) {
            LineShape.setLastPoint(undoStroke.mStartX, undoStroke.mStartY);
        }

        redrawAll();
        changed = true;        // 当前为操作后的状态了
    }

    /**
     * 恢复上一步，将shape从redos移动到strokes，并对shape所属资源状态做重做操作
     */
    public void redo() {
        if (redoStrokes.size() == 0)
            return;

        // For lines, redo proceeds only if the stroke starts at the current chain point, and
        // otherwise returns without any change. Continuing the example: the chain point is
        // (50,50), B starts there, so B is restored and the chain point becomes (80,20).
        Stroke redoStroke = redoStrokes.get(redoStrokes.size() - 1);
        if (currentShape instanceof LineShape) {
            if (redoStroke.mStartX != LineShape.getLastX() || redoStroke.mStartY != LineShape.getLastY()) {
                return;
            } else {
                LineShape.setLastPoint(redoStroke.mEndX, redoStroke.mEndY);
            }
        }

        strokes.add(redoStroke);
        redoStrokes.remove(redoStrokes.size() - 1);
        redrawAll();
        changed = true;        // 当前为操作后的状态了
    }


    /**
     * 清空全部内容，然后重新绘制strokes
     */
    public void redrawAll() {
        // Rebuilds the whole picture from strokes in order. Types 2 and 127 replay the stored
        // CurvePath with its own paint, so eraser paths clear pixels again. Type 7 is an oval,
        // type 4 a rectangle, and type 20, used for both arrows and lines, is drawn as a plain
        // segment.
        drawBitmap.eraseColor(0x0);        // Bitmap清零
        bitmapCanvas = new Canvas(drawBitmap);

        needsRedraw = true;        // 不使用currentShape的，也无需经过onTouch回调，只需触发一次重绘即可
        this.invalidate();
        for (Stroke stroke : strokes) {
            if (stroke.mType == 2 || stroke.mType == 127) {
                this.bitmapCanvas.drawPath(stroke.mCurvePath, stroke.mCurvePath.mPaint);
            } else if (stroke.mType == 7) {
                // 圆形
                RectF f = new RectF(stroke.mStartX, stroke.mStartY, stroke.mEndX, stroke.mEndY);
                this.bitmapCanvas.drawOval(f, stroke.mPaint);
            } else if (stroke.mType == 4) {
                // 矩形
                this.bitmapCanvas.drawRect(stroke.mStartX, stroke.mStartY, stroke.mEndX, stroke.mEndY, stroke.mPaint);
            } else if (stroke.mType == 20) {
                // 直线或箭头
                this.bitmapCanvas.drawLine(stroke.mStartX, stroke.mStartY, stroke.mEndX, stroke.mEndY, stroke.mPaint);
            }
        }
    }

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public Bitmap getDrawBitmap() {
        return drawBitmap;
    }

    /**
     * 得到stroke集合
     */
    public ArrayList<Stroke> getNotePath() {
        return strokes;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The view paint's Xfermode, set through setMode, applies to the bitmap layer itself.
        canvas.drawBitmap(drawBitmap, 0, 0, paint);        // bitmap与shape层叠

        if (currentShape != null && !needsRedraw) {
            currentShape.draw(canvas);

            // 如果这次onDraw是两笔间的重绘事件，无需draw currentShape
        } else if (needsRedraw) {
            needsRedraw = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bot) {
        super.onLayout(changed, left, top, right, bot);
        // Runs on every layout, so the bitmap is replaced at the measured size and refilled from
        // strokes. Bitmap.createBitmap throws if either size is zero.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

        // 建立Bitmap
        drawBitmap = createCanvasBitmap(viewWidth, viewHeight);
        redrawAll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to ints, and the same PointF is used for every point added in
        // this event.
        int x = (int) event.getX();
        int y = (int) event.getY();
        PointF p = new PointF(x, y);

        switch (event.getAction()) {
            // 按下时shape是新建的
            case MotionEvent.ACTION_DOWN:


                touchState = 1;

                if (downListener != null) {
                    downListener.onAction();
                }

                x = (int) event.getX();
                y = (int) event.getY();
                // 根据drawType新建对应的shape
                switch (BoardView.drawType) {
                    case 2:
                        currentShape = new FreehandShape();
                        break;
                    case 7:
                        currentShape = new OvalShape2();
                        break;
                    case 4:
                        currentShape = new RectShape2();
                        break;
                    case 20:
                        currentShape = new ArrowShape();
                        break;
                    case 128:
                        currentShape = new LineShape();
                        break;
                    case 127:
                        currentShape = new EraserShape();
                    default:
                        break;
                }
                moved = false;
                // For a LineShape, setStart may replace the down position with the previous line's
                // end.
                currentShape.addPoint(p);
                currentShape.setStart(x, y);

                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a down has set touchState, but the view is still
                // invalidated.
                if (touchState == 1) {
                    moved = true;
                    currentShape.updateEnd(x, y);
                    currentShape.addPoint(p);
                }
                invalidate();

                break;

            // 抬起时填充Stroke，剩余的Paint属性在清除或保存时再清空
            case MotionEvent.ACTION_UP:
                // The id is incremented on every up, including for shapes that are then dropped
                // because they never moved.
                ++strokeCounter;
                touchState = 0;
                currentShape.shapeId = strokeCounter;

                currentShape.setEnd(x, y);
                Stroke stroke = new Stroke();
                stroke.curID = currentShape.shapeId;
                stroke.mShape = currentShape;

                // 根据Shape类型填充Stroke
                if (currentShape instanceof EraserShape) {
                    stroke.mType = 127;
                    stroke.mCurvePath = ((FreehandShape) currentShape).getCurvePath();
                } else if (currentShape instanceof FreehandShape) {
                    stroke.mType = 2;
                    stroke.mCurvePath = ((FreehandShape) currentShape).getCurvePath();
                } else if (currentShape instanceof ArrowShape) {
                    fillStroke(stroke, 20);
                } else if (currentShape instanceof OvalShape2) {
                    fillStroke(stroke, 7);
                } else if (currentShape instanceof RectShape2) {
                    fillStroke(stroke, 4);
                } else if (currentShape instanceof LineShape) {
                    fillStroke(stroke, 20);
                }

                // A freehand or eraser tap is kept even without movement. Adding p again means the
                // up point appears twice at the end of the point list that is sent.
                if (currentShape instanceof EraserShape || currentShape instanceof FreehandShape) {
                    // 填充Stroke并入组
                    strokes.add(stroke);
                    currentShape.addPoint(p);
                    currentShape.draw(bitmapCanvas);
                    invalidate();
                    // 自由画笔/橡皮擦画线，发送CurvePath结构的Shape
                    sendShape(currentShape);
                } else if (moved) {
                    // 其他图形只有拖动过才入组并发送
                    strokes.add(stroke);
                    currentShape.addPoint(p);
                    currentShape.draw(bitmapCanvas);
                    invalidate();
                    sendShape(currentShape);
                }

                //创建一个延时任务，清楚掉临时页，重画
                ActiveMeeting7Activity.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bitmapCanvas = new Canvas(drawBitmap);
                        needsRedraw = true;
                        invalidate();

                    }
                }, 1500);
                break;
            default:
                // Any other action, such as cancel, is reported as not handled.
                return false;
        }

        return true;
    }


    /**
     * 如果之前有undo/redo操作，清空redos集合（仅一次）
     *
     * @param type 设置作图方式
     */
    public void setDrawType(int type) {
        // 当前用户又进行其他操作，清空redos中的状态
        if (changed) {
            // The redo stack survives drawing but is cleared the first time a tool is chosen after
            // an undo or redo.
            redoStrokes.clear();
            changed = false;
        }

        BoardView.drawType = type;
    }


    /**
     * 设置画图方式，进入擦除模式时使用DST_IN混合模式，并将画笔粗细设置为10
     *
     * @param mode DRAW 或 ERASER
     */
    public void setMode(DrawMode mode) {
        // Only a change of mode has an effect. Going back to DRAW keeps the stroke width of 10 set
        // for ERASER.
        if (mode != this.mode) {
            this.mode = mode;

            if (mode == DrawMode.DRAW)
                paint.setXfermode(drawXfermode);
            else {
                paint.setXfermode(eraseXfermode);
                paint.setStrokeWidth(10);
            }
        }
    }

    /**
     * 设置按下时的回调
     *
     * @param onAction 按下时触发的回调
     */
    public void setOnDownAction(BoardView.OnDownListener onAction) {
        this.downListener = onAction;
    }

    /**
     * 发送画板指令（命令11），在有笔画时才发送
     *
     * @param noteId 指令参数
     */
    public synchronized void sendStroke(int noteId) {
        // The packet is 64 zero bytes followed by three little-endian ints (0, 11, noteId), 76
        // bytes in all. Nothing is sent when there are no strokes, and any exception is swallowed.
        try {
            if (strokes == null || strokes.size() == 0)
                return;

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bao);
            dos.write(new byte[64]);
            dos.write(intToBytes(0));                            // 宏值，可以是0
            dos.write(intToBytes(11));
            byte[] searchParams = intToBytes(noteId);
            dos.write(searchParams);
            dos.close();
            bao.close();

            NativeFuncs.nativeCGlobal_SendScreenEwbData(64, bao.toByteArray(), 76);
        } catch (Exception e) {
        }
    }

    /**
     * 发送shape数据，每个点坐标打包为 y << 16 | x
     * 例如坐标点为 x =116  y=201，打包为 201 << 16 | 116
     *
     * @param shape 要发送的shape
     */
    public synchronized void sendShape(Shape shape) {
        // The type is chosen from currentShape, while id, paint and points come from shape;
        // onTouchEvent passes currentShape for both.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bao);
        int nOffset = 64;
        StrokePaint paint = shape.getPaint();

        Stroke newStroke = new Stroke();

        if (currentShape instanceof EraserShape) {
            newStroke.mType = 127;
            newStroke.mCurvePath = ((FreehandShape) currentShape).getCurvePath();
        } else if (currentShape instanceof FreehandShape) {
            newStroke.mType = 2;
            newStroke.mCurvePath = ((FreehandShape) currentShape).getCurvePath();
        } else if (currentShape instanceof ArrowShape) {
            newStroke.mType = 20;
            fillStroke(newStroke, 20);
        } else if (currentShape instanceof OvalShape2) {
            newStroke.mType = 7;
            fillStroke(newStroke, 7);
        } else if (currentShape instanceof RectShape2) {
            newStroke.mType = 4;
            fillStroke(newStroke, 4);
        } else if (currentShape instanceof LineShape) {
            fillStroke(newStroke, 20);
        }

        try {
            //先写入64字节的空报文头
            dos.write(new byte[64]);
            byte[] id = intToBytes(shape.shapeId);
            dos.write(id);
            //紧接着shape的type，4个字节
            byte[] type = intToBytes(newStroke.mType);
            dos.write(type);

            //紧接着Paint的颜色，4个字节，再加1个字节的0
            dos.write(intToBytes(paint.getColor()));
            dos.write(0);
            nOffset = nOffset + 13;
            switch (newStroke.mType) {
                case 2:
                case 127:
                    //1B线宽
                    dos.write((int) paint.mWidth);
                    nOffset = nOffset + 1;
                    //4B 点数目
                    dos.write(intToBytes(shape.getPoints().size()));
                    nOffset = nOffset + 4;

                    //每个点坐标4B
                    for (int i = 0; i < shape.getPoints().size(); i++) {
                        // x keeps its low 16 bits, so a negative x does not overwrite y. Example:
                        // x=116, y=201 packs to 13172852, sent as 74 00 C9 00.
                        dos.write(packedToBytes(((int) shape.getPoints().get(i).x & 0xffff) | (((int) shape.getPoints().get(i).y << 16))));
                        nOffset = nOffset + 4;
                    }
                    //View的宽度
                    dos.write(intToBytes(viewWidth));
                    //View的高度
                    dos.write(intToBytes(viewHeight));

                    // The two adds cover the width and height ints, so nOffset ends at 90 + 4n for
                    // n points; 10 points give 130, matching the buffer length.
                    nOffset = nOffset + 4;

                    nOffset = nOffset + 4;
                    byte[] data = bao.toByteArray();
                    dos.close();
                    bao.close();

                    Log.e("SendScreenEwbData", "nativeCGlobal_SendScreenEwbData nOff=" + nOffset + " trpe=" + newStroke.mType);

                    // 发送NativeFunc
                    NativeFuncs.nativeCGlobal_SendScreenEwbData(64, data, nOffset);
                    break;
                // Ovals and rectangles carry 5 extra bytes (a zero int and a zero byte), so their
                // packets are 95 + 4n bytes.
                case 4:
                case 7:
                    //1B 线宽
                    dos.write((int) paint.mWidth);
                    nOffset = nOffset + 1;
                    //4B 0
                    dos.write(intToBytes(0));
                    nOffset = nOffset + 4;
                    //1B 0，然后4B点数
                    dos.write(0);
                    nOffset = nOffset + 1;
                    dos.write(intToBytes(shape.getPoints().size()));
                    nOffset = nOffset + 4;
                    //每个点坐标4B
                    for (int i = 0; i < shape.getPoints().size(); i++) {
                        dos.write(packedToBytes(((int) shape.getPoints().get(i).x & 0xffff) | (((int) shape.getPoints().get(i).y << 16))));
                        nOffset = nOffset + 4;
                    }
                    //View的宽度
                    dos.write(intToBytes(viewWidth));
                    //View的高度
                    dos.write(intToBytes(viewHeight));

                    nOffset = nOffset + 4;
                    nOffset = nOffset + 4;
                    data = bao.toByteArray();
                    dos.close();
                    bao.close();

                    Log.e("SendScreenEwbData", "nativeCGlobal_SendScreenEwbData nOff=" + nOffset);
                    NativeFuncs.nativeCGlobal_SendScreenEwbData(64, data, nOffset);
                    break;
                // Arrows and lines share type 20, with the same layout as freehand: 90 + 4n bytes.
                case 20:
                    //1B 线宽
                    dos.write((int) paint.mWidth);
                    nOffset = nOffset + 1;
                    //4B点数
                    dos.write(intToBytes(shape.getPoints().size()));
                    nOffset = nOffset + 4;
                    //每个点坐标4B
                    for (int i = 0; i < shape.getPoints().size(); i++) {
                        dos.write(packedToBytes(((int) shape.getPoints().get(i).x & 0xffff) | (((int) shape.getPoints().get(i).y << 16))));
                        nOffset = nOffset + 4;
                    }
                    //View的宽度
                    dos.write(intToBytes(viewWidth));
                    //View的高度
                    dos.write(intToBytes(viewHeight));

                    nOffset = nOffset + 4;
                    nOffset = nOffset + 4;
                    data = bao.toByteArray();
                    dos.close();
                    bao.close();

                    Log.e("SendScreenEwbData", "nativeCGlobal_SendScreenEwbData nOff=" + nOffset + " trpe=" + newStroke.mType);
                    NativeFuncs.nativeCGlobal_SendScreenEwbData(64, data, nOffset);
                    break;
            }

            // Any other type writes the header but sends nothing. Closing a ByteArrayOutputStream
            // again has no effect.
            dos.close();
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将shape的Paint，参数写入Stroke中
     *
     * @param stroke 要填充的stroke
     * @param type   shape的类型
     */
    public void fillStroke(Stroke stroke, int type) {
        // Reads currentShape, not stroke.mShape. When nothing moved the stroke keeps mType 0 and
        // zero coordinates.
        if (moved) {
            stroke.mType = type;
            stroke.mStartX = currentShape.getStartX();
            stroke.mStartY = currentShape.getStartY();
            stroke.mEndX = currentShape.getEndX();
            stroke.mEndY = currentShape.getEndY();
            stroke.mPaint = currentShape.getPaint();
        }
    }

    // 清屏（1、清空画布 2、清空stroke集合）
    public void clear() {
        // Sends command 11 with 0 before the strokes are cleared, because sendStroke sends nothing
        // when strokes is empty.
        sendStroke(0);

        drawBitmap.eraseColor(0x0);        // Bitmap清零
        bitmapCanvas = new Canvas(drawBitmap);

        strokes.clear();
        redoStrokes.clear();

        needsRedraw = true;
        currentShape = null;
        // Breaks the line chain, so the next line starts at its own down point.
        LineShape.reset();
        this.invalidate();
    }


    /**
     * 第一次layout时建立基础Bitmap
     */
    public Bitmap createCanvasBitmap(int w, int h) {
        Paint colorZero = new Paint();
        colorZero.setColor(Color.TRANSPARENT);

        // A new ARGB_8888 bitmap starts fully transparent. Replacing bitmapCanvas is a side effect
        // callers rely on.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        return bitmap;
    }

    /**
     * 把4-byte的int按低位在前转换成长度为4的byte[]
     */
    public static byte[] intToBytes(int i) {
        // Least significant byte first. Example: 11 gives 0B 00 00 00, and color 0xffe3212e gives
        // 2E 21 E3 FF.
        byte[] targets = new byte[4];
        targets[0] = (byte) (i & 0xFF);
        targets[1] = (byte) ((i & 0xFF00) >> 8);
        targets[2] = (byte) ((i & 0xFF0000) >> 16);
        targets[3] = (byte) ((i & 0xFF000000) >> 24);
        return targets;
    }

    /**
     * Same byte order as intToBytes, used for packed point words.
     */
    public static byte[] packedToBytes(int i) {
        byte[] targets = new byte[4];
        targets[0] = (byte) (i & 0xFF);
        targets[1] = (byte) ((i & 0xFF00) >> 8);
        targets[2] = (byte) ((i & 0xFF0000) >> 16);
        targets[3] = (byte) ((i & 0xFF000000) >> 24);
        return targets;
    }

}
