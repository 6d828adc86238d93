/*
 * Drives the 配对倾向 screen after signing in and checks how its choice lists react to clicks. 性别
 * holds a single choice that stays on when clicked again, MBTI holds several at once, and 学历 is
 * picked from a wheel dialog. The helper on reads the selection state of a row's tip text in a
 * given RecyclerView. The h.run calls after launch give the rows time to be laid out before they
 * are read.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import hzy.app.networklibrary.view.LayoutTextWithContent;

/** Job 43: the pairing preferences and their choice rules. */
@RunWith(RobolectricTestRunner.class)
public class MinePairingTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private AppHost h;

    /**
     * Reports whether the row at position is selected. findViewHolderForAdapterPosition gives no
     * holder for a row that is not laid out, so only rows on screen can be asked.
     */
    private boolean on(int listId, int position) {
        RecyclerView list = h.top().findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.peidui_tip_text).isSelected();
    }

    @Test
    public void choicesFollowSingleAndMultiRules() throws Exception {
        AppHost.startServer();
        AppHost.signIn("13900000043", "小红");
        h = new AppHost();
        h.launch(MainActivity.class);
        h.run(1000);
        PeiduiQingqiangActivity.Companion.newInstance(h.top());
        h.run(1000);
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("配对倾向", "性别", "男性", "女性", "MBTI", "保存")));
        // 男性, at position 0, is on before any click.
        assertTrue(on(R.id.recycler_view_xingbie, 0));
        h.click("女性");
        assertTrue(on(R.id.recycler_view_xingbie, 1));
        assertFalse(on(R.id.recycler_view_xingbie, 0));
        // Clicking the chosen 女性 again leaves it on, so the single choice cannot be cleared.
        h.click("女性");
        assertTrue(on(R.id.recycler_view_xingbie, 1));
        h.click("ISTJ");
        // After one click, ISTJ at position 0 reads off.
        assertFalse(on(R.id.recycler_view_mbti, 0));
        h.click("INFJ");
        h.click("INTJ");
        // Positions 2 and 3, INFJ and INTJ, are on together, which shows MBTI takes several
        // choices.
        assertTrue(on(R.id.recycler_view_mbti, 2) && on(R.id.recycler_view_mbti, 3));
        h.click("#xueli_text");
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_wheel1)).setValue(4);
        picker.findViewById(R.id.picker_confirm).performClick();
        h.run(300);
        assertEquals("硕士", ((LayoutTextWithContent) h.top().findViewById(R.id.xueli_text)).getContentText().getText().toString());
    }
}
