/*
 * Frame layout in the ball's window that holds the ball image and the edge-bar image, and hands
 * taps on each child and drags on the frame to FloatBallManager. The two listener interfaces are
 * empty, so every handler casts its listener to the manager's own handler class to reach the
 * manager. Touch handling keeps the last raw pointer position in downRawX and downRawY.
 * onInterceptTouchEvent records that position on ACTION_DOWN and takes the gesture once it passes
 * the touch slop; onTouchEvent then moves the window by each step's delta and refreshes the stored
 * position.
 */
package app.floating;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.billingclient.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.BillingClientImpl;
import sdk.util.ScreenUtils;

/**
 * 悬浮球视图容器，包含悬浮球图标和边缘条
 */
public final class FloatBallView extends FrameLayout {

    public final ImageView ballView;
    public final ImageView edgeBarView;

    /**
     * Last raw pointer position, updated after every move, so each move applies only the distance
     * since the previous event.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Platform touch slop in pixels; smaller motions stay taps for the child views.
     */
    public final int touchSlop;
    public FloatBallClickListener clickListener;
    public FloatBallDragListener dragListener;

    public FloatBallView(Context context) {
        super(context);
        inflate(context, R.layout.iap_floating_ball_view, this);

        ballView = findViewById(R.id.float_ball);
        edgeBarView = findViewById(R.id.edge_bar);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        ballView.setOnClickListener(this::onBallClick);
        edgeBarView.setOnClickListener(this::onEdgeBarClick);
    }

    public interface FloatBallClickListener {
    }

    /**
     * 设置外部点击的监听者
     *
     * @param listener 外部点击监听者
     */
    public void setOnClickListener(FloatBallClickListener listener) {
        clickListener = listener;
    }

    public void setFloatBallVisibility(int visibility) {
        ballView.setVisibility(visibility);
    }

    public void setEdgeBarVisibility(int visibility) {
        edgeBarView.setVisibility(visibility);
    }

    public ImageView getEdgeBarView() {
        return edgeBarView;
    }

    public int getEdgeBarVisibility() {
        return edgeBarView.getVisibility();
    }

    public int getFloatBallVisibility() {
        return ballView.getVisibility();
    }


