/*
 * Exercises the recycle order screens of a logged-in engineer against the test server, and reads
 * the server's recycle order records to confirm what actions stored. The list test moves orders
 * between the pool, sent and done tabs by taking, cancelling, completing and deleting them, and
 * checks the row counts after each move. The detail test checks that its buttons change with the
 * order status. The valuation test answers model rules one at a time and checks the sum and the
 * saved option ids. The other tests cover phone model choice and saving a service time.
 */
package com.pellevo.masterworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pellevo.masterworker.bean.MobileModel;
import com.pellevo.masterworker.ui.activity.ChoosePhoneModelActivity;
import com.pellevo.masterworker.ui.activity.RecycleModifyActivity;
import com.pellevo.masterworker.ui.activity.RecycleOrderActivity;
import com.pellevo.masterworker.ui.activity.RecycleOrderDetailActivity;
import com.pellevo.masterworker.ui.activity.SettingServiceTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recycle orders, their detail, valuation, phone model choice, service time. */
public class RecycleTest extends AppTestCase {

    /**
     * The screens load their data from the server as the logged-in user, so every test starts with
     * a session.
     */
    @Before
    public void logIn() {
        login();
    }


    @Test
    public void tabsTakeCancelCompleteAndDelete() {
        // The tabs are used only after recreate(), so they must load correctly on a rebuilt
        // activity, not just on the first one.
        RecycleOrderActivity orders = Robolectric.buildActivity(RecycleOrderActivity.class).setup().recreate().get();
        RecyclerView pool = tab(orders, 0);
        await(() -> pool.getAdapter().getItemCount() == 3);
        pull(pool, -300, 3);
        // Rows are found by order number rather than position, so the checks do not depend on the
        // order in which the server returns them.
        View h01 = row(pool, "HS20240601001");
        assertEquals("基本信息：64G|国行|显示正常|轻微划痕", text(h01, R.id.tv_scheme));
        click(h01);
        assertEquals("H01", nextStarted(RecycleOrderDetailActivity.class).getStringExtra("id"));
        click(h01.findViewById(R.id.tv_right));
        awaitToast("抢单成功");
        assertEquals("SEND", server.recycleOrder("H01").get("status").getAsString());
        // Taking H01 moves it out of the pool, which drops from 3 rows to 2.
        await(() -> pool.getAdapter().getItemCount() == 2);

        click(orders.findViewById(R.id.rb_2));
        RecyclerView sent = tab(orders, 1);
        await(() -> sent.getAdapter().getItemCount() == 3);
        click(row(sent, "HS20240601005").findViewById(R.id.tv_left));
        // Cancel asks for confirmation, and only after it is accepted does the order go back to
        // WAIT_SEND.
        answerDialog(true);
        awaitToast("取消订单成功");
        assertEquals("WAIT_SEND", server.recycleOrder("H05").get("status").getAsString());
        await(() -> sent.getAdapter().getItemCount() == 2);
        click(row(sent, "HS20240601006").findViewById(R.id.tv_right));
        // No confirmation is answered for completing, unlike cancel and delete; H06 leaves the
        // sent tab as COMPLETE.
        await(() -> sent.getAdapter().getItemCount() == 1);
        assertEquals("COMPLETE", server.recycleOrder("H06").get("status").getAsString());

        click(orders.findViewById(R.id.rb_3));
        RecyclerView done = tab(orders, 2);
        await(() -> done.getAdapter().getItemCount() == 4);
        // H08 is a done order still waiting for payment, so its row shows the paying mark.
        assertEquals(View.VISIBLE, row(done, "HS20240601008").findViewById(R.id.tv_paying).getVisibility());
        click(row(done, "HS20240601007").findViewById(R.id.tv_right));
        answerDialog(true);
        awaitToast("删除订单成功");
        assertNull(server.recycleOrder("H07"));
        await(() -> done.getAdapter().getItemCount() == 3);
        // A failed reload is tried first, so the next pull also shows that the list still reloads
        // after a failure.
        pullFailing(done, 300, "recycleOrders");
        server.recycleOrder("H01").addProperty("status", "COMPLETE"); // finished on another device
        // The done tab grows from 3 to 4 because H01 was marked COMPLETE directly on the server,
        // so the pull must fetch fresh data rather than reuse its rows.
        pull(done, 300, 4);
        pullFailing(pool, 300, "recycleOrders");
        pull(pool, 300, 3); // H05, cancelled above, is back in the pool
    }

