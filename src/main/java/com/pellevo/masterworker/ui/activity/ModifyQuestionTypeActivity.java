/*
 * Lets the user mark fault types for a repair order, pick one repair scheme per type, see the
 * summed price and save the picks. Fault types for the user's area and the phone model arrive from
 * the server into list and fill a grid. Tapping an unchecked type opens a dialog of its schemes,
 * and confirming one checks both and appends the scheme to repairHasSchemes, which the list below
 * shows. Tapping a checked type or a row's delete icon unchecks the type and all its schemes. The
 * total is always summed from the checked flags, and saving sends repairHasSchemes with the order
 * id.
 */
package com.pellevo.masterworker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.xiaoxiong.xwlibrary.base.BaseListAdapter;
import com.xiaoxiong.xwlibrary.view.GridShowView;
import com.xiaoxiong.xwlibrary.view.ListShowView;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.QuestionType;
import com.pellevo.masterworker.bean.RepairHasScheme;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ToastUtil;
import com.pellevo.masterworker.view.ChooseQuestionDetailDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyQuestionTypeActivity extends AppActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tv_phone_name)
    TextView tvPhoneName;
    @BindView(R.id.tv_future_price)
    TextView tvFuturePrice;
    @BindView(R.id.gv)
    GridShowView gv;
    @BindView(R.id.lv)
    ListShowView lv;

    /**
     * Grid adapter, built on the same list instance, so rows added to list show after a notify.
     */
    GvAdapter adapter;
    /**
     * Reads repairHasSchemes directly in getCount and getView, so changing that list and calling
     * notifyDataSetChanged is enough to refresh it.
     */
    ListAdapter listAdapter;
    List<QuestionType> list = new ArrayList<>();//第一列表适配器数据源
    List<RepairHasScheme> repairHasSchemes = new ArrayList<>();//第二列表适配器数据源
    String[] titles = {"屏幕故障", "升级内存", "电池故障", "摄像头", "设备进水",
            "按键故障", "外壳更换", "连接故障", "声音故障", "感应功能", "主板维修", "其他故障"};
    /**
     * Recomputed from scratch by calculatePrice on every change, never adjusted by increments.
     */
    double totalMoney = 0;
    String mobileModelId;

    @Override
    protected int initLayout() {
        return R.layout.activity_modify_question_type;
    }

    @Override
    protected String setTitleStr() {
        return "修改故障类型";
    }

    @Override
    protected void init() {
        // Shows the zero total before the server data arrives.
        tvFuturePrice.setText("¥" + MyApplication.getInstance().getDf().format(totalMoney));
        // Must be read before getRepairGoodsList, which sends it as a request parameter.
        mobileModelId = getIntent().getStringExtra("mobileModelId");
        adapter = new GvAdapter(this, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
        listAdapter = new ListAdapter(this);
        lv.setAdapter(listAdapter);
        // Runs after both adapters are set because the success callback calls adapter.setList.
        getRepairGoodsList();
    }

    @OnClick({R.id.btn_save, R.id.tv_phone_name, R.id.tv_future_price, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save://保存我的检测问题
                // Saving needs at least one chosen scheme; with none, the user only gets a toast.
                if (repairHasSchemes.size() == 0) {
                    ToastUtil.show("请选择故障类型");
                } else {
                    saveRepairHasSchemes();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A checked type is unchecked in one tap, with no dialog; List.remove(Object) drops each
        // of its schemes from the chosen list and does nothing for schemes that were not chosen.
        if (list.get(position).isChecked()) {
            list.get(position).setChecked(false);
            for (RepairHasScheme repairHasScheme : list.get(position).getRepairHasSchemes()) {
                repairHasScheme.setChecked(false);
                repairHasSchemes.remove(repairHasScheme);
            }
            adapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
            calculatePrice();
        } else {
            // An unchecked type opens the dialog, and only the confirm button changes any state.
            showChooseTypeDialog(list.get(position), position);
        }
    }

    /**
     * parentPosition is the grid index, and the dialog's position indexes that type's own scheme
     * list.
     */
    private void showChooseTypeDialog(QuestionType questionType, final int parentPosition) {
        ChooseQuestionDetailDialog.Builder builder = new ChooseQuestionDetailDialog.Builder(this, questionType.getRepairHasSchemes());
        builder.setTitle(questionType.getName());
        builder.setConfirmBtn(new ChooseQuestionDetailDialog.ConfirmBtnClickListener() {
            @Override
            public void onConfirmClick(DialogInterface dialog, int position) {
                list.get(parentPosition).setChecked(true);
                list.get(parentPosition).getRepairHasSchemes().get(position).setChecked(true);
                // Adds the very instance held by the type, so the checked flag set above and the
                // later removal by object both refer to the same scheme.
                repairHasSchemes.add(list.get(parentPosition).getRepairHasSchemes().get(position));
                adapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                dialog.dismiss();
                // Example: with checked schemes priced 120 and 80.5, the total becomes 200.5 and
                // shows as that formatted value after "¥".
                calculatePrice();
            }
        }).setCancelBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Walks every type and every scheme rather than repairHasSchemes, so the total follows the
     * checked flags.
     */
    private void calculatePrice() {
        totalMoney = 0;
        for (QuestionType questionType : list) {
            for (RepairHasScheme repairHasScheme : questionType.getRepairHasSchemes()) {
                if (repairHasScheme.isChecked()) {
                    totalMoney += repairHasScheme.getPrice();
                }
            }
        }

        tvFuturePrice.setText("¥" + MyApplication.getInstance().getDf().format(totalMoney));
    }


    private void getRepairGoodsList() {
        Map<String, String> map = new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getLoginUser().getAreaId());
        map.put("mobileModelId", mobileModelId);

        // The request runs on a new thread, and results come back on the main thread so the
        // callbacks can update adapters and views.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).getRepairGoodsList(RequestBodyUtil.constructParam("com.mouse.fly.engineer.repairGoods.list", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<List<QuestionType>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<QuestionType>> resultResponse) {
                        // Appends to the list the grid adapter already holds; setList then hands
                        // over that same reference and triggers the refresh.
                        list.addAll(resultResponse.getData());
                        adapter.setList(list);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    private void saveRepairHasSchemes() {
        Map<String, Object> map = new HashMap<>();
        // The order id comes from the launching intent's "id" extra, read at save time.
        map.put("id", getIntent().getStringExtra("id"));
        map.put("repairHasSchemes", repairHasSchemes);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).saveRepairHasSchemes(RequestBodyUtil.constructParam2("com.mouse.fly.engineer.auth.repair.order.update", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        ToastUtil.show("修改成功");
                        // RESULT_OK lets the caller know the order changed before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Keeps its own questionTypeList reference for getCount and getView; setList swaps that
     * reference and redraws.
     */
    public class GvAdapter extends BaseListAdapter<QuestionType> {
        List<QuestionType> questionTypeList;

        public GvAdapter(Context context, List<QuestionType> data) {
            super(context, data);
            this.questionTypeList = data;
        }

        @Override
        public int getCount() {
            return questionTypeList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the TextView in a holder only for a new row; recycled rows reuse
            // the holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyQuestionTypeActivity.this).inflate(R.layout.item_question_type, null);
                holder = new ViewHolder();
                holder.tv = convertView.findViewById(R.id.tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(questionTypeList.get(position).getName());
            // The background marks whether the type is checked, so each notify redraws the
            // selection state.
            holder.tv.setBackgroundResource(questionTypeList.get(position).isChecked() ? R.mipmap.question_checked :
                    R.mipmap.question_normal);
            return convertView;
        }

        public void setList(List<QuestionType> questionTypeList) {
            this.questionTypeList = questionTypeList;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView tv;
        }
    }

    public class ListAdapter extends BaseListAdapter<RepairHasScheme> {
        Activity activity;

        public ListAdapter(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return repairHasSchemes.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyQuestionTypeActivity.this).inflate(R.layout.item_question_type_list, null);
                holder = new ViewHolder();
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_price = convertView.findViewById(R.id.tv_price);
                holder.iv = convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row's scheme and its position are captured as finals for the delete listener
            // below.
            final RepairHasScheme repairHasScheme = repairHasSchemes.get(position);
            holder.tv_title.setText(repairHasScheme.getScheme().getName());
            holder.tv_price.setText("¥" + MyApplication.getInstance().getDf().format(repairHasScheme.getPrice()));
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finds the checked type that owns the row's scheme by comparing ids, then
                    // drops the row at the captured position and unchecks that type and every
                    // scheme under it.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isChecked()) {
                            for (RepairHasScheme hasScheme : list.get(i).getRepairHasSchemes()) {
                                if (hasScheme.getId().equals(repairHasScheme.getId())) {
                                    repairHasSchemes.remove(position);
                                    list.get(i).setChecked(false);
                                    for (RepairHasScheme repairHasScheme : list.get(i).getRepairHasSchemes()) {
                                        repairHasScheme.setChecked(false);
                                    }
                                    adapter.notifyDataSetChanged();
                                    listAdapter.notifyDataSetChanged();
                                    calculatePrice();
                                }
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView tv_title, tv_price;
            ImageView iv;
        }
    }
}
