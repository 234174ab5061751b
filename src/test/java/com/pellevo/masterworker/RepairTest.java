/*
 * Exercises the repair order screens of a logged-in engineer against the test server, and checks
 * actions on the server's repair order records. The tests cover pool paging and taking an order,
 * the my-order tabs with cancel, complete, payment and delete, the detail screen's
 * status-dependent buttons, fault type pricing and saving, and service time validation. Dialogs
 * are answered through the inherited answerDialog, and status is read from the server after each
 * action.
 */
package com.pellevo.masterworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.pellevo.masterworker.ui.activity.ModifyQuestionTypeActivity;
import com.pellevo.masterworker.ui.activity.RepairOrderActivity;
import com.pellevo.masterworker.ui.activity.RepairOrderDetailActivity;
import com.pellevo.masterworker.ui.activity.SettingServiceTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Repair orders, their detail, fault types, service time. */
public class RepairTest extends AppTestCase {

    /**
     * The screens read orders as the logged-in engineer, so every test starts with a session.
     */
    @Before
    public void logIn() {
        login();
    }


    @Test
    public void poolPagesAndTakingAnOrderMovesItToSent() {
        RepairOrderActivity orders = Robolectric.buildActivity(RepairOrderActivity.class).setup().recreate().get();
        RecyclerView pool = tab(orders, 0);
        // The pool's first load shows 10 orders; a failed load-more is tried before the pull that
        // brings the count to 12.
        await(() -> pool.getAdapter().getItemCount() == 10);
        pullFailing(pool, -300, "repairOrders");
        pull(pool, -300, 12);

        View r01 = row(pool, "RP20240601001");
        assertEquals("维修方案：更换外屏", text(r01, R.id.tv_scheme));
        click(r01);
        assertEquals("R01", nextStarted(RepairOrderDetailActivity.class).getStringExtra("id"));
        click(r01.findViewById(R.id.tv_right));
        awaitToast("抢单成功");
        assertEquals("SEND", server.repairOrder("R01").get("status").getAsString());
        // After the take the pool still shows 10 rows, so the count alone cannot prove the take;
        // R01's order number must also be gone.
        await(() -> pool.getAdapter().getItemCount() == 10 && !hasOrder(pool, "RP20240601001"));

        click(orders.findViewById(R.id.rb_2));
        RecyclerView sent = tab(orders, 1);
        // The sent tab held 2 orders before this, so 3 with R01 among them shows where the taken
        // order went.
        await(() -> sent.getAdapter().getItemCount() == 3 && hasOrder(sent, "RP20240601001"));
    }

    @Test
    public void myTabsCancelCompleteAndDelete() {
        RepairOrderActivity orders = start(RepairOrderActivity.class);
        RecyclerView sent = tab(orders, 1);
        await(() -> sent.getAdapter().getItemCount() == 2);
        click(row(sent, "RP20240601015").findViewById(R.id.tv_left));
        // Declining the confirmation must leave the order untouched, which the server's SEND
        // status shows.
        answerDialog(false);
        assertEquals("SEND", server.repairOrder("R15").get("status").getAsString());
        click(row(sent, "RP20240601015").findViewById(R.id.tv_left));
        answerDialog(true);
        awaitToast("取消订单成功");
        assertEquals("WAIT_SEND", server.repairOrder("R15").get("status").getAsString());
        await(() -> sent.getAdapter().getItemCount() == 1);

        // Completing a repair does not finish it: R16 becomes WAIT_PAY and moves to the
        // waiting-payment tab, where its row shows the paying mark.
        click(row(sent, "RP20240601016").findViewById(R.id.tv_right));
        await(() -> sent.getAdapter().getItemCount() == 0);
        assertEquals("WAIT_PAY", server.repairOrder("R16").get("status").getAsString());
        click(orders.findViewById(R.id.rb_3));
        RecyclerView waitPay = tab(orders, 2);
        await(() -> waitPay.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(waitPay, "RP20240601016").findViewById(R.id.tv_paying).getVisibility());

        click(orders.findViewById(R.id.rb_4));
        RecyclerView done = tab(orders, 3);
        await(() -> done.getAdapter().getItemCount() == 3);
        click(row(done, "RP20240601019").findViewById(R.id.tv_right));
        answerDialog(true);
        awaitToast("删除订单成功");
        assertNull(server.repairOrder("R19"));
        await(() -> done.getAdapter().getItemCount() == 2);
        // Done shows 2 after R19 is deleted; once R16 is marked COMPLETE on the server, the pull
        // must load it, giving 3.
        pullFailing(done, 300, "repairOrders");
        server.repairOrder("R16").addProperty("status", "COMPLETE"); // the customer pays
        pull(done, 300, 3);
    }

