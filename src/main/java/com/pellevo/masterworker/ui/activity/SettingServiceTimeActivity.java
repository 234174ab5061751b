/*
 * Lets the worker pick a start and an expected end date-time for an order and send both to the
 * server. Tapping either row opens a date picker set to today. Its callback fills a fresh Calendar
 * and then opens a 24-hour time picker, whose callback completes that Calendar and stores the
 * formatted string in startTime or endTime and in the matching TextView. Save checks both strings
 * and their order, then posts them with the order id to a repair or recover endpoint chosen by the
 * isRepair extra. On success it returns the two strings to the caller and closes.
 */
package com.pellevo.masterworker.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.xiaoxiong.xwlibrary.utils.DateUtil;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingServiceTimeActivity extends AppActivity {
    /**
     * Holds the end date from the date picker until the time picker adds hour and minute; it is
     * replaced on every end-date pick.
     */
    Calendar endCalendar;

    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    /**
     * Formatted as yyyy-MM-dd HH:mm:ss once a time is set, and null until then, which is what the
     * save checks test. These strings, not the Calendars, are what get sent and returned.
     */
    String startTime;
    String endTime;

    /**
     * Order id and order kind come from the launching Intent; isRepair defaults to false, which
     * selects the recover endpoint.
     */
    String id;
    boolean isRepair = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_setting_service_time;
    }

    @Override
    protected String setTitleStr() {
        return "设置服务时间";
    }

    @Override
    protected void init() {
        id = getIntent().getStringExtra("id");
        isRepair = getIntent().getBooleanExtra("isRepair",false);
    }

    @OnClick({R.id.btn_save, R.id.rl_end_time, R.id.rl_start_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Both times must be set before saving; each failed check shows a message and
                // leaves the screen open.
                if (TextUtils.isEmpty(startTime)){
                    ToastUtil.show("请选择上门时间");
                    return;
                }
                if (TextUtils.isEmpty(endTime)){
                    ToastUtil.show("请选择预计结束时间");
                    return;
                }
                // Saving goes on only when DateUtil.compareDateEarlyOrLate returns true for start
                // followed by end.
                if (!DateUtil.compareDateEarlyOrLate(startTime,endTime)){
                    ToastUtil.show("请选择正确的上门时间和结束时间");
                    return;
                }
                setServiceTime();
                break;
            case R.id.rl_end_time:
                showDatePickerDialog(false);
                break;
            case R.id.rl_start_time:
                showDatePickerDialog(true);
                break;

        }
    }

    /**
     * Only the Calendar matching the tapped row is replaced, so picking one time never touches the
     * other.
     */
    Calendar startCalendar;
    Calendar calendar;
    int mYear, mMonth, mDay;


    private void showDatePickerDialog(final boolean isStart) {
        // The picker opens at today's date each time, not at the earlier choice.
        calendar = Calendar.getInstance();
        //通过Calendar获取系统时间
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);//为DatePickerDialog指定初始的日期
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {//用户选定日期后回调，再弹出时间选择
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                if (isStart){
                    // Calendar.getInstance() starts at the current moment, so its seconds and
                    // milliseconds carry into the final value; only year, month, day, hour and
                    // minute are overwritten.
                    startCalendar = Calendar.getInstance();
                    startCalendar.set(Calendar.YEAR, year);
                    startCalendar.set(Calendar.MONTH, month);
                    startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                }else {
                    endCalendar = Calendar.getInstance();
                    endCalendar.set(Calendar.YEAR, year);
                    endCalendar.set(Calendar.MONTH, month);
                    endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                }


                // The time dialog opens at 00:00 in 24-hour mode. If it is dismissed without a
                // time, the Calendar already holds the new date but the string keeps its earlier
                // text, so only a completed pick changes what is saved.
                TimePickerDialog timeDialog = new TimePickerDialog(SettingServiceTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (isStart){
                            startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            startCalendar.set(Calendar.MINUTE, minute);
                            // Example: choosing hour 9 and minute 5 gives a string ending in 09:05
                            // followed by the seconds at which the date was picked.
                            startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startCalendar.getTimeInMillis()));
                            tvStartTime.setText(startTime);
                        }else {
                            endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            endCalendar.set(Calendar.MINUTE, minute);

                            endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endCalendar.getTimeInMillis()));
                            tvEndTime.setText(endTime);
                        }
                    }
                }, 0, 0, true);
                timeDialog.show();


            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    private void setServiceTime(){
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("startTime",startTime);
        map.put("endTime",endTime);

        // The same id, startTime and endTime parameters go to either endpoint; only the method
        // name differs by isRepair.
        String url = isRepair?"com.mouse.fly.engineer.auth.repair.order.update.date":"com.mouse.fly.engineer.auth.recover.order.update.date";

        // The request runs on a new thread and the callbacks on the main thread, so the toast,
        // setResult and finish happen on the UI thread.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .setServiceTime(RequestBodyUtil.constructParam(url,map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        ToastUtil.show("设置服务时间成功");
                        // The caller receives the same two strings that were sent, under startTime
                        // and endTime, with RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("startTime",startTime);
                        intent.putExtra("endTime",endTime);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure the screen stays open with the chosen times, so the user can
                        // save again.
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
