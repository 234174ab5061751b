/*
 * Tests the login screen's paths: restoring a saved user at application start, the form's checks,
 * the forgot-password dialog, logging out, an HTTP error turned into a message, and a token the
 * server no longer accepts. restart writes the saved-user preferences and then runs the
 * application's onCreate again, which imitates a fresh start within one test process.
 */
package com.pellevo.masterworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevo.masterworker.base.Constracts;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.ui.activity.LoginActivity;
import com.pellevo.masterworker.ui.activity.MainActivity;
import com.xiaoxiong.xwlibrary.utils.SPUtil;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/** Start, login, forgot password, log out. */
public class LoginTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A user saved by an earlier run, then the application starts again and restores it. */
    private void restart(boolean saved, boolean autoLogin) {
        // When saved is true, the server is asked for the user's token first, then the server's
        // user JSON is stored under USER_INFO_SP_PATH along with the auto-login flag.
        if (saved) {
            server.tokenOf(NAME);
            SPUtil.put(app, Constracts.USER_INFO_SP_PATH, server.user(NAME).toString());
            SPUtil.put(app, Constracts.IS_AUTO_LOGIN, autoLogin);
        }
        // Running onCreate again makes the application read those preferences as it does at
        // start-up.
        MyApplication.getInstance().onCreate();
    }

    @Test
    public void savedUserWithAutoLoginGoesStraightToTheWorkbench() {
        restart(true, true);
        LoginActivity login = start(LoginActivity.class);
        // With a saved user and auto-login on, LoginActivity starts MainActivity and finishes
        // itself without showing the form.
        Intent main = nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());

        awaitWorkbench(start(MainActivity.class, main), "李师傅");
    }

    @Test
    public void savedUserWithoutAutoLoginSeesTheForm() {
        restart(true, false);
        LoginActivity login = start(LoginActivity.class);
        // Without auto-login, no activity is started and the password field is shown.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.et_pwd).isShown());
    }

    @Test
    public void loginSavesTheUserWithTheAutoLoginChoice() {
        LoginActivity login = start(LoginActivity.class);
        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_pwd);
        account.setText(NAME);
        click(login.findViewById(R.id.btn_login));
        // The empty-password check runs locally, so the toast is there straight after the click,
        // without waiting.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        click(login.findViewById(R.id.btn_login));
        // A wrong password needs the server's reply, so the test waits for the toast, and no user
        // is stored.
        awaitToast("账号或密码错误");
        assertNull(MyApplication.getInstance().getLoginUser());

        password.setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        click(login.findViewById(R.id.btn_login));
        // peek leaves the started intent in place, so that nextStarted can take it and check its
        // class.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = nextStarted(MainActivity.class);
        assertEquals(NAME, MyApplication.getInstance().getLoginUser().getName());
        assertEquals(true, SPUtil.get(app, Constracts.IS_AUTO_LOGIN, false));

        awaitWorkbench(start(MainActivity.class, main), "李师傅");
    }

    @Test
    public void forgotPasswordDialsTheServiceLineWithoutASavedUser() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tv_forget_pwd));
        // The dialog's message must contain the service number; confirming the dialog starts an
        // ACTION_CALL to a tel: URI with that number's dashes removed.
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("400-800-1234"));

        answerDialog(true);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void anHttpErrorOutsideTheKnownCodesStillReachesTheCaller() {
        // The one-element array lets the anonymous callback hand the failure message back to the
        // test.
        String[] failure = new String[1];
        new AppSubscriber<>(new OnHttpCallBack<Object>() {
            public void onSuccessed(Object response) {
            }

            public void onFailed(String message) {
                failure[0] = message;
            }
        }).onError(new HttpException(Response.error(503, ResponseBody.create(null, ""))));
        assertEquals("服务器出错", failure[0]);
    }

    @Test
    public void logOutClearsTheUserAndTheNextStartShowsTheForm() {
        login();
        MainActivity main = start(MainActivity.class);
        awaitWorkbench(main, "李师傅");
        click(main.findViewById(R.id.rl_login_out));
        // Confirming the logout dialog clears the user and starts the login screen.
        answerDialog(true);

        assertNull(MyApplication.getInstance().getLoginUser());
        // Comparing with equals(true) passes both when the flag is false and when the key is gone
        // and the default "gone" comes back.
        assertFalse(SPUtil.get(app, Constracts.IS_AUTO_LOGIN, "gone").equals(true));
        nextStarted(LoginActivity.class);
        // A restart with nothing saved leaves the form showing and no user set.
        restart(false, false);
        start(LoginActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(MyApplication.getInstance().getLoginUser());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsAtTheLoginForm() {
        login();
        // Resetting the server drops the token the login got, so MainActivity's first request is
        // rejected; the app then clears the user, returns to the login screen and shows the
        // other-device message.
        server.reset();
        start(MainActivity.class);
        await(() -> MyApplication.getInstance().getLoginUser() == null);
        nextStarted(LoginActivity.class);
        assertEquals("您的账号在另一处登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
