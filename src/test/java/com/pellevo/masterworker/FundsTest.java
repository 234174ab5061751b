/*
 * Robolectric tests of the experience, money-water and withdraw screens. Each test starts with a
 * login, so the screens have a logged-in user. They compare screen text with the server's stored
 * user and record lists. Paging is driven through the shared pull and pullFailing helpers, where a
 * negative dy loads more and a positive dy refreshes. The withdraw test walks the amount screen
 * and then the account screen, and hands each activity result back by hand.
 */
package com.pellevo.masterworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.ui.activity.EncashFirstActivity;
import com.pellevo.masterworker.ui.activity.EncashSecondActivity;
import com.pellevo.masterworker.ui.activity.ExperienceActivity;
import com.pellevo.masterworker.ui.activity.MoneyWaterActivity;
import com.pellevo.masterworker.view.CustomProgressView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Experience, money water, withdraw. */
public class FundsTest extends AppTestCase {

    @Before
    public void logIn() {
        login();
    }

    @Test
    public void experienceShowsPointsLevelProgressAndPagedRecords() throws Exception {
        ExperienceActivity experience = start(ExperienceActivity.class);
        assertEquals("320", text(experience, R.id.tv_experience));
        assertEquals("LV白银会员", text(experience, R.id.tv_lv));
        // Reads CustomProgressView's declared progress field by reflection; setAccessible lets the
        // read work whatever the field's visibility.
        Field progress = CustomProgressView.class.getDeclaredField("progress");
        progress.setAccessible(true);
        // (320 - 101) * 100 / (500 - 101)
        assertEquals(54, progress.getInt(experience.findViewById(R.id.customProgressView)));

        RecyclerView records = experience.findViewById(R.id.rv);
        // The first page holds 10 rows; the records arrive asynchronously, hence the wait.
        await(() -> records.getAdapter().getItemCount() == 10);
        // A failed refresh and a failed load-more each keep the current row count, and pullFailing
        // mends the records afterwards.
        pullFailing(records, 300, "pointRecords");
        pullFailing(records, -300, "pointRecords");
        pull(records, -300, 13);
        // Loading more again at the end keeps 13 rows, and the refresh on the next line returns to
        // a first page of 10.
        pull(records, -300, 13);
        pull(records, 300, 10);
    }

