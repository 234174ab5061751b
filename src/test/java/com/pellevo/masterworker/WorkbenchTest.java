/*
 * Opens the main workbench as the logged-in user before every test and checks it against the
 * server's figures and records. The tests cover the figures and pull-to-refresh, switching work
 * status through a popup, the waiting orders and their confirmation dialogs, and the drawer
 * entries with the screens they start. They also cover a failed info load, the drawer toggle from
 * the main fragment, and the feedback, recommend code and common question screens. The fields main
 * and list are set up fresh for each test by openWorkbench.
 */
package com.pellevo.masterworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.ui.activity.CommonQuestionActivity;
import com.pellevo.masterworker.ui.activity.ExperienceActivity;
import com.pellevo.masterworker.ui.activity.FeedbackActivity;
import com.pellevo.masterworker.ui.activity.MainActivity;
import com.pellevo.masterworker.ui.activity.MoneyWaterActivity;
import com.pellevo.masterworker.ui.activity.RecommendCodeActivity;
import com.pellevo.masterworker.ui.activity.RecycleOrderDetailActivity;
import com.pellevo.masterworker.ui.activity.RepairOrderDetailActivity;
import com.pellevo.masterworker.ui.activity.UserInfoEditActivity;
import com.pellevo.masterworker.ui.activity.WebViewActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Workbench, work status, waiting orders, drawer, feedback, recommend code, questions. */
public class WorkbenchTest extends AppTestCase {

