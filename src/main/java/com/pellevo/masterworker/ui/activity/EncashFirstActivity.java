/*
 * First withdrawal step. It shows the logged-in user's balance, validates the typed amount, and
 * passes the amount and payout channel to EncashSecondActivity for a result. When that step
 * returns RESULT_OK, this screen also returns RESULT_OK to its own caller and closes, so a
 * completed withdrawal closes both steps.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.util.ToastUtil;

/**
 * 模块名称：提现
 */
public class EncashFirstActivity extends AppActivity {

    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.rb_wx)
    RadioButton rbWx;
    @BindView(R.id.rb_alipay)
    RadioButton rbAlipay;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.tv_balance)
    TextView tvBalance;


    /**
     * The balance is read once in init, so later changes to the user's balance are not reflected
     * while this screen is open.
     */
    double balance = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_encash_first;
    }

    @Override
    protected String setTitleStr() {
        return "提现";
    }

    @Override
    protected void init() {
        balance = MyApplication.getInstance().getLoginUser().getBalance();
        tvBalance.setText("余额￥" + MyApplication.getInstance().getDf().format(balance) + "，");
    }


    @OnClick({R.id.btn_next, R.id.tv_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String money = et.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.show("提现金额不能为空");
                } else if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    ToastUtil.show("请输入正确的提现金额");
                } else {
                    // The typed amount is compared as a double against the cached balance. With a
                    // balance of 100.0, "100.01" is rejected and "100" passes. The amount is
                    // forwarded as the typed string, not the parsed value.
                    if (Double.valueOf(money) > balance) {
                        ToastUtil.show("提现金额不能大于余额");
                    } else {
                        Intent intent = new Intent(this, EncashSecondActivity.class);
                        intent.putExtra("money", money);
                        // The channel is WX when the WeChat button is checked and ALIPAY in every
                        // other case.
                        intent.putExtra("type", rbWx.isChecked() ? "WX" : "ALIPAY");
                        startActivityForResult(intent, 1000);
                    }
                }
                break;
            case R.id.tv_all:
                // The balance is filled in using the same formatter as the balance label.
                et.setText(MyApplication.getInstance().getDf().format(balance));
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1000 closes this screen. Any other result leaves the user
        // here to edit the amount.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
