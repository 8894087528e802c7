/*
 * Turns touches on one view into calls of a single Runnable: a tap runs it once, and a long press
 * runs it again every 100 ms until the finger lifts or the gesture is cancelled. The constructor
 * stores the view and action and creates a PressHandler on the main looper. It then builds a
 * GestureDetectorCompat whose callbacks post tap and long-press messages, and installs a touch
 * listener that feeds every event to the detector. release tears this down and must be the last
 * call.
 */
package touch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

/**
 * 读取消息间隔时间100ms
 * 简单的touch手势类，用于处理长按、轻点等事件
 * 此类本身必须传view否则，直接就不用此类
 * 此累类的处理都是单点的单手手势
 */
public class GestureTouchHelper {
    /**
     * 处理长按的消息发送
     */
    public Handler handler;

    /**
     * 增加对外的touch监听
     */
    public View.OnTouchListener userTouchListener;

    /**
     * 手势监听器
     */
    public GestureDetector.OnGestureListener gestureListener;

    /**
     * 手势类
     */
    public GestureDetectorCompat gestureDetector;

    /**
     * 传递进来的view
     */
    public View view;

    /**
     * 手势对应的事件
     */
    public Runnable pressAction;

    /**
     * 一个简单的手势操作实现，根据构造传入进来参数即可
     */
    public GestureTouchHelper(View view, Runnable pressAction) {
        // Order matters: initListener needs the view set by initData, and setupTouchListener needs
        // the detector built by initListener.
        initData(view, pressAction);
        initListener();
        setupTouchListener();
    }

    /**
     * 初始化数据
     */
    private void initData(View view, Runnable pressAction) {
        this.view = view;
        this.pressAction = pressAction;
        // Bound to the main looper, so pressAction always runs on the main thread.
        this.handler = new PressHandler(Looper.getMainLooper());
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // 长按处理，发送2
                handler.sendEmptyMessage(PressHandler.MSG_LONG_PRESS);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 单点轻按事件，发送1
                handler.sendEmptyMessage(PressHandler.MSG_SINGLE_PRESS);
                // Returning true tells the detector the tap was handled.
                return true;
            }
        };
        //创建手势管理
        gestureDetector = new GestureDetectorCompat(view.getContext(), gestureListener);
    }

    /**
     * 设置 view 的触摸监听
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupTouchListener() {
        view.setOnTouchListener((v, event) -> onTouch(v, event));
    }


    /**
     * 触摸处理逻辑
     */
    private boolean onTouch(View v, MotionEvent event) {
        // 添加对外的调用，提升原有的灵活度
        if (userTouchListener != null) {
            // The user listener's return value is ignored; it only observes each event before the
            // detector sees it.
            userTouchListener.onTouch(v, event);
        }

        // 将接触事件传递给手势管理
        gestureDetector.onTouchEvent(event);
        //取消 或者 抬起事件 不再处理
        if ((event.getActionMasked() == MotionEvent.ACTION_CANCEL ||
                event.getActionMasked() == MotionEvent.ACTION_UP)) {
            // 取消长按
            handler.removeMessages(PressHandler.MSG_LONG_PRESS);
        }
        // Consuming every event keeps the view receiving the rest of the gesture. That way the
        // ACTION_UP or ACTION_CANCEL that removes the pending long-press message reaches this
        // method.
        return true;
    }

    /**
     * 释放资源
     */
    public void release() {
        // 移除所有定时任务和消息
        handler.removeCallbacksAndMessages(null);
        // After release the handler, view and action are all null, so the helper cannot be reused.
        handler = null;
        if (view != null) {
            //将手势监听取消
            view.setOnTouchListener(null);
            //将Runnable 对应的方法取消
            view.removeCallbacks(pressAction);
            view = null;
        }
        pressAction = null;
        userTouchListener = null;
    }

    /**
     * 设置自己的touch
     */
    public void setUserTouchListener(View.OnTouchListener touchListener) {
        this.userTouchListener = touchListener;
    }

    /**
     * 处理长按的消息发送类
     */
    public class PressHandler extends Handler {
        //长按
        private static final int MSG_LONG_PRESS = 2;
        //轻按
        private static final int MSG_SINGLE_PRESS = 1;

        public PressHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A tap runs the action exactly once, with no repeat.
                case MSG_SINGLE_PRESS:
                    //单纯的点击事件，直接处理给最终的方法就行
                    pressAction.run();
                    break;
                // A long press reposts itself every 100 ms while the view is enabled. Disabling
                // the view, or the removal of MSG_LONG_PRESS on up or cancel, stops the loop;
                // holding one more second runs the action about ten more times.
                case MSG_LONG_PRESS:
                    //处理长按事件
                    if (view.isEnabled()) {
                        // 处理长按事件
                        pressAction.run();
                        // 继续发送长按间隔时间100ms
                        sendEmptyMessageDelayed(MSG_LONG_PRESS, 100);
                    }
                    break;
            }
        }
    }
}
