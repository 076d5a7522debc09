/*
 * Popup menu with copy and delete entries shown above a long-pressed message. The owner creates
 * it, shows it with showAt, optionally hides delete, and sets a MenuCallback; taps on an entry
 * forward to that callback and then close the popup. showAt acts as a toggle, dismissing the popup
 * if it is already showing.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.core.utils.view.DimenUtils;
import com.calravo.imlib.R;

/**
 * Function : 用户长按聊天列表中的消息时显示
 * 的Popup
 *
 */
public class MessageMenuPopup extends PopupWindow implements View.OnClickListener {
    private View menuView;
    private TextView copyView;
    private TextView deleteView;
    /**
     * Null until setMenuCallback runs; while null, taps on the entries do nothing.
     */
    private MenuCallback menuCallback;
    private Context context;

    public interface MenuCallback {
        void onCopy();

        void onDelete();
    }

    public MessageMenuPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup window itself hosts the view.
        menuView = inflater.inflate(R.layout.im_menu_item, null);
        this.setContentView(menuView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));

        copyView = (TextView) menuView.findViewById(R.id.tv_copy);
        deleteView = (TextView) menuView.findViewById(R.id.tv_delete);

        copyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed only after a callback handles the tap; with no callback it stays
        // open.
        if(menuCallback != null) {
            if (view.getId() == R.id.tv_copy) {
                menuCallback.onCopy();
                dismiss();
            } else if (view.getId() == R.id.tv_delete) {
                menuCallback.onDelete();
                dismiss();
            }
        }
    }

    public void showAt(View v) {
        // Both entries are made visible on every call, so hideDelete has to be called after
        // showAt, not before.
        showActions();
        if(!isShowing()) {
            // measure(0, 0) asks for the unconstrained size, giving the menu's natural width and
            // height before it is placed.
            menuView.measure(0, 0);
            int w = menuView.getMeasuredWidth();
            int h = menuView.getMeasuredHeight();
            int[] location = new int[2];
            v.getLocationOnScreen(location);

            // When the space above the target is too small, the popup is moved down. For example,
            // with the target top at y=100px, h=80 and 48dp equal to 144px, 100-144-80 is below 0,
            // so y becomes 100 plus the 27dp offset.
            if (location[1] - DimenUtils.dp2px(context, 48.0F) - h < 0) {
                location[1] += DimenUtils.dp2px(context, 27.0F);
            }

            // 直接显示的方法展示
            showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0] + v.getWidth() / 2 - w / 2,
                    location[1] - h);
        }else {
            // A second call while the popup is showing closes it instead of repositioning it.
            dismiss();
        }
    }

    public void showActions() {
        copyView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the entry from the layout, so the menu shrinks to the copy entry alone.
     */
    public void hideDelete(){
        deleteView.setVisibility(View.GONE);
    }

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }
}
