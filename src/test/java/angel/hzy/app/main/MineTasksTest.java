/*
 * Runs the task centre end to end on a Robolectric host. The test starts the test server, signs a
 * user in, launches the main screen, then opens the task screen through its companion starter on
 * top of it. It taps 签到 and checks the toast and the completed label. It then reads the sign-in
 * list from the server API to confirm that exactly one day is marked and dated today, and that a
 * second tap is refused.
 */
package angel.hzy.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import hzy.app.networklibrary.basbean.KindInfoBean;
import hzy.app.networklibrary.base.BaseRequestUtil;

/** Job 42: the task centre and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTasksTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    @Test
    public void signInOncePerDayCompletesTheTask() throws Exception {
        AppHost.startServer();
        AppHost.signIn("13900000042", "小红");
        AppHost h = new AppHost();
        h.launch(MainActivity.class);
        h.run(1000);
        // The starter needs a live activity to start from, so MainActivity must be launched and
        // run first.
        RenwuActivity.Companion.newInstance(h.top());
        assertTrue(h.runUntil(3000, () -> h.texts().contains("每日签到")));
        assertTrue(h.top() instanceof RenwuActivity);
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("任务中心", "周一", "0/1")));
        h.click("签到");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertTrue(h.runUntil(2000, () -> h.texts().contains("已完成")));
        // Today's date as year, month and day joined by dashes, the form each day's getTime() is
        // compared with below.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int signed = 0;
        // Blocking read on the shared API, outside the UI; any entry whose isSignIn is non-zero
        // counts as signed.
        for (KindInfoBean day : BaseRequestUtil.INSTANCE.getHttpApi().renwuQiandaoList().toBlocking().first().getData()) {
            if (day.getIsSignIn() != 0) {
                signed++;
                assertEquals(today, day.getTime());
            }
        }
        // Exactly one signed day shows that the tap wrote a single record, and only for today.
        assertEquals(1, signed);
        h.click("签到");
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
    }
}
