/*
 * Shows the logged-in user's points header (avatar, nickname, point total, level name and progress
 * within the level) and below it a paged list of point records loaded from the server. The header
 * is filled once from the user held by MyApplication, while the list is driven by the refresh
 * layout. Pull-to-refresh resets page to 1 and replaces the list, and load-more advances page only
 * when the last response reported a further page. The listener and getData's callbacks share page,
 * next and list, so a failed load-more steps page back to keep it in line with what is shown.
 */
package com.pellevo.masterworker.ui.activity;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xiaoxiong.xwlibrary.utils.DateUtil;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.PointRecord;
import com.pellevo.masterworker.bean.PointRecordListResponse;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ImageUrlUtil;
import com.pellevo.masterworker.util.ToastUtil;
import com.pellevo.masterworker.view.CustomProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExperienceActivity extends AppActivity {


    @BindView(R.id.tv_experience)
    TextView tvExperience;
    @BindView(R.id.tv_lv)
    TextView tvLv;
    @BindView(R.id.rl_lv)
    RelativeLayout rlLv;
    @BindView(R.id.tv_lv_1)
    TextView tvLv1;
    @BindView(R.id.iv_)
    ImageView iv;
    @BindView(R.id.customProgressView)
    CustomProgressView customProgressView;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Read from MyApplication in init; the header code below dereferences it and its level without
     * null checks.
     */
    User user;
    ExperienceAdapter adapter;
    /**
     * Backing list for the adapter; it is cleared and refilled in place, then handed back via
     * setNewData.
     */
    List<PointRecord> list = new ArrayList<>();
    /**
     * One-based page number sent as "page"; moved by the refresh and load-more handlers and rolled
     * back on a failed load-more.
     */
    int page = 1;
    /**
     * Whether the server said another page exists, taken from the latest successful response;
     * gates onLoadMore.
     */
    boolean next = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_experience;
    }

    @Override
    protected String setTitleStr() {
        return "经验值";
    }

    @Override
    protected void init() {
        user = MyApplication.getInstance().getLoginUser();
        if (user.getAttachment() != null)
            Glide.with(this).load(ImageUrlUtil.getImgUrl(user.getAttachment())).into(ivHead);
        tvName.setText(user.getNickname());
        tvExperience.setText("" + user.getPoint());
        tvLv.setText("LV" + user.getLevel().getName());
        tvLv1.setText(user.getLevel().getName());
        // Integer percentage of the way from the level's minimum to its maximum point, truncated
        // by integer division; e.g. min 100, max 300, point 150 gives 50 * 100 / 200 = 25.
        int progress = (user.getPoint() - user.getLevel().getMinPoint()) * 100 / (user.getLevel().getMaxPoint() - user.getLevel().getMinPoint());
        customProgressView.setProgress(progress);

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExperienceAdapter(list);
        rv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, whatever page load-more had
                // reached.
                page = 1;
                getData(true);

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                if (next) {
                    page += 1;
                    getData(false);
                } else {
                    // With no further page, the load-more spinner is stopped at once instead of
                    // sending a request.
                    refreshLayout.finishLoadmore();
                }

            }
        });
        // Initial load runs as a refresh so the callback replaces the empty list and ends the
        // refresh state.
        getData(true);

        getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    @OnClick({R.id.iv_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_help:
                break;
        }
    }

    /**
     * Requests one page of 10 records for the current page value; isRefresh decides whether the
     * result replaces or extends list and which refresh-layout state is ended.
     */
    private void getData(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("num", "10");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getPointRecordList(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.point.record.list", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<PointRecordListResponse>>() {
                    @Override
                    public void onSuccessed(final ResultResponse<PointRecordListResponse> resultResponse) {
                        next = resultResponse.getData().isNext();
                        if (isRefresh) {
                            // A refresh drops every earlier page before adding page 1, so records
                            // are not duplicated.
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        } else {
                            // Load-more appends the new page after those already shown.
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
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the same page; e.g. page 2 goes to 3, the call fails, page returns
                            // to 2.
                            page -= 1;
                            refreshLayout.finishLoadmore();
                        }
                    }
                }));
    }


    /**
     * Binds each PointRecord to the item_get_experience row layout.
     */
    public class ExperienceAdapter extends BaseQuickAdapter<PointRecord, BaseViewHolder> {
        public ExperienceAdapter(@Nullable List<PointRecord> data) {
            super(R.layout.item_get_experience, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final PointRecord item) {
            helper.setText(R.id.tv_title, item.getTitle());
            // The creation time is formatted by DateUtil with the pattern year-month-day
            // hour:minute, after a fixed label.
            helper.setText(R.id.tv_time, "时间：" + DateUtil.getMillon(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
            TextView tv_money = helper.getView(R.id.tv_money);
            // A zero income hides the amount view; its text is still set, so a recycled row shows
            // the right value when made visible again.
            tv_money.setVisibility(item.getIncome() == 0 ? View.GONE : View.VISIBLE);
            tv_money.setText("+¥" + MyApplication.getInstance().getDf().format(item.getIncome()));
            TextView tv_point = helper.getView(R.id.tv_point);
            tv_point.setText(item.getPoint() + "");
            // Negative point changes get a different text color from positive or zero ones, which
            // use white.
            tv_point.setTextColor(item.getPoint() < 0 ? Color.parseColor("#ff5858") : Color.parseColor("#ffffff"));
        }
    }
}
