/*
 * Places a draggable ball in its own application window over an activity and moves it between
 * three X targets at one screen edge: snapX fully visible, hiddenX just off screen, and foldedX
 * where only the edge bar shows. show adds the window and, a second later, runs peekFromEdge,
 * which snaps, pauses, hides and folds in one animation sequence. Ball taps call unfold and then
 * the click callback, while bar taps and drag releases rerun peekFromEdge. Animated frames go
 * through updatePosition, which writes the window's LayoutParams in place, and the one shared
 * AnimatorSet is cancelled before each new animation starts.
 */
package app.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.billingclient.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.BillingClientImpl;
import floating.popup.FloatConfig;
import sdk.util.ScreenUtils;
import sdk.util.SdkUtils;

/**
 * 管理悬浮球的展示、交互、收起等相关操作
 */
public final class FloatBallManager {
    /**
     * 悬浮球视图
     */
    public FloatBallView floatBall;
    /**
     * windows的管理器
     */
    public WindowManager windowManager;
    /**
     * 当前执行的动画集合
     */
    public AnimatorSet animatorSet;
    /**
     * 悬浮球显示在左/右中，与屏幕左/右边的间距（像素）
     */
    public static final int EDGE_MARGIN = ScreenUtils.dp(5);
    /**
     * 悬浮球的宽度（像素）
     */
    public static final int BALL_SIZE = ScreenUtils.dp(60);
    /**
     * 悬浮球贴边时的X坐标
     */
    public int snapX;
    /**
     * 悬浮球移出屏幕时的X坐标
     */
    public int hiddenX;
    /**
     * 悬浮球收起后的X坐标
     */
    public int foldedX;
    /**
     * 悬浮球的高度，用于限制Y坐标
     */
    public static final int ballSize = BALL_SIZE;

    /**
     * Class-holder singleton: the JVM creates the instance the first time Holder is touched.
     */
    public static final class Holder {
        public static final FloatBallManager INSTANCE = new FloatBallManager();
    }

    public Application app;

    public FloatConfig.FloatBall position;

    /**
     * 初始化悬浮球的大小、位置以及交互
     *
     * @param activityRef 展示悬浮球的页面
     * @param ballConfig  悬浮球的位置配置
     * @param callback 点击悬浮球后的回调
     */
    public void show(
            WeakReference<Activity> activityRef,
            FloatConfig.FloatBall ballConfig,
            Runnable callback
    ) {
        // A ball already showing makes show a no-op, so the first callback stays in effect.
        if (floatBall != null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (SdkUtils.isActivityGone(activity))
            return;
        app = (Application) activity.getApplicationContext();
        position = ballConfig;
        windowManager = activity.getWindowManager();
        floatBall = new FloatBallView(app);
        final int screenWidth = ScreenUtils.screenWidth(app);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.TOP | Gravity.START;
        // 按横向比例放在屏幕左半边或右半边
        if (ballConfig.xRatio <= 0.5) {
            // Example: width 1080, xRatio 0.2 and a 15 px margin give x 231; xRatio 0.8 with a 180
            // px ball gives 864 − 180 − 15 = 669, keeping the ball's right edge inside the screen.
            lp.x = (int) (screenWidth * ballConfig.xRatio + EDGE_MARGIN);
        } else {
            lp.x = (int) (screenWidth * ballConfig.xRatio - BALL_SIZE - EDGE_MARGIN);
        }
        // 按纵向比例计算位置，顶部避开状态栏，底部避开导航栏
        if (ballConfig.yRatio <= 0.0F) {
            final Resources sys = Resources.getSystem();
            // Reads the platform's status_bar_height dimension; FloatBallView uses the same lookup
            // to stop drags at the status bar.
            lp.y = sys.getDimensionPixelSize(sys.getIdentifier("status_bar_height", "dimen", "android"));
        } else if (ballConfig.yRatio >= 1.0F) {
            lp.y = ScreenUtils.screenHeight(app) - ScreenUtils.navigationBarHeight() - ballSize;
        } else {
            // Other ratios center the ball on that height: screen 2400, yRatio 0.5 and a 180 px
            // ball give y 1200 − 90 = 1110.
            lp.y = (int) (ScreenUtils.screenHeight(app) * ballConfig.yRatio) - ballSize / 2;
        }
        // FLAG_LAYOUT_NO_LIMITS lets the window sit partly or wholly off screen, which the
        // negative and beyond-width hidden and folded X values need.
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With no inset types, and short-edge cutout mode below, x and y are not shifted away
            // from system bars or cutouts.
            lp.setFitInsetsTypes(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Not focusable, so key input keeps going to the activity beneath rather than to this
        // window.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatBall, lp);

        ((AnimationDrawable) floatBall.ballView.getBackground()).start();
        floatBall.postDelayed(this::peekFromEdge, 1000);

        // These overloads on FloatBallView store handlers that hand the manager and the callback
        // back to the view's own tap and drag code.
        floatBall.setOnClickListener(new FloatBallClickHandler(this, callback));
        floatBall.setOnDetectDragListener(new FloatBallDragHandler(this));
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("event_name", "cashier_item_exposure");
            paramsJson.put("item_type", "Floating");
            BillingClientImpl.SingletonHolder.instance.sendData("cashier_item_exposure", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Folds the ball straight to its edge bar, without the snap and pause of peekFromEdge. The
     * side comes from a fixed 300 px test on x rather than the half-screen split of
     * updateEdgeTargets, and on the right hiddenX keeps the screen width set just above.
     */
    public void dockToEdge() {
        if (floatBall == null) {
            return;
        }
        cancelAnimation();
        hiddenX = ScreenUtils.screenWidth(app);
        final ImageView edgeBar = floatBall.getEdgeBarView();
        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatBall.getLayoutParams();
        final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) edgeBar.getLayoutParams();
        animatorSet = new AnimatorSet();
        if (lp.x < 300) {
            snapX = EDGE_MARGIN;
            hiddenX = -ballSize;
            // Integer math: a 180 px ball gives hiddenX −180 and foldedX −120, leaving its right
            // third on screen.
            foldedX = hiddenX * 2 / 3;
            if (flp.gravity == Gravity.START) {
                flp.gravity = Gravity.END;
                edgeBar.animate().rotationBy(180).start();
            }
        } else {
            snapX = hiddenX - ballSize - EDGE_MARGIN;
            foldedX = hiddenX - ballSize / 3;
            if (flp.gravity == Gravity.END) {
                flp.gravity = Gravity.START;
                edgeBar.animate().rotationBy(180).start();
            }
        }
        ValueAnimator dockAnimator = ObjectAnimator.ofInt(hiddenX, foldedX);
        dockAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                floatBall.setFloatBallVisibility(View.GONE);
                floatBall.setEdgeBarVisibility(View.VISIBLE);
            }
        });
        dockAnimator.addUpdateListener(animation -> {
            updatePosition(lp, (ValueAnimator) animation);
        });

        animatorSet.playSequentially(dockAnimator);
        animatorSet.start();
    }


