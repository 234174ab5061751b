/*
 * Shows a paged list of fund flow entries (资金流水) with pull-to-refresh and load-more. initView
 * connects the RecyclerView to an adapter over the fragment's own list and makes the first
 * request. The listeners set the page counter before calling getMoneyWater, whose callback
 * replaces the list on refresh or appends to it on load-more and then ends the matching animation.
 * The next flag from the last response decides whether load-more sends another request.
 * MoneyWaterAdapter shows each entry with a title, a signed and colored amount, and its time.
 */
package com.pellevo.masterworker.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.pellevo.masterworker.bean.MoneyWater;
import com.pellevo.masterworker.bean.MoneyWaterResponse;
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

/**
 * 资金流水
 */

public class MoneyWaterFragment extends AppFragment {
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Shared with the adapter and changed in place; it holds every page received since the last
     * refresh.
     */
    List<MoneyWater> list = new ArrayList<>();
    MoneyWaterAdapter adapter;

    /**
     * 1-based page sent with each request; this method does not reset it, so callers set it first,
     * and onRefresh sets it to 1 before a refresh.
     */
    int page = 1;
    /**
     * Copied from the last successful response and false until one arrives; while false, load-more
     * only closes the spinner.
     */
    boolean next = false;

    @Override
    protected int initLayout() {
        return R.layout.only_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MoneyWaterAdapter(list);
        rv.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                getMoneyWater(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (next) {
                    page++;
                    getMoneyWater(false);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // First load uses the initial page value of 1 and counts as a refresh, so the list is
        // replaced.
        getMoneyWater(true);

    }

    /**
     * 获取资金流水
     */
    private void getMoneyWater(final boolean isRefresh) {
        // Request parameters are the current page number and a fixed page size of 10 rows.
        Map<String, String> map = new HashMap<>();
        map.put("page", page+"");
        map.put("num", "10");

        // The request runs on a new thread and its result is delivered on the main thread, so the
        // callbacks can update the list, the adapter and the refresh layout directly.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getMoneyWaterRecord(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.money.record.list", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<MoneyWaterResponse>>(new OnHttpCallBack<ResultResponse<MoneyWaterResponse>>() {

                    @Override
                    public void onSuccessed(ResultResponse<MoneyWaterResponse> resultResponse) {
                        // Read before the list changes, so the next load-more decision follows the
                        // page just received.
                        next = resultResponse.getData().isNext();
                        if (isRefresh){
                            // A refresh clears old rows before adding the first page; a load-more
                            // keeps them and appends the new page.
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        }else {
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
                            // Undo the increment from onLoadMore so the failed page is asked for
                            // again; for example, a failed request for page 3 sets page back to 2,
                            // and the next load-more asks for 3 again.
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                    }
                }));
    }

    public class MoneyWaterAdapter extends BaseQuickAdapter<MoneyWater, BaseViewHolder> {
        public MoneyWaterAdapter(@Nullable List<MoneyWater> data) {
            super(R.layout.item_money_water, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MoneyWater item) {
            helper.setText(R.id.tv_title, item.getTitle());
            TextView tv_money = helper.getView(R.id.tv_money);
            double price = item.getPrice();
            // Zero is treated as income with a plus sign; a negative amount shows a minus sign
            // before its formatted absolute value, so -8 becomes "-¥" followed by the formatted 8.
            if (price >= 0) {
                tv_money.setText("+¥" + MyApplication.getInstance().getDf().format(item.getPrice()));

            } else {
                tv_money.setText("-¥" + MyApplication.getInstance().getDf().format(Math.abs(item.getPrice())));
            }
            // Negative amounts are drawn in red and zero or positive ones in near-black, matching
            // the sign chosen above.
            tv_money.setTextColor(item.getPrice() < 0 ? Color.parseColor("#ff5858") : Color.parseColor("#292929"));
            helper.setText(R.id.tv_date, "时间："+DateUtil.getMillon(item.getCreateTime(),"yyyy-MM-dd HH:mm"));
        }
    }

}
