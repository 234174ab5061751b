/*
 * Lets the user pick one option for each rule of a phone model, shows a running total price, and
 * sends the chosen set as an order update. getData fetches the model's rules for the user's area
 * and binds them to MyAdapter, which asks the rules one at a time. Each pick moves a rule from
 * list to listFinal until list is empty; then isModifyState turns on and the rows show listFinal
 * with their picks, each of which can be reopened and changed. Every pick calls calculatePrice
 * over listFinal. The save button builds a SubmitModelRules from listFinal only once isModifyState
 * is on, and saveInfo posts it and closes the screen with RESULT_OK on success.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaoxiong.xwlibrary.utils.GsonUtil;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.MobileModel;
import com.pellevo.masterworker.bean.ModelRule;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.Rule;
import com.pellevo.masterworker.bean.SubmitModelRules;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 内容:选择机型----以旧换新
 */
public class RecycleModifyActivity extends AppActivity {
    /**
     * Rules still waiting for a choice. getData replaces it with the server response, and it
     * shrinks by one each time a rule is answered, so its first element is the rule currently
     * being asked.
     */
    List<ModelRule> list = new ArrayList<ModelRule>();
    /**
     * Answered rules in the order they were answered. After the last answer it becomes the
     * adapter's data, and both the price total and the submitted payload are read from it.
     */
    List<ModelRule> listFinal = new ArrayList<ModelRule>();
    String[] titles = new String[]{"购买渠道", "储存容量", "机身颜色", "icloud是否注销", "外框背板", "屏幕外观"};
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    MyAdapter adapter;
    /**
     * Turns true once every rule has been answered and is never reset here. It switches MyAdapter
     * from asking rules in sequence to letting each answer be changed, and it gates saving.
     */
    boolean isModifyState = false;
    /**
     * Order id from the launching intent, sent back as the id of the submitted rules.
     */
    String id;
    MobileModel mobileModel;

    @Override
    protected String setTitleStr() {
        // id and mobileModel are assigned only here, but init, getData and the save handler read
        // them, so this must run before those.
        id = getIntent().getStringExtra("id");
        mobileModel = (MobileModel) getIntent().getSerializableExtra("mobileModel");
        return mobileModel.getName();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_phone_detail;
    }

    @Override
    protected void init() {
        // Without a model nothing is fetched and the list stays empty.
        if (mobileModel != null) {
            tvTitle.setText(mobileModel.getName());
            getData();
        }

    }