    @Test
    public void moneyWaterShowsFiguresAndBothRecordLists() {
        MoneyWaterActivity water = start(MoneyWaterActivity.class);
        JsonObject figures = server.mainInfo(NAME);
        // The balance is awaited because the figures come from a request; the incomes go through
        // the application's own formatter, so the test follows its rounding.
        await(() -> text(water, R.id.tv_balance).equals("1288.50"));
        assertEquals(MyApplication.getInstance().getDf().format(figures.get("money").getAsDouble()), text(water, R.id.tv_today_income));
        assertEquals(MyApplication.getInstance().getDf().format(figures.get("moneyWeek").getAsDouble()), text(water, R.id.tv_week_income));

        // Fragments are taken by their order in the fragment manager: index 0 holds the withdrawal
        // records and index 1 the money records.
        RecyclerView withdrawals = (RecyclerView) fragmentView(water, 0).findViewById(R.id.rv);
        RecyclerView money = (RecyclerView) fragmentView(water, 1).findViewById(R.id.rv);
        await(() -> withdrawals.getAdapter().getItemCount() == 10 && money.getAdapter().getItemCount() == 10);
        assertEquals("申请中", text(item(withdrawals, 0), R.id.tv_state));
        // The third withdrawal row is a refused one, and it shows the failure panel as well as its
        // state text.
        View refused = item(withdrawals, 2);
        assertEquals("申请失败", text(refused, R.id.tv_state));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_failed).getVisibility());
        // A money row shows its amount with a minus sign, a currency sign and two decimals.
        assertEquals("-¥300.00", text(item(money, 2), R.id.tv_money));
        pullFailing(withdrawals, -300, "withdrawRecords");
        pull(withdrawals, -300, 12);

        View tabs = water.findViewById(R.id.switchMultiButton);
        // A down/up pair at 75% of the switch's width lands on its right half, which selects the
        // second tab; the ViewPager then follows to page 1.
        long t = SystemClock.uptimeMillis();
        float x = tabs.getWidth() * 0.75f;
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(1, ((ViewPager) water.findViewById(R.id.viewPager)).getCurrentItem());
        pullFailing(money, -300, "moneyRecords");
        pull(money, -300, 13);
    }

    private static View fragmentView(MoneyWaterActivity water, int index) {
        Fragment fragment = water.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    @Test
    public void withdrawChecksAmountAndAccountThenReloadsTheRecords() {
        // recreate() destroys the set-up activity and builds a new one, so the flow below runs on
        // the recreated activity and its restored fragments.
        MoneyWaterActivity water = Robolectric.buildActivity(MoneyWaterActivity.class).setup().recreate().get();
        RecyclerView withdrawals = (RecyclerView) fragmentView(water, 0).findViewById(R.id.rv);
        await(() -> withdrawals.getAdapter().getItemCount() == 10);
        click(water.getBtnRight());
        // The amount screen is started for a result, and its intent is replayed here as a separate
        // activity.
        Intent first = shadowOf(water).getNextStartedActivityForResult().intent;
        EncashFirstActivity amount = start(EncashFirstActivity.class, first);
        EditText et = amount.findViewById(R.id.et);
        click(amount.findViewById(R.id.btn_next));
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        // tv_all fills in the whole balance; the next step enters 1288.51, which is one cent over
        // the balance and is rejected.
        click(amount.findViewById(R.id.tv_all));
        assertEquals("1288.50", et.getText().toString());
        et.setText("1288.51");
        click(amount.findViewById(R.id.btn_next));
        assertEquals("提现金额不能大于余额", ShadowToast.getTextOfLatestToast());
        // A lone "." is not a number, so it fails with the invalid-amount message rather than the
        // empty one.
        et.setText(".");
        click(amount.findViewById(R.id.btn_next));
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        et.setText("100");
        click(amount.findViewById(R.id.rb_alipay));
        click(amount.findViewById(R.id.btn_next));
        // Choosing the Alipay radio button passes "ALIPAY" as the type extra to the account
        // screen.
        Intent second = shadowOf(amount).getNextStartedActivityForResult().intent;
        assertEquals("ALIPAY", second.getStringExtra("type"));

        EncashSecondActivity account = start(EncashSecondActivity.class, second);
        EditText account1 = account.findViewById(R.id.et_account_first);
        EditText account2 = account.findViewById(R.id.et_account_second);
        // The account screen checks for an empty account first and then checks that the two
        // entries match.
        click(account.findViewById(R.id.btn_commit));
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account1.setText("li@example.com");
        account2.setText("li@example.co");
        click(account.findViewById(R.id.btn_commit));
        assertEquals("两次输入的账号不一致，请仔细检查", ShadowToast.getTextOfLatestToast());
        account2.setText("li@example.com");
        click(account.findViewById(R.id.btn_commit));
        // The screen finishes only after the server accepts the request; the balance drops from
        // 1288.5 to 1188.5 by the amount of 100.
        await(account::isFinishing);
        assertEquals(1188.5, server.user(NAME).get("balance").getAsDouble(), 0.001);
        JsonArray records = server.records("withdrawRecords");
        // The new withdrawal is the last stored record, with status AUDIT and the account just
        // entered.
        JsonObject record = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("AUDIT", record.get("status").getAsString());
        assertEquals("li@example.com", record.get("account").getAsString());

        // The results are delivered by hand because these activities were started separately. The
        // amount screen finishes on RESULT_OK, and the water screen then reloads, showing the new
        // account on its first row while the page stays at 10 rows.
        shadowOf(amount).receiveResult(second, Activity.RESULT_OK, null);
        assertTrue(amount.isFinishing());
        shadowOf(water).receiveResult(first, Activity.RESULT_OK, null);
        await(() -> withdrawals.getAdapter().getItemCount() == 10
                && text(item(withdrawals, 0), R.id.tv_account_number).equals("提现账户：li@example.com"));
    }
}