    private void onBallClick(View v) {
        if (clickListener != null) {
            // The cast requires the listener to be a FloatBallManager.FloatBallClickHandler.
            FloatBallManager.FloatBallClickHandler floatBallClickHandler = (FloatBallManager.FloatBallClickHandler) clickListener;
            // unfold runs before the external callback, so the ball is already visible when the
            // callback starts.
            floatBallClickHandler.manager.unfold();
            if (floatBallClickHandler.callback != null) {
                floatBallClickHandler.callback.run();
            }

        }
        // The click event with status unfold is sent even when no listener is set.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("event_name", "cashier_item_click");
            paramsJson.put("item_type", "Floating");
            paramsJson.put("item_status", "unfold");
            BillingClientImpl.SingletonHolder.instance.sendData("cashier_item_click", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onEdgeBarClick(View v) {
        if (clickListener != null) {
            FloatBallManager.FloatBallClickHandler floatBallClickHandler = (FloatBallManager.FloatBallClickHandler) clickListener;
            // A tap on the bar brings the ball back to its edge, then folds it again after the
            // one-second pause.
            floatBallClickHandler.manager.peekFromEdge();
        }
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("event_name", "cashier_item_click");
            paramsJson.put("item_type", "Floating");
            paramsJson.put("item_status", "fold");
            BillingClientImpl.SingletonHolder.instance.sendData("cashier_item_click", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface FloatBallDragListener {
    }

    public void setOnDetectDragListener(FloatBallDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 悬浮球能跟随手势拖拽
     *
     * @param event 触摸事件
     * @return 判断手势是否拦截，如果必要，主动拦截手势，否则向上层传递
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true on the first move farther than the slop on either axis, which sends the
        // rest of the gesture to onTouchEvent and cancels it for the tapped child.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 检测滑动或拖拽手势，发生则返回true拦截事件，交由onTouchEvent(ev)处理
                //最小识别间隔
                if (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 处理悬浮球的移动逻辑
                final float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Screen Y of the view's top edge: the pointer's raw Y minus its Y inside the
                // view.
                float y = rawY - event.getY();
                final Resources sys = Resources.getSystem();
                final int statusBarHeightId = sys.getIdentifier("status_bar_height", "dimen", "android");
                // 状态栏 高度
                final int statusBarHeight = sys.getDimensionPixelSize(statusBarHeightId);

                // Example: with a status bar of 75 and the view top at 60, a pointer moving from
                // 300 to 290 has rawY reset to 300, so dy is 0; downward motion still passes.
                if (y < statusBarHeight) {
                    if (rawY < downRawY) {
                        rawY = downRawY;
                    }
                }
                final int screenHeight = ScreenUtils.screenHeight(getContext());
                // Same rule at the bottom: once the view's bottom passes the top of the navigation
                // bar, only upward motion is kept.
                if (rawY + getHeight() - event.getY() > screenHeight - ScreenUtils.navigationBarHeight()) {
                    if (rawY > downRawY) {
                        rawY = downRawY;
                    }
                }
                if (dragListener != null) {
                    // Per-event delta: a downRawY of 500 and a rawY of 520 give dy 20, so lp.y
                    // grows by 20 and downRawY then becomes 520 for the next event.
                    final float dx = rawX - downRawX;
                    final float dy = rawY - downRawY;
                    FloatBallDragListener drag = dragListener;
                    FloatBallManager.FloatBallDragHandler handler = (FloatBallManager.FloatBallDragHandler) drag;
                    // Dragging always shows the full ball, even when it starts from the folded bar
                    // state.
                    if (handler.manager.floatBall.getFloatBallVisibility() != View.VISIBLE) {
                        handler.manager.floatBall.setFloatBallVisibility(VISIBLE);
                    }
                    if (handler.manager.floatBall.getEdgeBarVisibility() == View.VISIBLE) {
                        handler.manager.floatBall.setEdgeBarVisibility(GONE);
                    }
                    final FloatBallManager manager = handler.manager;
                    // Stops a running snap or fold, so its frames do not overwrite the dragged
                    // position.
                    manager.cancelAnimation();
                    final View ball = manager.floatBall;
                    if (ball != null) {
                        // 按拖动距离移动悬浮球，并限制在屏幕范围内
                        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
                        // lp is the window's live LayoutParams, changed in place and then pushed
                        // by updateViewLayout.
                        lp.x = (int) (lp.x + dx);
                        lp.y = (int) (lp.y + dy);
                        final int displayWidth = ScreenUtils.screenWidth(manager.app);
                        final int displayHeight = ScreenUtils.screenHeight(manager.app);
                        // Clamped to the display, so the whole ball stays on screen while dragged,
                        // unlike the off-screen hidden and folded positions.
                        if (lp.x < 0) {
                            lp.x = 0;
                        }
                        if (lp.y < 0) {
                            lp.y = 0;
                        }
                        if (manager.floatBall.getWidth() + lp.x > displayWidth) {
                            lp.x = displayWidth - manager.floatBall.getWidth();
                        }
                        if (manager.floatBall.getHeight() + lp.y > displayHeight) {
                            lp.y = displayHeight - manager.floatBall.getHeight();
                        }
                        manager.windowManager.updateViewLayout(manager.floatBall, lp);
                    }

                }

                downRawX = rawX;
                downRawY = rawY;
                return true;
            // On release, the manager snaps the ball to the nearer edge, waits a second and folds
            // it.
            case MotionEvent.ACTION_UP:
                Log.d("FloatBallView", "ACTION_UP");
                if (dragListener != null) {
                    FloatBallDragListener drag = dragListener;
                    FloatBallManager.FloatBallDragHandler handler = (FloatBallManager.FloatBallDragHandler) drag;
                    handler.manager.peekFromEdge();
                }


                break;
            default:
        }
        return super.onTouchEvent(event);
    }

}
