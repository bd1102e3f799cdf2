/*
 * Turns a vertical drag into a stretch effect: it scales a matrix and reports size, alpha and the
 * matrix to a StretchListener. onStretchTouchDown decides whether to claim a gesture, and only a
 * downward move past the touch slop that is mostly vertical starts a stretch. onStretchTouchUp
 * then scales by a quarter of the vertical pull. On release it posts a handler loop that shrinks
 * the stored pull every 20 ms until the rest matrix comes back. The matrices, pullDistance and the
 * resetting flag are shared by the touch path and the handler.
 */
package de.selririx.widget.pulltorefresh;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import de.selririx.AppContext;
import de.selririx.listener.InternalStretchListener;
import de.selririx.widget.pulltorefresh.extras.StretchListener;

public class StretchHelper implements InternalStretchListener {

    /**
     * beginStretch sets STRETCH and any finger lift sets NORMAL. Only DISABLE makes
     * isStretchModeEnable return false.
     */
    private StretchMode stretchMode = StretchMode.DISABLE;

    /**
     * <b> Bitmap matrix for stretch </b><br/>
     */
    Matrix currentMatrix = new Matrix();

    /**
     * <b>bitmap matrix when start stretch</b>复位用的矩阵
     */
    Matrix startMatrix = new Matrix();

    /**
     * <b>bitmap matrix when resetting</b>复位用的矩阵
     */
    Matrix restMatrix = new Matrix();

    /**
     * <b> start pointer of stretch</b>
     */
    private PointF touchStart = new PointF();

    /**
     * The last positive vertical pull in pixels, set by moves and shrunk by the reset loop. A
     * value of zero or less means nothing is left to undo.
     */
    float pullDistance = 0;


    /**
     * The unstretched size behind the layout params and scale. Scale and alpha divide by
     * viewHeight, so it must be nonzero before any stretch.
     */
    float viewWidth, viewHeight;
    /**
     * True while the reset loop runs; taps are not passed to the listener during that time.
     */
    boolean resetting = false;
    private boolean dragging = false;
    private float downY;
    private float downX;
    /**
     * Read once when the helper is built, through the app-wide context. Moves no larger than this
     * don't count as a drag.
     */
    private int touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();

    /**
     * Built without a looper argument, so it is tied to the looper of the thread that creates the
     * helper, and every reset step runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The same code postResetAnimation sends, and each step posts it again.
                case 18000:
                    // Uses the distance from before this step's decay. For example, viewHeight 400
                    // and pullDistance 200 give (50 + 400) / 400 = 1.125.
                    float s = (pullDistance / 4 + viewHeight) / viewHeight;
                    if (pullDistance > 0) {
                        resetting = true;
                        currentMatrix.set(startMatrix);
                        RelativeLayout.LayoutParams  params =new RelativeLayout.LayoutParams((int) (viewWidth*s),(int) (viewHeight*s));
                        currentMatrix.postScale(s, s, viewWidth/2,0);
                        // Each step keeps two thirds minus one pixel. From 200 the values are
                        // about 132.3, 87.2 and 57.1, and the distance falls below zero after
                        // eleven steps.
                        pullDistance = pullDistance * 2 / 3 - 1;
                        if (stretchListener != null) {
                            // Alpha uses the decayed distance: 87.2 with viewHeight 400 gives
                            // about 0.56. Values below zero are clamped to 0.
                            float alpha = 1 - pullDistance * 2 / viewHeight;
                            if (alpha < 0) {
                                alpha = 0;
                            }
                            stretchListener.onStretch(alpha,params, currentMatrix);
                        }
                        handler.sendEmptyMessageDelayed(18000, 20);
                    } else {
                        // The last step snaps to the rest matrix at full size and full opacity,
                        // then clears resetting.
                        pullDistance = 0f;
                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) viewWidth,(int) viewHeight);
                        currentMatrix.set(restMatrix);
                        stretchListener.onStretch(1f, params, currentMatrix);
                        resetting = false;
                    }
                    break;
            }

        }
    };

    /**
     * receives stretch callbacks
     */
    StretchListener stretchListener;


    /**
     * Starts the reset loop at once on the handler's thread. If pullDistance is not positive, it
     * only restores the rest state.
     */
    public void postResetAnimation( ) {
        handler.sendEmptyMessage(18000);
    }