    @OnClick({R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Saving is allowed only after every rule has been answered, which is when
                // isModifyState flips.
                if (isModifyState) {
                    SubmitModelRules submitModelRules = new SubmitModelRules();
                    submitModelRules.setId(id);
                    List<Rule> details = new ArrayList<Rule>();
                    // One Rule is built per answered rule, in listFinal order.
                    for (ModelRule modelRule : listFinal) {
                        Rule rule = new Rule();
                        rule.setRule(modelRule.getTitle());
                        List<ModelRule.ModelRuleItem> detailList = modelRule.getDetails();
                        for (ModelRule.ModelRuleItem modelRuleItem : detailList) {
                            // Copies the checked item's id, title and price; a rule only reaches
                            // listFinal by having one of its items checked.
                            if (modelRuleItem.isChecked()) {
                                rule.setRecoverModelRoleDetailId(modelRuleItem.getId());
                                rule.setRuleDetail(modelRuleItem.getTitle());
                                rule.setPrice(modelRuleItem.getPrice());
                            }
                        }
                        details.add(rule);
                    }
                    submitModelRules.setDetails(details);

                    saveInfo(submitModelRules);

                } else {
                    // Shown while any rule is still unanswered.
                    ToastUtil.show("请选择完整信息");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 1001 with RESULT_OK is passed straight back to this screen's
        // caller, and this screen closes; other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }


    /**
     * 计算价钱
     */
    private void calculatePrice() {
        double totalMoney = 0.0;
        // An empty listFinal leaves the total at zero.
        if (listFinal.size() > 0) {
            for (ModelRule modelRule : listFinal) {
                List<ModelRule.ModelRuleItem> detailList = modelRule.getDetails();
                for (ModelRule.ModelRuleItem modelRuleItem : detailList) {
                    if (modelRuleItem.isChecked()) {
                        // For example, answered rules whose checked items cost 1200 and -150 give
                        // a total of 1050.
                        totalMoney = totalMoney + modelRuleItem.getPrice();
                    }
                }
            }
        }
        // Formatted with the application's shared number format and prefixed with the yuan sign.
        tvTotalMoney.setText("¥" + MyApplication.getInstance().getDf().format(totalMoney));
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The area comes from the logged-in user and the model from the intent; both are sent as
        // JSON in the data part.
        map.put("areaId", MyApplication.getInstance().getLoginUser().getAreaId());
        map.put("mobileModelId", mobileModel.getId());

        Map<String, RequestBody> param = new HashMap<>();
        // Every request here sends a text path part naming the operation and a JSON data part.
        param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.engineer.recover.model.rule.list"));//请求路径
        param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(map)));
        // The request runs on a new thread and the callbacks run on the main thread, so they can
        // touch views directly.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getRecycleModelRules(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<ModelRule>>>(new OnHttpCallBack<ResultResponse<List<ModelRule>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<ModelRule>> resultResponse) {
                        list = resultResponse.getData();
                        // An empty rule list leaves the RecyclerView without an adapter, so
                        // nothing can be picked or saved.
                        if (list.size() > 0) {
                            // The open flag matters only in the review state, where it decides
                            // which rows show their options; marking the first rule keeps its
                            // options visible there.
                            list.get(0).setOpen(true);
                            rv.setLayoutManager(new LinearLayoutManager(RecycleModifyActivity.this));
                            // The adapter is built on list itself, so removing answered rules from
                            // list is what moves the next rule into the first row.
                            adapter = new MyAdapter(list);
                            rv.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    private void saveInfo(SubmitModelRules submitModelRules) {

        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.engineer.auth.recover.order.update"));//请求路径
        param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(submitModelRules)));
        // Unlike the rule query, this update also carries the user's token.
        param.put("token", RequestBody.create(MediaType.parse("text/plain"), MyApplication.getInstance().getLoginUser().getToken()));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .saveRecycleModelRules(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        // On success the caller gets RESULT_OK with no data and this screen
                        // closes; on failure it stays open with its selections, so the user can
                        // try again.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    public class MyAdapter extends BaseQuickAdapter<ModelRule, BaseViewHolder> {
        /**
         * Reassigned on every bind, so it refers only to the most recently bound row's option
         * adapter; the click listeners do not use it.
         */
        ItemAdapter itemAdapter;

        public MyAdapter(@Nullable List<ModelRule> data) {
            super(R.layout.item_choose_phone_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModelRule item) {
            // Each time a row is bound it gets a fresh nested list and option adapter for its
            // rule's items.
            RecyclerView recyclerView = helper.getView(R.id.rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(RecycleModifyActivity.this));
            itemAdapter = new ItemAdapter(item.getDetails());
            recyclerView.setAdapter(itemAdapter);
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Asking state: only row 0 shows options, so the clicked row is the first
                    // unanswered rule. Example with rules A, B, C: a pick in A checks that option,
                    // moves A to listFinal and removes it from list, so B becomes row 0 and
                    // expands. After a pick in C, list is empty and the rows show A, B, C in
                    // review form.
                    if (!isModifyState) {
                        list.get(helper.getAdapterPosition()).getDetails().get(position).setChecked(true);
                        listFinal.add(list.get(helper.getAdapterPosition()));
                        list.remove(helper.getAdapterPosition());
                        if (list.size() == 0) {
                            isModifyState = true;
                            // From here on the adapter shows listFinal instead of the emptied
                            // list.
                            MyAdapter.this.setNewData(listFinal);
                        }
                        MyAdapter.this.notifyDataSetChanged();
                    } else {
                        // Review state: the row's previous choice is cleared before the new item
                        // is checked, which keeps one choice per rule, and only that row is
                        // redrawn.
                        List<ModelRule.ModelRuleItem> detailsList = listFinal.get(helper.getAdapterPosition()).getDetails();
                        for (ModelRule.ModelRuleItem modelRuleItem : detailsList) {
                            modelRuleItem.setChecked(false);
                        }
                        listFinal.get(helper.getAdapterPosition()).getDetails().get(position).setChecked(true);
                        MyAdapter.this.notifyItemChanged(helper.getAdapterPosition());
                    }

                    // The total is recomputed from listFinal after every pick, in either state.
                    calculatePrice();
                }
            });
            View view = helper.getView(R.id.view);
            TextView tvModify = helper.getView(R.id.tv_modify);
            RelativeLayout rl = helper.getView(R.id.rl);
            // Asking state: row 0 is dark and expanded; later rows are grey, collapsed and have no
            // modify link.
            if (!isModifyState) {
                helper.setText(R.id.tv_title, item.getTitle());
                rl.setClickable(false);
                view.setVisibility(View.INVISIBLE);
                tvModify.setVisibility(View.GONE);
                helper.setTextColor(R.id.tv_title, helper.getAdapterPosition() == 0 ? Color.parseColor("#292929") : Color.parseColor("#7e7e7e"));
                recyclerView.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
            } else {
                // Review state: the title is followed by the checked item's title, or by nothing
                // if no item is checked.
                String content = "";
                List<ModelRule.ModelRuleItem> detailList = item.getDetails();
                for (ModelRule.ModelRuleItem modelRuleItem : detailList) {
                    if (modelRuleItem.isChecked()) {
                        content = modelRuleItem.getTitle();
                    }
                }
                helper.setText(R.id.tv_title, item.getTitle() + "   " + content);
                // The open flag decides whether the row shows its options or its modify link.
                recyclerView.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);
                helper.setTextColor(R.id.tv_title, Color.parseColor("#292929"));
                rl.setClickable(true);
                view.setVisibility(View.VISIBLE);
                tvModify.setVisibility(View.VISIBLE);
                rl.setClickable(item.isOpen());
                tvModify.setVisibility(item.isOpen() ? View.GONE : View.VISIBLE);
            }


            // The modify link expands the row in place and records this in the item's open flag,
            // so the row stays expanded when it is bound again.
            tvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setOpen(true);
                    tvModify.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                }
            });
            // Tapping the row header collapses the row, clears its open flag and brings back the
            // modify link.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setOpen(false);
                    recyclerView.setVisibility(View.GONE);
                    tvModify.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public class ItemAdapter extends BaseQuickAdapter<ModelRule.ModelRuleItem, BaseViewHolder> {

        public ItemAdapter(@Nullable List<ModelRule.ModelRuleItem> data) {
            super(R.layout.item_standard, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModelRule.ModelRuleItem item) {
            helper.setText(R.id.tv, item.getTitle());
            // A checked option is drawn in red with a red outline; other options have dark text
            // and a black outline.
            helper.setTextColor(R.id.tv, item.isChecked() ? Color.parseColor("#ff5858") : Color.parseColor("#292929"));
            helper.setBackgroundRes(R.id.tv, item.isChecked() ? R.drawable.red_storke : R.drawable.black_storke);
        }
    }
}