    /**
     * Applies one animation frame: x comes from the animator, and y is only adjusted. The
     * landscape notch fix runs only when the cached device flag is true; that flag is read once
     * from a system property and kept in ScreenUtils.notchScreen. Afterwards y is clamped above
     * the navigation bar, and the window is updated.
     */
    public void updatePosition(WindowManager.LayoutParams lp, ValueAnimator animation) {
        lp.x = (int) animation.getAnimatedValue();

        if (ScreenUtils.isLandscape(app)) {
            final Boolean cachedNotch = ScreenUtils.notchScreen;
            // 首次读取系统属性判断是否为刘海屏，并缓存结果
            if (cachedNotch != null ? cachedNotch
                    : (ScreenUtils.notchScreen = TextUtils.equals(ScreenUtils.getSystemProperty("ro.miui.notch"), "1"))) {
                int y = lp.y;
                notchCheck:
                {
                    // The cutout is read only on Android 10 and later, and is read again on each
                    // frame while either cached bound is 0 or less.
                    if ((cutoutTop <= 0 || cutoutBottom <= 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        final DisplayCutout dc = windowManager
                                .getDefaultDisplay()
                                .getCutout();
                        if (dc == null) {
                            // With no cutout reported, Y stays where it is.
                            break notchCheck;
                        }
                        final List<Rect> rs = dc.getBoundingRects();
                        if (rs != null && rs.size() > 0) {
                            cutoutTop = rs.get(0).top;
                            cutoutBottom = rs.get(0).bottom;
                        }
                    }
                    // 如果移动的位置在刘海内，修改
                    if (y >= cutoutTop && y <= cutoutBottom) {
                        // Example: a cutout spanning 40..120 and a y of 80 move the ball to y −60;
                        // a y of 130 stays as it is.
                        y = cutoutTop - 100;
                    }
                }
                lp.y = y;
            }
        }

        final int screenHeight = ScreenUtils.screenHeight(app);
        final int navigationBarHeight = ScreenUtils.navigationBarHeight();
        // Bottom clamp on every frame: screen 2400, navigation bar 130 and a 180 px ball allow y
        // up to 2090; the top is not clamped here.
        final int allowedMaxHeight = screenHeight - navigationBarHeight - ballSize;
        if (lp.y > allowedMaxHeight) {
            lp.y = allowedMaxHeight;
        }
        // updateViewLayout throws for a view that is not attached to the window manager.
        if (floatBall != null && floatBall.isAttachedToWindow()) {
            windowManager.updateViewLayout(floatBall, lp);
        }
    }

    public int cutoutTop;
    public int cutoutBottom;

    /**
     * 取消当前的动画或停止动画
     */
    public void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * 恢复悬浮球显示，并将其移至屏幕外的隐藏位置
     */
    public void unfold() {
        // Called on a ball tap, before the click callback runs; the jump to hiddenX is immediate,
        // with no animation, and the new set stays empty.
        if (floatBall == null) {
            return;
        }
        cancelAnimation();
        floatBall.setFloatBallVisibility(View.VISIBLE);
        floatBall.setEdgeBarVisibility(View.GONE);

        final int screenWidth = ScreenUtils.screenWidth(app);
        final ImageView imageView = floatBall.getEdgeBarView();

        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatBall.getLayoutParams();
        final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        animatorSet = new AnimatorSet();
        updateEdgeTargets(screenWidth, imageView, lp, flp);
        lp.x = hiddenX;
        if (floatBall.isAttachedToWindow()) {
            windowManager.updateViewLayout(floatBall, lp);
        }
    }

    /**
     * 将悬浮球移到屏幕边缘，停留一秒后移出屏幕并收起为边缘条
     */

    public void peekFromEdge() {
        // Runs after show, on a bar tap and at the end of a drag. Cancelling first stops any
        // earlier sequence, so two sets never write the same LayoutParams.
        if (floatBall == null) {
            return;
        }
        cancelAnimation();
        floatBall.setFloatBallVisibility(View.VISIBLE);
        floatBall.setEdgeBarVisibility(View.GONE);
        final int screenWidth = ScreenUtils.screenWidth(app);
        final ImageView imageView = floatBall.getEdgeBarView();

        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatBall.getLayoutParams();
        final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        animatorSet = new AnimatorSet();
        updateEdgeTargets(screenWidth, imageView, lp, flp);


        ValueAnimator snapAnimator = ObjectAnimator.ofInt(lp.x, snapX).setDuration(200);
        snapAnimator.addUpdateListener(animation -> updatePosition(lp, (ValueAnimator) animation));

        ValueAnimator hideAnimator = ObjectAnimator.ofInt(snapX, hiddenX).setDuration(200);
        hideAnimator.setStartDelay(1000);
        hideAnimator.addUpdateListener(animation -> updatePosition(lp, (ValueAnimator) animation));

        ValueAnimator foldAnimator = ObjectAnimator.ofInt(hiddenX, foldedX).setDuration(200);
        foldAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                floatBall.setFloatBallVisibility(View.GONE);
                // Swapping the background to a static drawable replaces the frame animation
                // started in show.
                floatBall.ballView.setBackgroundResource(R.drawable.iap_float_ball_icon);
                floatBall.setEdgeBarVisibility(View.VISIBLE);
            }
        });
        foldAnimator.addUpdateListener(animation -> {
            updatePosition(lp, (ValueAnimator) animation);
        });

        // Each step takes 200 ms and the hide step first waits 1000 ms, so the whole sequence
        // lasts about 1.6 s; all three steps write the same lp object through updatePosition.
        animatorSet.playSequentially(snapAnimator, hideAnimator, foldAnimator);
        animatorSet.start();
    }

    /**
     * 根据悬浮球所在的半边计算贴边、隐藏与收起的X坐标，并调整边缘条朝向
     */
    public void updateEdgeTargets(int screenWidth, ImageView imageView, WindowManager.LayoutParams lp, FrameLayout.LayoutParams flp) {
        // Half-screen split on the ball's left edge: width 1080 and a 180 px ball give a threshold
        // of 450. An x of 300 picks the left side, with snapX 15 (for a 15 px margin), hiddenX
        // −180 and foldedX −120; an x of 600 picks snapX 885, hiddenX 1080 and foldedX 1020.
        if (lp.x < (screenWidth - ballSize) / 2f) {
            snapX = EDGE_MARGIN;
            hiddenX = -ballSize;
            foldedX = hiddenX * 2 / 3;
            // Gravity and the 180° turn change only when the side changes, which keeps the bar at
            // the end of the view that stays on screen.
            if (flp.gravity == Gravity.START) {
                flp.gravity = Gravity.END;
                imageView.animate().rotationBy(180).start();
            }
        } else {
            snapX = screenWidth - ballSize - EDGE_MARGIN;
            hiddenX = screenWidth;
            foldedX = hiddenX - ballSize / 3;
            if (flp.gravity == Gravity.END) {
                flp.gravity = Gravity.START;
                imageView.animate().rotationBy(180).start();
            }
        }
    }

    /**
     * 悬浮球点击监听，持有管理器与点击后的回调
     */
    static final class FloatBallClickHandler implements FloatBallView.FloatBallClickListener {
        /**
         * FloatBallView casts its click listener to this class to reach the manager and the
         * callback; the callback may be null.
         */
        final FloatBallManager manager;
        final Runnable callback;

        FloatBallClickHandler(FloatBallManager manager, Runnable callback) {
            this.manager = manager;
            this.callback = callback;
        }
    }

    /**
     * 悬浮球拖拽监听，持有管理器
     */
    static final class FloatBallDragHandler implements FloatBallView.FloatBallDragListener {
        final FloatBallManager manager;

        FloatBallDragHandler(FloatBallManager manager) {
            this.manager = manager;
        }
    }
}
