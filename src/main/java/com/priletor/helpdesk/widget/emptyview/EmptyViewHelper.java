/*
 * Wires a refresh callback into an EmptyView: bindRefresh builds one click listener, and
 * bindButton attaches it to the bt_refresh button inside each of the view's empty, error and
 * abnormal layouts, narrowing that button's side padding on small screens. The callback fires only
 * for clicks whose view id is bt_refresh, so a null listener leaves every button doing nothing.
 */
package com.priletor.helpdesk.widget.emptyview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.calravo.core.utils.view.DimenUtils;
import com.calravo.core.widget.EmptyView;

/**
 * EmptyView事件绑定
 */
public class EmptyViewHelper {

    /**
     * 给按钮设置点击事件
     */
    public static void bindRefresh(Context context, EmptyView emptyView, final RefreshListener refreshListener) {
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != refreshListener) {
                    switch (v.getId()) {
                        case R.id.bt_refresh:
                            refreshListener.onRefreshClick(v);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Any of the three layouts may be absent; bindButton skips a null view, and also a view
        // that has no bt_refresh button.
        bindButton(emptyView.getEmptyView(), onClickListener);
        bindButton(emptyView.getErrorView(), onClickListener);
        bindButton(emptyView.getAbnormalView(), onClickListener);
    }

    private static void bindButton(View view, View.OnClickListener onClickListener) {
        if (null != view) {
            Button button = (Button) view.findViewById(R.id.bt_refresh);
            if (null != button) {
                button.setOnClickListener(onClickListener);
                // On screens 480 px wide or less, as reported by DimenUtils.getScreenWidth, the
                // left and right padding drop to 5 px and the top and bottom padding are kept;
                // wider screens keep the layout's padding.
                int baseWidth = 480;
                int width = DimenUtils.getScreenWidth(HelpDeskApplication.getAppContext());
                if (width <= baseWidth) {
                    button.setPadding(5, button.getPaddingTop(), 5, button.getPaddingBottom());
                }
            }
        }
    }
}
