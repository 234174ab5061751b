/*
 * Shows a paged list of withdrawal records (提现记录) fetched from the server, with pull-to-refresh
 * and load-more. initView connects the RecyclerView to an adapter that wraps the fragment's own
 * list, then makes the first request. The refresh and load-more listeners set the page counter and
 * call getEncashRecord, whose callback either replaces or extends that shared list and ends the
 * matching refresh animation. The next flag from each response decides whether a later load-more
 * asks the server again or just stops the spinner. EncashAdapter turns each record into a row with
 * a signed amount, account details, time and a colored status.
 */
package com.pellevo.masterworker.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xiaoxiong.xwlibrary.utils.DateUtil;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppFragment;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.EncashRecord;
import com.pellevo.masterworker.bean.EncashRecordListResponse;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EncashRecordFragment extends AppFragment {
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Shared with the adapter: rows are changed here in place and then handed back through
     * setNewData, so this list holds the pages loaded since the last refresh.
     */
    List<EncashRecord> list = new ArrayList<>();
    EncashAdapter adapter;

    /**
     * 1-based page number sent to the server. It moves ahead by one before a load-more request and
     * is stepped back if that request fails, so a retry asks for the same page; for example, after
     * a refresh page is 1, a load-more makes it 2, and a failed load-more returns it to 1.
     */
    int page = 1;
    /**
     * Set from the last successful response and false until the first one arrives; while false,
     * load-more only closes the spinner and sends no request.
     */
    boolean next = false;

    @Override
    protected int initLayout() {
        return R.layout.only_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EncashAdapter(list);
        rv.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                getEncashRecord(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (next) {
                    page++;
                    getEncashRecord(false);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // Initial load when the view is built; it counts as a refresh, so the list is replaced
        // rather than appended.
        getEncashRecord(true);
    }

    /**
     * 获取提现记录
     */
    public void getEncashRecord(final boolean isRefresh) {
        // Forcing page 1 here makes a refresh start from the top even when this method is called
        // directly rather than from the listener.
        if (isRefresh) page = 1;
        // Request parameters are the current page number and a fixed page size of 10 rows.
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("num", "10");

        // The call is subscribed on a new thread and its result observed on the main thread, so
        // the callbacks below can change the list, the adapter and the refresh layout directly.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getEncashRecordList(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.withdraw.record.list", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<EncashRecordListResponse>>(new OnHttpCallBack<ResultResponse<EncashRecordListResponse>>() {

                    @Override
                    public void onSuccessed(ResultResponse<EncashRecordListResponse> resultResponse) {
                        // Read before the list is changed, so the next load-more decision follows
                        // the page just received.
                        next = resultResponse.getData().isNext();
                        if (isRefresh) {
                            // A refresh drops all earlier rows before adding the first page; a
                            // load-more below appends the new page after the rows already shown.
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        } else {
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishLoadmore();
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        if (isRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            // Undo the increment made in onLoadMore so the failed page is
                            // requested again next time; a failed refresh leaves page at 1 and the
                            // old rows on screen.
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                    }
                }));
    }


    public class EncashAdapter extends BaseQuickAdapter<EncashRecord, BaseViewHolder> {
        public EncashAdapter(@Nullable List<EncashRecord> data) {
            super(R.layout.item_encash_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EncashRecord item) {
            TextView tv_money = helper.getView(R.id.tv_money);
            // Zero counts as non-negative and gets a plus sign; a negative amount shows a minus
            // sign before the formatted absolute value, so -12.5 becomes "-¥" followed by the
            // formatted 12.5.
            if (item.getPrice() >= 0) {
                tv_money.setText("+¥" + MyApplication.getInstance().getDf().format(item.getPrice()));

            } else {
                tv_money.setText("-¥" + MyApplication.getInstance().getDf().format(Math.abs(item.getPrice())));
            }
            helper.setText(R.id.tv_type, "账号类型：" + item.getType());
            helper.setText(R.id.tv_account_number, "提现账户：" + item.getAccount());
            helper.setText(R.id.tv_date, "提现时间：" + DateUtil.getMillon(item.getCreateTime(), "yyyy-MM-dd HH:mm"));

            // The failure row is only shown for refused requests, where it carries the refusal
            // text from getContent.
            LinearLayout ll_failed = helper.getView(R.id.ll_failed);
            TextView tv_status = helper.getView(R.id.tv_state);
            String status = "";
            // Each known status sets the label, its color and the failure row's visibility; any
            // other value leaves the label empty and keeps whatever color and visibility the
            // reused row already had.
            switch (item.getStatus()) {
                case "AUDIT":
                    status = "申请中";
                    tv_status.setTextColor(Color.parseColor("#0B98FF"));
                    ll_failed.setVisibility(View.GONE);
                    break;
                case "REFUSE":
                    status = "申请失败";
                    tv_status.setTextColor(Color.parseColor("#FF5757"));
                    ll_failed.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_reason, item.getContent());
                    break;
                case "COMPLETE":
                    status = "已成功";
                    tv_status.setTextColor(Color.parseColor("#27C88A"));
                    ll_failed.setVisibility(View.GONE);
                    break;
            }
            tv_status.setText(status);
        }
    }

}
