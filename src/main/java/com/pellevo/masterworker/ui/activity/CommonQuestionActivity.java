/*
 * Shows a fixed list of common questions. init builds three hard-coded question and answer pairs
 * and renders them through an inner adapter that fills a title and a content text per row. There
 * is no network call and no click handling.
 */
package com.pellevo.masterworker.ui.activity;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.bean.CommonQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名称：常见问题
 */
public class CommonQuestionActivity extends AppActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    CommonQuestionAdapter adapter;


    List<CommonQuestion> list = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_common_question;
    }

    @Override
    protected String setTitleStr() {
        return "常见问题";
    }

    @Override
    protected void init() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        
        // Each answer holds two numbered points joined by a newline character inside one string.
        list.add(new CommonQuestion("我的经验值是如何得来的？ ","1、师傅可以将推荐码推荐给用户，用户在结算商品时可以输入师傅推荐码，从而师傅可得到相应的商品提成。\n" +
                "2、师傅可以将推荐码推荐给用户，用户在结算商品时可以输入师傅推荐码，从而师傅可得到相应的商品提成。"));
        list.add(new CommonQuestion("如何提升我的经验值，渠道有哪些？ ","1、师傅可以将推荐码推荐给用户，用户在结算商品时可以输入师傅推荐码，从而师傅可得到相应的商品提成。\n" +
                "2、师傅可以将推荐码推荐给用户，用户在结算商品时可以输入师傅推荐码，从而师傅可得到相应的商品提成。"));
        list.add(new CommonQuestion("用户填写我的推荐码真的会给我提成吗？ ","1、师傅可以将推荐码推荐给用户，用户在结算商品时可以输入师傅推荐码，从而师傅可得到相应的商品提成。\n" +
                "2、师傅可以将推荐码推荐给用户，用户在结算商品时可以输入师傅推荐码，从而师傅可得到相应的商品提成。"));

        // The adapter is created after the list is filled, so the first render already contains
        // all three entries.
        adapter = new CommonQuestionAdapter(list);
        rv.setAdapter(adapter);
    }

    public class CommonQuestionAdapter extends BaseQuickAdapter<CommonQuestion, BaseViewHolder> {

        public CommonQuestionAdapter(@Nullable List<CommonQuestion> data) {
            super(R.layout.item_common_question, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommonQuestion item) {
            // The question goes to tv_title and the answer to tv_content.
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_content, item.getContent());
        }
    }
}
