/*
 * Checks that the package's launch intent opens the login screen, that the account field is
 * visible, and that logging in with an empty account is refused with a toast.
 */
package com.pellevo.masterworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pellevo.masterworker.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The manifest's launcher shows the login form. */
public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsLoginFormAndAsksForAccount() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = start(LoginActivity.class, launch);

        assertTrue(login.findViewById(R.id.et_account).isShown());
        // With nothing typed, the toast must name the account as missing.
        click(login.findViewById(R.id.btn_login));
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
    }
}
