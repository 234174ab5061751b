package com.pellevo.masterworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.pellevo.masterworker.base.Constracts;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.xiaoxiong.xwlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Runs the app under Robolectric against the stand-in server, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String NAME = "master01";
    protected static final String PASSWORD = "123456";

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.get();
        server.reset();
        assertEquals(server.address() + "client/", HttpConstracts.BASE_ADDRESS);
    }

    /** Logs in through the app's API and saves the user, as the login screen does. */
    protected User login(String name, String password, boolean autoLogin) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("password", password);
        ResultResponse<User> response = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .login(RequestBodyUtil.constructParam("com.mouse.fly.engineer.login", map)).toBlocking().first();
        assertEquals(response.getMessage(), 200, response.getStatus());
        SPUtil.put(RuntimeEnvironment.getApplication(), Constracts.IS_AUTO_LOGIN, autoLogin);
        MyApplication.getInstance().setUser(response.getData());
        return response.getData();
    }

    protected User login() {
        return login(NAME, PASSWORD, true);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Idles the main looper until the condition holds (network replies arrive on other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out, latest toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the workbench has loaded: the drawer shows the nickname, the list its waiting orders. */
    protected static void awaitWorkbench(Activity main, String nickname) {
        TextView name = main.findViewById(R.id.menu_left).findViewById(R.id.tv_name);
        RecyclerView list = main.findViewById(R.id.rv);
        await(() -> nickname.equals(name.getText().toString()) && list.getAdapter().getItemCount() > 2);
    }

    /** The next activity started by the app, checked against the expected class. */
    protected static Intent nextStarted(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The view of a list's row, after laying the whole list out. */
    protected static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list of an order screen's tab (its fragment's "type" argument). */
    protected static RecyclerView tab(FragmentActivity orders, int type) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == type) {
                return fragment.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The row of the order with that number. */
    protected static View row(RecyclerView list, String orderNum) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(item(list, i), R.id.tv_number).equals("订单编号：" + orderNum)) {
                return item(list, i);
            }
        }
        throw new AssertionError("no order " + orderNum);
    }

    protected static boolean hasOrder(RecyclerView list, String orderNum) {
        try {
            row(list, orderNum);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Chooses a date, then a time, in the pickers a time row opens. */
    protected static void chooseTime(View row, int day, int hour, int minute) {
        click(row);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 5, day);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Clicks a view and lets the main looper run (ButterKnife drops a second click until it has). */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the latest NormalDialog: sure (true) or cancel (false). */
    protected static void answerDialog(boolean sure) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        click(dialog.findViewById(sure ? android.R.id.button1 : android.R.id.button2));
    }

    /** Breaks (or mends) a list of the server's data: the requests that read it fail until it is mended. */
    protected void breakRecords(String records, boolean broken) {
        synchronized (server) {
            if (broken) server.records(records).add(JsonNull.INSTANCE);
            else server.records(records).remove(JsonNull.INSTANCE);
        }
    }

    /** Pulls the list as pull does while the server can't read the records, and waits for the failure. */
    protected void pullFailing(RecyclerView list, float dy, String records) {
        ShadowToast.reset();
        breakRecords(records, true);
        pull(list, dy, list.getAdapter().getItemCount());
        awaitToast("参数错误");
        breakRecords(records, false);
    }

    /** Scrolls a list to its end, pulls it down (refresh) or up (load more) and waits for its row count. */
    protected static void pull(RecyclerView list, float dy, int rows) {
        list.scrollBy(0, dy < 0 ? 100000 : -100000);
        drag((View) list.getParent(), dy);
        await(() -> list.getAdapter().getItemCount() == rows);
    }

    /** A finger dragged vertically over the view by dy pixels (pull to refresh / load more). */
    protected static void drag(View view, float dy) {
        long t = System.currentTimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }
}
