/*
 * Renders a satisfaction-rating chat row and submits the user's score. bind fills the text and
 * picks one of two states from score2. A positive score shows a read-only star bar and hides the
 * confirm button. Otherwise the bar is editable and the button is shown. The rating listener only
 * restyles the button. The click listener sends the score through ImChatManager.markCustomer
 * behind a progress dialog, and on success it writes the score back into the message, persists it
 * and notifies chatCallback.
 */
package com.calravo.imlib.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.CustomerCallback;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.MarkCustomerMessage;
import com.calravo.imlib.core.message.ReadStatus;
import com.calravo.imlib.core.message.Status;

/**
 * 满意度评分视图
 */

public class SatisfactionMessageView extends MessageItemView<MarkCustomerMessage> {

    /**
     * Returned as the long-click target for this row.
     */
    private RelativeLayout container;

    //评价内容
    TextView contentText;

    RatingBar ratingBar ;
    CustomTextView confirmButton;


    public SatisfactionMessageView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_received_satisfaction, parentView, false);
    }

    @Override
    protected View getLongClickTarget(){
       return container;
    }

    @Override
    protected void findViews() {
        super.findViews();
        contentText = (TextView) viewHolderHelper.getView(R.id.tv_chatcontent);
        ratingBar = (RatingBar) viewHolderHelper.getView(R.id.ratingBar1);
        confirmButton = (CustomTextView) viewHolderHelper.getView(R.id.confirm_evaluate_tv);
        container = (RelativeLayout)viewHolderHelper.getView(R.id.comment_container);

    }

    @Override
    public void bind(final MarkCustomerMessage message, long lastMessageTime) {
        super.bind(message, lastMessageTime);

        contentText.setText(message.getContent());
        // A positive score2 means the row is already rated: the bar becomes a read-only indicator
        // showing that score and the button is hidden. Zero or less resets it to an editable empty
        // bar with the button shown.
        if(message.getScore() > 0){//已评价
            ratingBar.setIsIndicator(true);
            ratingBar.setRating(message.getScore());
            ViewUtils.setGone(confirmButton, true);
        }else {//未评价
            ratingBar.setIsIndicator(false);
            ratingBar.setRating(0);
            ViewUtils.setGone(confirmButton, false);
        }
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Below one star the button gets the gray background and dark text, and from one
                // star up it gets the highlighted look; this is styling only, since submission is
                // gated separately in onClick.
                if (rating <1)
                {
                    confirmButton.setBackgroundResource(R.drawable.im_gray_fillet_bg);
                    confirmButton.setTextColor(context.getResources().getColor(R.color.color_333333));

                }else {
                    confirmButton.setBackgroundResource(R.drawable.im_send_button_bg);
                    confirmButton.setTextColor(context.getResources().getColor(R.color.color_fa2b5c));

                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Submits only when the bar's secondary progress is at least 1, and that same
                // value is both sent as the score and later stored in score2; below 1 a tap does
                // nothing.
                if (ratingBar.getSecondaryProgress() >= 1)
                {
                    final ProgressDialog dialog=new ProgressDialog(context);
                    dialog.setMessage("请稍等...");
                    dialog.show();
                    // The dialog stays up until one of the two callbacks dismisses it.
                    ImChatManager.getInstance().markCustomer(message.getSessionId(),ratingBar.getSecondaryProgress(),new CustomerCallback() {
                        @Override
                        public void onSuccess() {
                            if (dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                            Toast.makeText(context,"评分成功",Toast.LENGTH_SHORT).show();
                            ratingBar.setIsIndicator(true);
                            ViewUtils.setGone(confirmButton,true);
                            // Saving the score and persisting it through updateMessage makes later
                            // binds of this message take the read-only branch.
                            message.setScore(ratingBar.getSecondaryProgress());
                            message.setReadStatus(ReadStatus.READ);
                            message.setSendStatus(Status.SUCCESS);
                            message.setDirection(Direction.RECEIVE);
                            ImChatManager.getInstance().updateMessage(message);
                            if (chatCallback != null) {
                                chatCallback.refreshList();
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            if (context!=null)
                            {
                                if (dialog.isShowing())
                                {
                                    dialog.dismiss();

                                }
                                // Error code 4 goes to chatCallback.showToast as a login-expired
                                // text; every other code shows errMsg in a short toast.
                                if (errCode==4)
                                {
                                    chatCallback.showToast("登陆过期，请重新登陆示例商城");
                                }else{
                                    Toast.makeText(context,"评分失败："+errMsg,Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    });


                }
            }
        });

    }
}
