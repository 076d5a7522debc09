/*
 * Renders a received robot menu message as a title plus one tappable text row per menu entry,
 * built at bind time inside menuLayout. Each row's click goes through chatCallback. In merchant
 * mode it sends a ReplyRobotMessage carrying the entry's id, shop id and name; otherwise it sends
 * a plain TextMessage of the name. When the message allows it, an extra row for switching to a
 * human agent is added after the entries. findViews must have run before bind, since bind writes
 * to the views it looks up.
 */
package com.calravo.imlib.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.DimenUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.ReceiveRobotMessage;
import com.calravo.imlib.core.message.ReplyRobotMessage;
import com.calravo.imlib.core.message.TextMessage;

import java.util.List;

public class ReceivedRobotMenuView extends MessageItemView<ReceiveRobotMessage> {

    public TextView titleView;
    public LinearLayout menuLayout;
    public LinearLayout menuContainer;
    private List<ReceiveRobotMessage.RobotMenuModule.RobotMenu> menus;
	/**
	 * Kept separately to build the dynamic rows and to be cast to Activity for the human-agent
	 * toast, so this view must be constructed with an Activity context.
	 */
	private Context mContext;

    public ReceivedRobotMenuView(Context context, ViewGroup parentView) {
        super(context, parentView);
		this.mContext = context;
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_row_received_menu, parentView, false);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleView = (TextView) viewHolderHelper.getView(R.id.tvTitle);
        menuLayout = (LinearLayout) viewHolderHelper.getView(R.id.ll_layout);
        menuContainer = (LinearLayout) viewHolderHelper.getView(R.id.ll_robot_menu_container);
    }

    @Override
    protected View getLongClickTarget() {
        return menuContainer;
    }

    @Override
    public void bind(final ReceiveRobotMessage menu, long timeStamp) {
        super.bind(menu, timeStamp);
        if (menu == null) {
            return;
        }
        // bind may run again on the same view for another message; clearing first stops rows from
        // an earlier message piling up under the new ones.
        menuLayout.removeAllViews();
        menus = menu.getRobotMenus();
        titleView.setText(menu.getContent());
        if(null != menus){
            // 动态设置view
            for (int i = 0; i < menus.size(); i++) {
                // Copied into final locals so each row's listener keeps its own entry's values
                // instead of reading the list when clicked.
                final int id = menus.get(i).getId();
                final int shopId = menus.get(i).getShopId();
                final String name = menus.get(i).getName();
                TextView textView = new TextView(mContext);
                textView.setText(name);
                textView.setTextSize(14);
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.im_menu_msg_text_color));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != chatCallback){
                            if(chatCallback.isSessionActive()){
                                ReplyRobotMessage replyRobotMessage = ReplyRobotMessage.create(id, shopId ,name);
								chatCallback.sendMessage(replyRobotMessage);
                            }else {
                                TextMessage textMessage = TextMessage.createText(name);
								chatCallback.sendMessage(textMessage);
                            }
                        }
                    }
                });
				// Adds 5dp above and below each row; dp2px converts for the screen density.
				textView.setPadding(0, DimenUtils.dp2px(mContext, 5), 0, DimenUtils.dp2px(mContext, 5));
				menuLayout.addView(textView);
            }
            // 是否可以转人工客服.可以转人工客服的时候,增加一个人工客服按钮
            boolean useManWaiter = menu.getUseManWaiter();
            // The agent row is only added inside the non-null menus branch, so a message with no
            // menu list gets no agent row even if it allows one.
            if(useManWaiter){
				final TextView textView = new TextView(mContext);
				textView.setText("转人工客服");
				textView.setTextSize(14);
				textView.setTextColor(mContext.getResources().getColorStateList(R.color.im_menu_msg_text_color));
				textView.setPadding(0, DimenUtils.dp2px(mContext, 5), 0, DimenUtils.dp2px(mContext, 5));
				menuLayout.addView(textView);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						if (null != chatCallback) {
							if (chatCallback.isSessionActive()) {
								// In merchant mode the hand-off sends nothing and only shows a
								// toast.
								ToastUtils.show((Activity) mContext, "商家版客服无法执行转接人工客服操作");
							} else {
								// Sends the row's own label as the text, so changing the label
								// also changes what is sent.
								TextMessage textMessage = TextMessage.createText(textView.getText().toString());
								chatCallback.sendMessage(textMessage);
							}
						}
					}
				});
			}
        }
    }
}