    @Override
    public boolean onStretchTouchDown(MotionEvent ev) {
        int action = ev.getAction();
        // A lift or cancel always ends the drag and lets the gesture go.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Finished dragging
            dragging = false;
            return false;
        }
        // Once dragging, every later non-down event is claimed without checking again.
        if (action != MotionEvent.ACTION_DOWN && dragging) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // 小于sd的不算是有效移动,这样会误认为move事件
                // 必须在stretch模式才读取
             if (stretchListener != null
                        && stretchListener.canStretch()) {
                    float Y = ev.getY();
                    float X = ev.getX();
                    float diff = Y - downY;
                    float diffX = X - downX;
                    final float absDiff = Math.abs(diff);
                    // The move must be larger than the slop and more vertical than horizontal.
                    // With slop 8, 10 down and 4 across qualifies, but 10 down and 12 across does
                    // not.
                    if (absDiff > touchSlop && absDiff > Math.abs(diffX)) {// 符合下滑
                        // Only a downward move starts the stretch; an upward move past the slop
                        // leaves dragging false.
                        if (diff >= 1.0f) {
                            // The start point moves here, so the stretch is measured from where it
                            // began rather than from the press.
                            downY = Y;
                            downX = X;
                            dragging = true;
                            // 开始
                            this.beginStretch(ev);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (stretchListener != null
                        && stretchListener.canStretch()) {
                    // 赋值开始点
                    downY = ev.getY();
                    downX = ev.getX();
                    // A new press clears any earlier drag, but only when the listener allows
                    // stretching.
                    dragging = false;
                }
                break;
        }
        // True tells the caller that this helper takes the gesture.
        return dragging;

    }

    /**
     * Starts only if the listener accepts the event. The current matrix is saved as the base that
     * later moves scale from, and the event point becomes the origin for dy.
     */
    private void beginStretch(MotionEvent event) {
        if (stretchListener.onStretchTouch(event)) {
            stretchMode = StretchMode.STRETCH;
            startMatrix.set(currentMatrix);
            touchStart.set(event.getX(), event.getY());
        }
    }

    @Override
    public boolean onStretchTouchUp(MotionEvent event) {
        // The action is masked, so a secondary pointer lift is matched whatever its pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 点击
            case MotionEvent.ACTION_DOWN:
                // Taps during the reset loop are not passed on.
                if (!resetting) {
                    if (null != stretchListener) {
                        stretchListener.onStretchTouch(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift posts the reset, then falls through to set NORMAL, the same as a
                // secondary finger lift.
                postResetAnimation();
            case MotionEvent.ACTION_POINTER_UP:
                stretchMode = StretchMode.NORMAL;
                break;
            case MotionEvent.ACTION_MOVE:
                if (stretchMode == StretchMode.STRETCH) {
                    float dx = event.getX() - touchStart.x;// 本次时间段x移动的距离
                    float dy = event.getY() - touchStart.y;// 本次时间段y移动的距离
                    // 边界判断,防止拉动时过度失真
                    if (dy / 4 + viewHeight > 1.5 * viewHeight) {
                        // Reached when dy / 4 is more than half of viewHeight, for example dy over
                        // 800 with viewHeight 400. The move is dropped, so the scale never goes
                        // past 1.5.
                        break;
                    }
                    currentMatrix.set(startMatrix);// 在当前的位置基础上进行拖动
                    float s = (dy / 4 + viewHeight) / viewHeight;
                    // Only downward pulls are applied and reported. For example, dy 100 with
                    // viewHeight 400 gives scale 1.0625 and alpha 0.5.
                    if (dy > 0) {
                        this.pullDistance = dy;
                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) (viewWidth*s),(int) (viewHeight*s));
                        // 控制缩放
                        currentMatrix.postScale(s, s, viewWidth/2,0);
                        if (stretchListener != null) {
                            float alpha = 1 - dy * 2 / viewHeight;
                            if (alpha < 0) {
                                alpha=0;
                            }
                            stretchListener.onStretch(alpha,params, currentMatrix);
                        }
                    }
                    break;
                }
                break;
        }
        // Always true, so every event passed in counts as consumed.
        return true;
    }

    @Override
    public boolean isStretchModeEnable() {
        // True for both NORMAL and STRETCH.
        return stretchMode != StretchMode.DISABLE;
    }

    public StretchMode getStretchMode() {
        return stretchMode;
    }

    public void setStretchMode(StretchMode mode) {
        this.stretchMode = mode;
    }

    public static enum StretchMode {
        DISABLE,
        NORMAL,
        STRETCH;
    }
}
