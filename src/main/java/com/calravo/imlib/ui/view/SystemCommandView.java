/*
 * Shows a system command message as one centred line of text in the system-message layout. It
 * reuses the base message item's binding and adds only the command's info text.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.imlib.R;
import com.calravo.imlib.core.message.SysCommandMessage;

/**
 * Function : 系统提示消息视图类, shows the command's info text in the system-message layout.
 */
public class SystemCommandView extends MessageItemView<SysCommandMessage> {
    private TextView systemCommandView;

    public SystemCommandView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected View createContentView() {
        // With attachToRoot false, parentView only supplies layout parameters for the inflated
        // view and does not receive it.
        return inflater.inflate(R.layout.im_system_message, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return null;
    }

    @Override
    protected void findViews() {
        // The base class's lookups run before this view's own text view is fetched.
        super.findViews();
        systemCommandView = (TextView) viewHolderHelper.getView(R.id.tv_system_command);
    }

    @Override
    public void bind(SysCommandMessage content, long previousTime) {
        // A null message returns before any binding, even the base one, so the row keeps whatever
        // it showed before.
        if (content == null) {
            return;
        }
        super.bind(content, previousTime);
        systemCommandView.setText(content.getInfo());
    }
}
