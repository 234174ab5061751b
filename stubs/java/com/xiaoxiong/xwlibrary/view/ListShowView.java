// Stand-in for xwlibrary's ListShowView: a ListView as tall as its content (for scroll views).
package com.xiaoxiong.xwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListShowView extends ListView {

    public ListShowView(Context context) {
        super(context);
    }

    public ListShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
