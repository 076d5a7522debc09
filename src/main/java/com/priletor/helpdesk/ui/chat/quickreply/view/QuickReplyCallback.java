/*
 * Receives the reply a user picked from the quick-reply list.
 */
package com.priletor.helpdesk.ui.chat.quickreply.view;

import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyData;

public interface QuickReplyCallback {

    void onReplySelected(QuickReplyData.ResultBean.QuickReplyModelListBean reply);
}
