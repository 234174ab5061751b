// Stand-in for xwlibrary's GridShowView: a GridView as tall as its content (for scroll views).
package com.xiaoxiong.xwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridShowView extends GridView {

    public GridShowView(Context context) {
        super(context);
    }

    public GridShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
