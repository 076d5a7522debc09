/*
 * Message view for the end-of-conversation notice. It inflates the system-message layout, finds
 * one extra text view after the shared header views, and on bind shows the message's content under
 * the usual timestamp and avatar. It offers no long-press menu.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.imlib.R;
import com.calravo.imlib.core.message.EndConversationMessage;

/**
 * Function : 消息结束提示信息视图类
 *
 */
public class EndConversationItemView extends MessageItemView<EndConversationMessage> {
    /**
     * Assigned in findViews during the base constructor, so it has no initializer that could reset
     * it.
     */
    private TextView systemCommandView;

    public EndConversationItemView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected View createContentView() {
        // Inflated against parentView without attaching, so the layout gets the parent's layout
        // params while the adapter stays responsible for adding the view.
        return inflater.inflate(R.layout.im_system_message, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        // No target means setupLongClick attaches nothing.
        return null;
    }

    @Override
    protected void findViews() {
        // super.findViews runs first so the shared header views are looked up as well.
        super.findViews();

        this.systemCommandView = (TextView) viewHolderHelper.getView(R.id.tv_system_command);
    }

    @Override
    protected void onViewsFound() {
        super.onViewsFound();
    }

    @Override
    public void bind(EndConversationMessage content,long previousTime) {
        // A null message leaves the timestamp, avatar and text exactly as they were from the
        // previous bind.
        if (content == null) {
            return;
        }
        super.bind(content,previousTime);
        // Set after the base binding, so the header is filled first.
        systemCommandView.setText(content.getContent());
    }

}
