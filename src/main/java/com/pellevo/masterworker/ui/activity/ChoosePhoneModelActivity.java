/*
 * Shows a two-pane picker: brands in the left list (rv1) and the models of the selected brand in
 * the right list (rv2). init wires both adapters to this activity as their click listener, then
 * fetches the brands. When the fetch succeeds, the first brand is selected and its models are
 * shown. Clicking a brand moves the checked flag and swaps the right list. Clicking a model opens
 * RecycleModifyActivity with that model under request code 1001. currentBrand is the state that
 * ties a click in the right list back to the brand whose models it shows.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.Brand;
import com.pellevo.masterworker.bean.MobileModel;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ImageUrlUtil;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择手机型号页面
 */
public class ChoosePhoneModelActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv1)
    RecyclerView rv1;
    @BindView(R.id.rv2)
    RecyclerView rv2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone_name)
    TextView tvPhoneName;

    /**
     * getBrands replaces this list wholesale with the response data and hands it to the adapter,
     * so positions in onItemClick index the same list the brand adapter displays.
     */
    List<Brand> brandList = new ArrayList<>();
    List<MobileModel> cellPhoneList = new ArrayList<>();
    PhoneAdapter adapter;
    PhoneDetailAdapter phoneDetailAdapter;

    /**
     * This is the brand whose models fill rv2. It is set to the first brand after loading and on
     * each brand click. Model clicks index into its model list, so it must match what
     * phoneDetailAdapter shows.
     */
    Brand currentBrand;

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_phone_model;
    }

    @Override
    protected String setTitleStr() {
        return "选择机型";
    }

    @Override
    protected void init() {
        tvTitle.setText("选择机型");
        rv1.setLayoutManager(new LinearLayoutManager(this));
        rv1.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv2.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhoneAdapter(brandList);
        rv1.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        phoneDetailAdapter = new PhoneDetailAdapter(cellPhoneList);
        rv2.setAdapter(phoneDetailAdapter);
        phoneDetailAdapter.setOnItemClickListener(this);


        getBrands();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters report clicks here, and the instanceof check tells a brand click from a
        // model click.
        if (adapter instanceof PhoneAdapter) {
            // Clearing every flag first leaves exactly one brand checked, which convert paints
            // white while the rest stay grey.
            for (Brand brand : brandList) brand.setChecked(false);
            brandList.get(position).setChecked(true);
            currentBrand = brandList.get(position);
            // A full refresh is needed because both the previously checked row and the newly
            // checked row change colour.
            adapter.notifyDataSetChanged();
            phoneDetailAdapter.setNewData(brandList.get(position).getModels());
        } else {
            Intent intent = new Intent();
            intent.setClass(this,RecycleModifyActivity.class);
            Bundle bundle = new Bundle();
            // position indexes currentBrand's model list, which is the same list given to
            // phoneDetailAdapter. For example, tapping the third model row sends
            // getModels().get(2).
            bundle.putSerializable("mobileModel",currentBrand.getModels().get(position));
            intent.putExtras(bundle);
            startActivityForResult(intent,1001);


        }
    }


    /**
     * 获取品牌列表
     */
    private void getBrands() {
        // The request body is built from the method name string with no parameters.
        Observable<ResultResponse<List<Brand>>> dataObservable = RetrofitUtils
                .newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getBrands(RequestBodyUtil.constructParam("com.mouse.fly.mobile.brand", null));
        // The request runs on a new thread and results arrive on the main thread, so the callbacks
        // can update the adapters directly.
        dataObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<List<Brand>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<Brand>> brands) {
                        brandList = brands.getData();

                        // With an empty response nothing is selected, and both lists keep whatever
                        // they showed before.
                        if (brandList.size() > 0) {
                            brandList.get(0).setChecked(true);
                            currentBrand = brandList.get(0);
                            adapter.setNewData(brandList);
                            phoneDetailAdapter.setNewData(brandList.get(0).getModels());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    public  class PhoneAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {

        public PhoneAdapter(@Nullable List<Brand> data) {
            super(R.layout.item_text, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Brand item) {
            helper.setText(R.id.tv_name, item.getName());
            // The checked brand row gets a white background and the others a light grey one.
            helper.setBackgroundColor(R.id.tv_name, item.isChecked() ? Color.WHITE : Color.parseColor("#f5f5f5"));
        }
    }

    public class PhoneDetailAdapter extends BaseQuickAdapter<MobileModel, BaseViewHolder> {

        public PhoneDetailAdapter(@Nullable List<MobileModel> data) {
            super(R.layout.item_choose_phone_right, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MobileModel item) {
            ImageView iv = helper.getView(R.id.iv);
            // The icon path is turned into a full URL by ImageUrlUtil and loaded into the row's
            // ImageView by Glide.
            Glide.with(mActivity).load(ImageUrlUtil.getImgUrl(item.getIconImg())).into(iv);

            helper.setText(R.id.tv_name, item.getName());
            // The price is formatted with the app-wide number format and prefixed with the yuan
            // sign.
            helper.setText(R.id.tv_price, "¥ " + MyApplication.getInstance().getDf().format(item.getPrice()));
        }
    }
}
