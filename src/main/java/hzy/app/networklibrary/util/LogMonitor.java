/*
 * Detects main-thread stalls. startMonitor schedules mLogRunnable 1000 ms ahead and removeMonitor
 * cancels it, so the runnable fires only when no cancel comes within that time. When it fires, it
 * logs the main thread's stack and sets BlockDetectByPrinter.isKadun to true, then restarts a
 * 10000 ms timer that sets the flag back to false. Both handlers share one background
 * HandlerThread, so the two runnables never run at the same time.
 */
package hzy.app.networklibrary.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 测试卡顿自定义的log实现
 */
public class LogMonitor {

    private static LogMonitor sInstance = new LogMonitor();
    private static final long TIME_BLOCK = 1000L;
    private static final long TIME_BLOCK_KADUN = 10000L;
    private Handler mIoHandler;
    private Handler mKadunHandler;


    private LogMonitor() {
        //子线程不断去log主线程时间，monitor()逻辑都是发生子线程
        HandlerThread mLogThread = new HandlerThread("log");
        mLogThread.start();
        mIoHandler = new Handler(mLogThread.getLooper());
        mKadunHandler = new Handler(mLogThread.getLooper());
    }

    private Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {//子线程(因为mIoHandler是子线程的handler)
            BlockDetectByPrinter.isKadun = true;

            // Removing before posting restarts the 10 s window from the latest stall, so two
            // stalls 4 s apart keep the flag true until 10 s after the second.
            removeKadunHandler();
            startKadunHandler();

            StringBuilder sb = new StringBuilder();
            //超过阀值，就调用Looper.getMainLooper().getThread()，获取主线程的堆栈信息
            StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();

            for (StackTraceElement s : stackTrace) {
                sb.append(s.toString()).append("\n");
            }
            LogUtil.INSTANCE.show(sb.toString(), "卡顿检测");//输出堆栈信息
        }
    };

    public static LogMonitor getInstance() {
        return sInstance;
    }

    //开始检测
    void startMonitor() {
        //传入mLogRunnable
        mIoHandler.postDelayed(mLogRunnable, TIME_BLOCK);
    }

    //删除检测
    void removeMonitor() {
        mIoHandler.removeCallbacks(mLogRunnable);
    }

    private Runnable mKadunRunnable = new Runnable() {
        @Override
        public void run() {//子线程(因为mKadunHandler是子线程的handler)
            BlockDetectByPrinter.isKadun = false;
        }
    };


    /**
     * 判断是否在某些页面是卡顿状态
     */
    private void startKadunHandler() {
        mKadunHandler.postDelayed(mKadunRunnable, TIME_BLOCK_KADUN);
    }

    private void removeKadunHandler() {
        mKadunHandler.removeCallbacks(mKadunRunnable);
    }
}