    private RepairOrderDetailActivity detail(String id) {
        return start(RepairOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairOrderDetailActivity.class).putExtra("id", id));
    }

    @Test
    public void detailButtonsFollowTheStatus() {
        RepairOrderDetailActivity detail = detail("R01");
        await(() -> text(detail, R.id.btn_right).equals("立即抢单"));
        // While the order is in the pool, only the take button is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_left).getVisibility());
        RecyclerView sections = detail.findViewById(R.id.recyclerView);
        // the empty 运营商 row is left out
        assertEquals(5, ((RecyclerView) item(sections, 0).findViewById(R.id.rv)).getAdapter().getItemCount());

        click(detail.findViewById(R.id.btn_right));
        awaitToast("抢单成功");
        await(() -> text(detail, R.id.btn_right).equals("完成维修") && text(detail, R.id.btn_left).equals("取消订单"));
        // Fault type editing is opened with the order's model id as a plain string extra, unlike
        // the recycle valuation, which passes the whole model.
        click(item(sections, 0).findViewById(R.id.tv_modify));
        Intent modify = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ModifyQuestionTypeActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("101", modify.getStringExtra("mobileModelId"));
        click(item(sections, 2).findViewById(R.id.tv_modify));
        Intent time = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The same service time screen serves both order kinds, and this flag marks the order as a
        // repair.
        assertTrue(time.getBooleanExtra("isRepair", false));

        click(detail.findViewById(R.id.btn_right));
        // Completing from the detail screen leaves the order waiting for payment, so the button
        // bar is hidden and the paying mark is shown.
        await(() -> detail.findViewById(R.id.tv_paying).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_btn).getVisibility());
        assertEquals("WAIT_PAY", server.repairOrder("R01").get("status").getAsString());

        RepairOrderDetailActivity done = detail("R19");
        await(() -> text(done, R.id.btn_right).equals("删除订单"));
        click(done.findViewById(R.id.btn_right));
        answerDialog(true);
        await(done::isFinishing);
        assertNull(server.repairOrder("R19"));
    }

    /**
     * Taps the fault type at the given position. When scheme is zero or more, the scheme at that
     * index is picked in the latest dialog and confirmed. A negative scheme only taps the type.
     */
    private static void chooseType(GridView types, int type, int scheme) {
        types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
        if (scheme >= 0) {
            ViewGroup schemes = ShadowDialog.getLatestDialog().findViewById(R.id.rg_dialog_scheme);
            click(schemes.getChildAt(scheme));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm));
        }
    }

    @Test
    public void faultTypesAddUpAndAreSaved() {
        ModifyQuestionTypeActivity modify = start(ModifyQuestionTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyQuestionTypeActivity.class)
                        .putExtra("mobileModelId", "101").putExtra("id", "R15"));
        // Saving with no fault type chosen is refused.
        click(modify.findViewById(R.id.btn_save));
        assertEquals("请选择故障类型", ShadowToast.getTextOfLatestToast());
        GridView types = modify.findViewById(R.id.gv);
        ListView chosen = modify.findViewById(R.id.lv);
        await(() -> types.getAdapter().getCount() == 4);

        chooseType(types, 0, 1);
        chooseType(types, 1, 0);
        // Type 0 with scheme 1 and type 1 with scheme 0 together cost 1368; deleting the first
        // chosen row leaves 269, so the removed entry cost 1368 - 269 = 1099.
        assertEquals("¥1368.00", text(modify, R.id.tv_future_price));
        assertEquals(2, chosen.getAdapter().getCount());
        click(chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.iv_delete));
        assertEquals("¥269.00", text(modify, R.id.tv_future_price));
        // Tapping the already chosen type again removes it, leaving nothing chosen and a price of
        // zero.
        chooseType(types, 1, -1);
        assertEquals("¥0.00", text(modify, R.id.tv_future_price));
        assertEquals(0, chosen.getAdapter().getCount());

        chooseType(types, 3, 1);
        chooseType(types, 0, 0);
        assertEquals("¥559.00", text(modify, R.id.tv_future_price));
        click(modify.findViewById(R.id.btn_save));
        awaitToast("修改成功");
        assertTrue(modify.isFinishing());
        // Schemes are saved in the order they were chosen (type 3's before type 0's), and the
        // detail screen opened afterwards shows the same total.
        assertEquals("[\"101-s8\",\"101-s1\"]", server.repairOrder("R15").get("schemes").toString());
        RepairOrderDetailActivity detail = detail("R15");
        await(() -> text(detail, R.id.tv_price).equals("¥559.00"));
    }

    @Test
    public void serviceTimeNeedsStartBeforeEnd() {
        RepairOrderDetailActivity detail = detail("R15");
        RecyclerView sections = detail.findViewById(R.id.recyclerView);
        await(() -> sections.getAdapter() != null);
        click(item(sections, 2).findViewById(R.id.tv_modify));
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        SettingServiceTimeActivity setting = start(SettingServiceTimeActivity.class, open);
        // Both times are required, and each missing one has its own message, the start time first.
        click(setting.findViewById(R.id.btn_save));
        assertEquals("请选择上门时间", ShadowToast.getTextOfLatestToast());
        chooseTime(setting.findViewById(R.id.rl_start_time), 1, 10, 0);
        assertTrue(text(setting, R.id.tv_start_time).startsWith("2030-06-01 10:00:"));
        click(setting.findViewById(R.id.btn_save));
        assertEquals("请选择预计结束时间", ShadowToast.getTextOfLatestToast());
        // An end at 9:00 before the 10:00 start on the same day is refused with its own message,
        // while 12:30 is accepted below.
        chooseTime(setting.findViewById(R.id.rl_end_time), 1, 9, 0);
        click(setting.findViewById(R.id.btn_save));
        assertEquals("请选择正确的上门时间和结束时间", ShadowToast.getTextOfLatestToast());

        chooseTime(setting.findViewById(R.id.rl_end_time), 1, 12, 30);
        click(setting.findViewById(R.id.btn_save));
        awaitToast("设置服务时间成功");
        assertTrue(setting.isFinishing());
        assertTrue(server.repairOrder("R15").get("endTime").getAsString().startsWith("2030-06-01 12:30:"));
        // The setting screen's own intent is handed back as the result; the detail's time section
        // then lists 3 rows, with the new start in the second.
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, setting.getIntent());
        await(() -> {
            RecyclerView other = item(sections, 2).findViewById(R.id.rv);
            return other.getAdapter().getItemCount() == 3 && text(item(other, 1), R.id.tv_content).startsWith("2030-06-01 10:00:");
        });
    }
}
