/*
 * Drives the profile edit screen end to end against the test server. It checks that an empty
 * nickname is refused. It uploads an image picked through the system picker, first with the
 * session dropped so the upload fails, then after a fresh login. It then saves a new nickname. The
 * results are read from three places (the server's user record, the app's logged-in user and the
 * stored image), so a change that updates only one of them fails.
 */
package com.pellevo.masterworker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.ui.activity.UserInfoEditActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new head image and nickname. */
public class ProfileEditTest extends AppTestCase {

    @Test
    public void pickedImageAndNewNicknameReachTheServer() throws Exception {
        login();
        UserInfoEditActivity edit = start(UserInfoEditActivity.class);
        EditText nickname = edit.findViewById(R.id.et_nickname);
        assertEquals("李师傅", nickname.getText().toString());
        nickname.setText("");
        click(edit.findViewById(R.id.btn_save));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        click(edit.findViewById(R.id.iv_head));
        // The same picker intent is answered twice below, once for the refused upload and once for
        // the accepted one, so one picker launch is enough.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = File.createTempFile("head", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        server.reset(); // the server forgets my session: the upload is refused
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The dialog is taken right after the result is delivered, so the wait ends when this
        // upload's dialog closes and the toast read next belongs to the refused upload.
        Dialog refused = ShadowDialog.getLatestDialog();
        await(() -> !refused.isShowing());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());

        login();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());

        nickname.setText("李大师傅");
        click(edit.findViewById(R.id.btn_save));
        await(edit::isFinishing);
        JsonObject me = server.user(NAME);
        assertEquals("李大师傅", me.get("nickname").getAsString());
        String url = me.getAsJsonObject("attachment").get("url").getAsString();
        // Differing from the seeded avatar path shows that the server stored a new attachment
        // instead of keeping the old one.
        assertNotEquals("client/upload/avatar.png", url);
        assertEquals(url, MyApplication.getInstance().getLoginUser().getAttachment().getUrl());
        assertEquals("李大师傅", MyApplication.getInstance().getLoginUser().getNickname());
        // The stored file is fetched by its relative URL and compared byte for byte with the bytes
        // written above, which shows the upload carried the file content unchanged.
        try (InputStream in = new URL(HttpConstracts.IMAGE_BASE_ADDRESS + url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertTrue(image.delete());
    }
}
