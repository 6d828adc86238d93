/*
 * Opens QRCodeActivity through its newInstance, once for the signed-in user's id and once for id
 * 0. With my id, the screen shows my nickname, draws the code into erweima_img and saves it with a
 * 保存成功 toast. With id 0, it shows 加载失败 and no save button. setUp grants the storage write
 * permission before launch, which saving to the gallery needs.
 */
package angel.hzy.app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;

/** Job 41: my QR code shows my profile and the code, and is saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class InviteQRCodeTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private final AppHost h = new AppHost();
    /**
     * Holds the id returned by signIn, which the first test passes to the screen.
     */
    private int uid;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        org.robolectric.Shadows.shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        uid = AppHost.signIn("13900000141", "小红");
        h.launch(MainActivity.class);
        h.run(1000);
    }

    @Test
    public void myQrCodeShowsAndSaves() {
        QRCodeActivity.Companion.newInstance(h.top(), uid);
        assertTrue(h.runUntil(3000, () -> h.texts().contains("小红")));
        assertTrue(h.top() instanceof QRCodeActivity);
        // The image arrives later, so the test waits for a drawable rather than checking once.
        assertTrue(h.runUntil(3000, () -> ((ImageView) h.top().findViewById(R.id.erweima_img)).getDrawable() != null));
        h.click("保存图片");
        assertTrue(h.runUntil(2000, () -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void unknownUserFailsToLoad() {
        QRCodeActivity.Companion.newInstance(h.top(), 0);
        // Searching texts().toString() finds 加载失败 inside a longer text, whereas contains needs an
        // exact entry.
        assertTrue(h.runUntil(3000, () -> h.texts().toString().contains("加载失败")));
        assertEquals(false, h.texts().contains("保存图片"));
    }
}