    /**
     * Opens the detail screen the way the list does, with the order id in the "id" extra.
     */
    private RecycleOrderDetailActivity detail(String id) {
        return start(RecycleOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecycleOrderDetailActivity.class).putExtra("id", id));
    }

    @Test
    public void detailButtonsFollowTheStatusAndOpenValuationAndTime() {
        RecycleOrderDetailActivity detail = detail("H01");
        // H01 is still in the pool, so the right button offers to take it; after the take, the
        // buttons switch to complete and cancel.
        await(() -> text(detail, R.id.btn_right).equals("立即抢单"));
        assertEquals("基本信息：64G|国行|显示正常|轻微划痕", text(detail, R.id.tv_info));
        click(detail.findViewById(R.id.btn_right));
        await(() -> text(detail, R.id.btn_right).equals("完成回收") && text(detail, R.id.btn_left).equals("取消订单"));

        RecyclerView sections = detail.findViewById(R.id.recyclerView);
        // Section 1 opens the valuation with the order's phone model, and section 2 opens the
        // service time screen; both are started for a result.
        click(item(sections, 1).findViewById(R.id.tv_modify));
        Intent modify = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(RecycleModifyActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("101", ((MobileModel) modify.getSerializableExtra("mobileModel")).getId());
        click(item(sections, 2).findViewById(R.id.tv_modify));
        Intent time = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SettingServiceTimeActivity.class.getName(), time.getComponent().getClassName());

        click(detail.findViewById(R.id.btn_right));
        // Completing turns the right button into delete, which after confirmation removes the
        // order and closes the screen.
        await(() -> text(detail, R.id.btn_right).equals("删除订单"));
        assertEquals("COMPLETE", server.recycleOrder("H01").get("status").getAsString());
        click(detail.findViewById(R.id.btn_right));
        answerDialog(true);
        await(detail::isFinishing);
        assertNull(server.recycleOrder("H01"));
    }

    /** Taps an option of the rule shown at that position of the valuation list. */
    private static void chooseOption(RecyclerView rules, int rule, int option) {
        click(item((RecyclerView) item(rules, rule).findViewById(R.id.rv), option));
    }

    @Test
    public void valuationGoesRuleByRuleAndIsSaved() {
        RecycleOrderDetailActivity detail = detail("H05");
        RecyclerView sections = detail.findViewById(R.id.recyclerView);
        await(() -> sections.getAdapter() != null);
        click(item(sections, 1).findViewById(R.id.tv_modify));
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        RecycleModifyActivity modify = start(RecycleModifyActivity.class, open);
        RecyclerView rules = modify.findViewById(R.id.rv);
        // The rules list is filled once the model's rules arrive; H05's model has four.
        await(() -> rules.getAdapter() != null && rules.getAdapter().getItemCount() == 4);
        assertEquals("储存容量", text(item(rules, 0), R.id.tv_title));

        chooseOption(rules, 0, 1);
        // After an answer, position 0 shows the next unanswered rule, so the taps below all go to
        // position 0.
        assertEquals("购买渠道", text(item(rules, 0), R.id.tv_title));
        click(modify.findViewById(R.id.tv_save));
        // Saving with only one of the four rules answered is refused.
        assertEquals("请选择完整信息", ShadowToast.getTextOfLatestToast());
        chooseOption(rules, 0, 0);
        chooseOption(rules, 0, 1);
        chooseOption(rules, 0, 2);
        // all chosen: 256G 1600 + 国行 150 + 有亮点/坏点 120 + 明显磕碰 30
        assertEquals(4, rules.getAdapter().getItemCount());
        assertEquals("¥1900.00", text(modify, R.id.tv_total_money));

        View screen = item(rules, 2);
        // An answered rule is reopened through its modify button and answered again at its own
        // position.
        click(screen.findViewById(R.id.tv_modify));
        chooseOption(rules, 2, 0);
        // Switching the screen rule from 有亮点/坏点 to 显示正常 replaces 120 by 300: 1900 - 120 + 300 =
        // 2080.
        assertEquals("¥2080.00", text(modify, R.id.tv_total_money));
        assertEquals("屏幕显示   显示正常", text(item(rules, 2), R.id.tv_title));

        click(modify.findViewById(R.id.tv_save));
        await(modify::isFinishing);
        // Saved ids use one-based option numbers: option index 1 of the first rule is saved as
        // r1-2, and r3-1 reflects the screen rule's answer being changed to index 0.
        assertEquals("[\"202-r1-2\",\"202-r2-1\",\"202-r3-1\",\"202-r4-3\"]", server.recycleOrder("H05").get("details").toString());
        // Handing a result back to the detail screen makes it load and show the new price.
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> text(detail, R.id.tv_price).equals("¥2080.00"));
    }

    @Test
    public void phoneModelChoiceOpensTheValuationOfTheModel() {
        ChoosePhoneModelActivity choose = start(ChoosePhoneModelActivity.class);
        RecyclerView brands = choose.findViewById(R.id.rv1);
        RecyclerView models = choose.findViewById(R.id.rv2);
        // Loading shows two brands and the first brand's two models; tapping the second brand
        // replaces the model list.
        await(() -> brands.getAdapter().getItemCount() == 2 && models.getAdapter().getItemCount() == 2);
        assertEquals("iPhone X", text(item(models, 0), R.id.tv_name));
        click(item(brands, 1));
        assertEquals("华为 P20", text(item(models, 0), R.id.tv_name));
        assertEquals("¥ 1899.00", text(item(models, 0), R.id.tv_price));

        click(item(models, 1));
        Intent valuation = shadowOf(choose).getNextStartedActivityForResult().intent;
        // The valuation intent carries the chosen model, so the valuation screen opened with it
        // shows that model's name and its four rules.
        assertEquals("202", ((MobileModel) valuation.getSerializableExtra("mobileModel")).getId());
        RecycleModifyActivity modify = start(RecycleModifyActivity.class, valuation);
        RecyclerView rules = modify.findViewById(R.id.rv);
        await(() -> rules.getAdapter() != null && rules.getAdapter().getItemCount() == 4);
        assertEquals("华为 Mate 20", text(modify, R.id.tv_title));
    }

    @Test
    public void serviceTimeIsSavedForARecycleOrder() {
        SettingServiceTimeActivity setting = start(SettingServiceTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingServiceTimeActivity.class).putExtra("id", "H05"));
        // Start and end are set through the pickers and saved for H05; only the prefix of the
        // stored start time is compared, so its seconds do not matter.
        chooseTime(setting.findViewById(R.id.rl_start_time), 2, 14, 0);
        chooseTime(setting.findViewById(R.id.rl_end_time), 2, 16, 0);
        click(setting.findViewById(R.id.btn_save));
        awaitToast("设置服务时间成功");
        assertTrue(server.recycleOrder("H05").get("startTime").getAsString().startsWith("2030-06-02 14:00:"));
    }
}
