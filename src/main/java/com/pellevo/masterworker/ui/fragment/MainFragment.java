/*
 * Main screen fragment whose header contains a spacer view sized to the system status bar height
 * when the view is built, and whose left icon asks the hosting MainActivity to open its side
 * drawer.
 */
package com.pellevo.masterworker.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.xiaoxiong.xwlibrary.utils.statusbarcompat.StatusBarCompat;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppFragment;
import com.pellevo.masterworker.ui.activity.MainActivity;

public class MainFragment extends AppFragment {

    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.statusBar)
    View statusBar;

    @Override
    protected int initLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Log.i("height", StatusBarCompat.getStatusBarHeight(getActivity()) + "");
        // The spacer takes the full width and exactly the status bar height, so the header content
        // below it is not covered by the status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarCompat.getStatusBarHeight(getActivity()));
        statusBar.setLayoutParams(params);
    }


    @OnClick({R.id.iv_left, R.id.iv_right, R.id.tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Only the left icon has an action; clicks on the right icon and the title text fall
            // to the default branch and do nothing. The cast requires this fragment to be hosted
            // by MainActivity.
            case R.id.iv_left:
                // 划出左侧菜单栏
                ((MainActivity) getActivity()).openDrawer();
                break;
            default:
                break;
        }
    }


}