    /**
     * Popup windows and started activities are read from the application's shadow, so the
     * application is kept here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openWorkbench() {
        login();
        main = start(MainActivity.class);
        // Waits until the workbench shows the user's name, so the list rows read in each test are
        // already filled.
        awaitWorkbench(main, "李师傅");
        list = main.findViewById(R.id.rv);
    }

    @Test
    public void workbenchShowsMyFiguresAndPullDownRefreshes() {
        JsonObject figures = server.mainInfo(NAME);
        View info = item(list, 0);
        // Today's amount is formatted with the application's own number format, so the expected
        // text rounds the same way the screen does.
        assertEquals(MyApplication.getInstance().getDf().format(figures.get("money").getAsDouble()), text(info, R.id.tv_water_today));
        assertEquals("1288.50", text(info, R.id.tv_balance));
        assertEquals(figures.get("orderCount").getAsString(), text(info, R.id.tv_count));
        // Row 0 holds the figures, row 1 the waiting-orders header, and the rows after it the
        // waiting orders.
        assertEquals("待服务订单（4条)", text(item(list, 1), R.id.tv));
        assertEquals("iPhone X", text(item(list, 2), R.id.tv_name));
        assertEquals("LV白银会员", text(main, R.id.tv_lv));
        assertEquals("在线状态：接单", text(main, R.id.tv_state));

        // the status changes elsewhere; pulling the list down loads my info again
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .updateStatus(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.update.status",
                        Collections.singletonMap("status", "OUT"))).toBlocking().first();
        // Dragging the refresh layout down by 400 starts the reload that must pick up the status
        // changed above.
        drag(main.findViewById(R.id.refreshLayout), 400);
        await(() -> text(main, R.id.tv_state).equals("在线状态：停止接单"));
    }

    @Test
    public void workStatusSwitchesOnTheServer() {
        click(main.findViewById(R.id.tv_state));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // Each popup button changes the status on the server, checked here as OUT and then ON.
        click(pop.getContentView().findViewById(R.id.btn_get_off_work));
        awaitToast("你的状态已切换到停止接单");
        assertEquals("OUT", server.user(NAME).get("status").getAsString());
        assertEquals("在线状态：停止接单", text(main, R.id.tv_state));

        click(main.findViewById(R.id.tv_state));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_go_to_work));
        awaitToast("你的状态已切换到接单");
        assertEquals("ON", server.user(NAME).get("status").getAsString());
    }

    @Test
    public void waitingOrdersOpenTheirDetailAndAskBeforeCancelOrComplete() {
        // The repair row is kept and used again below, so the cancel steps act on R15.
        View repair = item(list, 2);
        click(repair.findViewById(R.id.ll));
        assertEquals("R15", nextStarted(RepairOrderDetailActivity.class).getStringExtra("id"));
        click(item(list, 3).findViewById(R.id.ll));
        assertEquals("H05", nextStarted(RecycleOrderDetailActivity.class).getStringExtra("id"));

        click(repair.findViewById(R.id.tv_left));
        answerDialog(false);
        assertEquals("SEND", server.repairOrder("R15").get("status").getAsString());
        click(repair.findViewById(R.id.tv_left));
        answerDialog(true);
        awaitToast("取消订单成功");
        assertEquals("WAIT_SEND", server.repairOrder("R15").get("status").getAsString());

        // The recycle order completes only after the confirmation is accepted, and the server
        // change is awaited because the request finishes later.
        click(item(list, 3).findViewById(R.id.tv_right));
        answerDialog(true);
        await(() -> server.recycleOrder("H05").get("status").getAsString().equals("COMPLETE"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        click(main.findViewById(R.id.tv_contact_service));
        // The service number is first shown in a dialog; accepting it starts a dial intent with
        // the dash removed from the number.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).contains("0755-86001234"));
        answerDialog(true);
        assertEquals("tel:075586001234", shadowOf(app).getNextStartedActivity().getDataString());

        click(main.findViewById(R.id.tv_feedback));
        nextStarted(FeedbackActivity.class);
        click(main.findViewById(R.id.tv_lv));
        nextStarted(ExperienceActivity.class);
        click(main.findViewById(R.id.tv_recommend_code));
        nextStarted(RecommendCodeActivity.class);
        click(main.findViewById(R.id.tv_money_water));
        nextStarted(MoneyWaterActivity.class);
        click(main.findViewById(R.id.iv_head));
        nextStarted(UserInfoEditActivity.class);
        click(main.findViewById(R.id.tv_service_agree));
        assertEquals("服务协议", nextStarted(WebViewActivity.class).getStringExtra("title"));

        click(main.findViewById(R.id.tv_question));
        Intent question = nextStarted(WebViewActivity.class);
        WebViewActivity page = start(WebViewActivity.class, question);
        assertEquals("常见问题", text(page, R.id.tv_base_title));
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(HttpConstracts.BASE_ADDRESS + "page/sys/problem", url);
        // The problem page URL is fetched directly to check that the server serves content for it.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("常见问题"));
        }
    }

    @Test
    public void contactServiceWorksWhenMyInfoFailsToLoad() {
        // With the engineers records broken, the info load fails, yet the contact entry must still
        // open its dialog; the records are restored at the end.
        breakRecords("engineers", true);
        MainActivity failed = start(MainActivity.class);
        awaitToast("服务器出错");
        click(failed.findViewById(R.id.tv_contact_service));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).contains("0755-86001234"));
        breakRecords("engineers", false);
    }

    @Test
    public void mainFragmentLeftIconOpensTheDrawer() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // the opening animation never ends here (nothing is drawn): its start is what is seen
        int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        View top = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main).getView();
        // The left icon sits in the main fragment, not in the activity, so its view is found
        // through the fragment manager.
        click(top.findViewById(R.id.iv_left));
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
    }

    @Test
    public void feedbackIsSentAndEmptyContentIsRefused() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        click(feedback.findViewById(R.id.btn_submit));
        // Empty content is refused locally; once text is entered, the submission reaches the
        // server's ideas records and the screen closes.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("接单提醒太少");
        click(feedback.findViewById(R.id.btn_submit));
        awaitToast("您的意见已提交成功");
        assertTrue(feedback.isFinishing());
        assertTrue(server.records("ideas").toString().contains("接单提醒太少"));
    }

    @Test
    public void recommendCodeShowsMyCodeAndTheExplanation() {
        RecommendCodeActivity code = start(RecommendCodeActivity.class);
        // Both the code and the explanation page URL are checked without waiting, so they must be
        // set as soon as the screen starts.
        assertEquals("MW8K3Q", text(code, R.id.tv_code));
        assertEquals(HttpConstracts.BASE_ADDRESS + "page/sys/explain",
                shadowOf((WebView) code.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void commonQuestionsListsItsThreeQuestions() {
        RecyclerView questions = start(CommonQuestionActivity.class).findViewById(R.id.rv);
        assertEquals(3, questions.getAdapter().getItemCount());
        // The expected title keeps its trailing space, so the text must match exactly.
        assertEquals("如何提升我的经验值，渠道有哪些？ ", text(item(questions, 1), R.id.tv_title));
    }
}
