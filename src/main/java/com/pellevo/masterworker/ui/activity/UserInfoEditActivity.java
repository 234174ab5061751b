/*
 * Lets the user change avatar and nickname. init() loads both from the logged-in user. Tapping the
 * avatar opens a system image picker; the picked image is copied to a cache file and uploaded, and
 * the returned ImageBean replaces attachment and is shown. Saving sends the nickname plus the
 * current attachment in one update request. Only when that succeeds is the profile fetched again,
 * stored as the app's user and the screen closed. An upload alone changes nothing on the server
 * until Save is pressed.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.ImageBean;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.http.UploadFileUtil;
import com.pellevo.masterworker.util.ImageUrlUtil;
import com.pellevo.masterworker.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改个人信息：头像、昵称
 */
public class UserInfoEditActivity extends AppActivity {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.et_nickname)
    EditText etNickname;

    /**
     * The current avatar. It starts as the user's stored one, is replaced after each successful
     * upload and may be null.
     */
    ImageBean attachment;

    @Override
    protected int initLayout() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected String setTitleStr() {
        return "个人信息";
    }

    @Override
    protected void init() {
        // Expects a logged-in user, whose attachment and nickname fill the form.
        User user = MyApplication.getInstance().getLoginUser();
        attachment = user.getAttachment();
        etNickname.setText(user.getNickname());
        showHead();
    }

    private void showHead() {
        // With no avatar, nothing is loaded into the view.
        if (attachment != null) {
            Glide.with(this).load(ImageUrlUtil.getImgUrl(attachment)).into(ivHead);
        }
    }

    @OnClick({R.id.iv_head, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1000);
                break;
            case R.id.btn_save:
                String nickname = etNickname.getText().toString().trim();
                // The text is trimmed first, so a nickname made only of spaces counts as empty and
                // is rejected.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.show("昵称不能为空");
                } else {
                    updateUserInfo(nickname);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with a returned content Uri is handled; a cancelled pick, where
        // resultCode is not RESULT_OK, does nothing.
        if (resultCode == RESULT_OK && requestCode == 1000 && data != null && data.getData() != null) {
            // 选中的图片先复制到缓存目录，再上传
            File file = new File(getCacheDir(), "head_upload.jpg");
            // The same cache file name is used each time, so every pick overwrites the previous
            // copy.
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                // Copies in 8 KB chunks until read returns -1, writing len bytes each round. For
                // example, a 20000-byte image is written as 8192, 8192 and 3616 bytes.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                // Any failure while opening or copying returns before the upload, so no progress
                // dialog appears.
                ToastUtil.show("读取图片失败");
                return;
            }
            // The dialog is non-cancelable (see AppActivity), so both callback branches hide it.
            showProgressDialog("上传中...");
            UploadFileUtil.uploadFile(this, file.getAbsolutePath(), new OnHttpCallBack<ImageBean>() {
                @Override
                public void onSuccessed(ImageBean imageBean) {
                    hideProgressDialog();
                    // The new avatar is kept only locally until Save sends it together with the
                    // nickname.
                    attachment = imageBean;
                    showHead();
                }

                @Override
                public void onFailed(String errorMsg) {
                    hideProgressDialog();
                    ToastUtil.show(errorMsg);
                }
            });
        }
    }

    private void updateUserInfo(String nickname) {
        // Both keys are always sent; attachment is null when the user has no avatar and none was
        // uploaded.
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("attachment", attachment);
        // observeOn the main thread lets the callbacks touch views and finish the screen, and
        // subscribeOn runs the request on a new thread.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .updateUserInfo(RequestBodyUtil.constructParam2("com.mouse.fly.engineer.auth.update.info", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        // After a successful update the profile is fetched again rather than
                        // patched locally, so the stored user matches what the server now holds.
                        getUserInfo();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure the screen stays open and the entered values remain.
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    private void getUserInfo() {
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getUserInfo(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.myInfo", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(ResultResponse<User> resultResponse) {
                        // The app-wide user is replaced with the server copy before closing, so it
                        // carries the new nickname and avatar.
                        MyApplication.getInstance().setUser(resultResponse.getData());
                        ToastUtil.show("修改成功");
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
