package hzy.app.networklibrary.util;

import android.os.Looper;
import android.util.Printer;

/**
 * Watches how long the main thread takes for each message: LogMonitor logs the main thread's stack
 * when one takes longer than its limit.
 */
public class BlockDetectByPrinter {
    public static boolean isKadun;

    public static void start() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                if (x.startsWith(">>>>> Dispatching")) {
                    LogMonitor.getInstance().startMonitor();
                } else if (x.startsWith("<<<<< Finished")) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }
}
