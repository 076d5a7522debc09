/*
 * Modal loading indicator built on a Dialog. initDialog inflates the progress layout once; show
 * starts a looping bounce animation on the progress image and its shadow, sets a tip text and
 * shows the dialog, and dismiss stops the animation and closes it. The instance registers itself
 * as the dialog's cancel and dismiss listener and forwards both events to the listeners that
 * callers set. show and dismiss catch exceptions and log their message.
 */
package com.priletor.helpdesk.widget.loading;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletor.helpdesk.R;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.view.DimenUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Random;

/**
 * Loading层（对话框）
 */
public class LoadingDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        LoadingController {

    /**
     * Static, so it is shared by every instance: once a tip has been picked, all later dialogs in
     * the process reuse it.
     */
    private static String lastTip = null;
    private Context context;
    private Dialog dialog = null;
    private ImageView progressImage = null;
    private ImageView shadowImage = null;
    private TextView tipsView = null;
    private String[] tips;
    private Random random;
    private AnimatorSet animatorSet;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public LoadingDialog(@NonNull Context context) {
        this.context = context;
        initDialog(context);
    }

    @SuppressLint("InflateParams")
    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.loading_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 加载图层
        View progress = inflater.inflate(R.layout.progress_dialog, null);
        progressImage = (ImageView) progress.findViewById(R.id.progressDialogImage);
        shadowImage = (ImageView) progress.findViewById(R.id.progressShadow);
        tipsView = (TextView) progress.findViewById(R.id.progressDialogTips);
        tips = context.getResources().getStringArray(R.array.loading_progress_tips_array);

        animatorSet = new AnimatorSet();
        random = new Random();

        dialog.setContentView(progress);
        // Back press cancels the dialog, but touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
    }

    /**
     * 设置取消监听器
     * @param listener
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * 展示随机信息
     */
    private void showRandomTip() {

        try {
            if (tipsView == null || tips == null) {
                return;
            }

            // Only the first dialog to show picks a tip at random; an empty tips array makes
            // nextInt throw, and the catch absorbs that.
            if (TextUtils.isEmpty(lastTip)) {
                int index = random.nextInt(tips.length);
                lastTip = tips[index];
            }
            tipsView.setText(lastTip);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called through onDismiss, which is registered on the dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show() {

        try {
            // Returns early when the dialog is already showing, so repeated show calls neither
            // restart the animation nor change the tip.
            if (dialog == null || dialog.isShowing() || context == null) {
                return;
            }

            // 启动转圈动画
            if (progressImage != null && shadowImage != null) {
                startAnimation();
            }

            // 展示随机提示消息
            showRandomTip();

            dialog.show();

        } catch (Exception e) {
            // Appending an empty string turns a null message into the text "null" instead of
            // passing null to the logger.
            LogUtils.log(e.getMessage() + "");
        }
    }

    @Override
    public void dismiss() {

        try {
            if (dialog != null && dialog.isShowing()) {
                // 停止转圈动画
                stopAnimation();

                dialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.log(e.getMessage() + "");
        }
    }

    /**
     * Forwards to cancelListener; like onDismiss, it is registered on the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // progressImage first tilts to 45 degrees in 50 ms, then swings between 45 and -45 degrees
        // over 800 ms, reversing forever. Meanwhile it moves by translationY and back, and the
        // shadow scales to 0.6 by 0.8 of its size and back, 400 ms each way.
        float translationY = DimenUtils.dp2px(context, -60);
        ObjectAnimator animatorHead = ObjectAnimator.ofFloat(progressImage, "rotation",
                45);
        animatorHead.setDuration(50L);
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(progressImage, "rotation",
                45, -45);
        animatorRotation.setRepeatMode(ValueAnimator.REVERSE);
        animatorRotation.setRepeatCount(ValueAnimator.INFINITE);
        animatorRotation.setInterpolator(new BounceInterpolator());
        animatorRotation.setStartDelay(50L);
        animatorRotation.setDuration(800L);
        ObjectAnimator animatorTranslation = ObjectAnimator
                .ofFloat(progressImage, "translationY", translationY);
        ObjectAnimator animatorShadowX = ObjectAnimator.ofFloat(shadowImage, "scaleX", 0.6f);
        ObjectAnimator animatorShadowY = ObjectAnimator.ofFloat(shadowImage, "scaleY", 0.8f);

        animatorSet.playTogether(animatorHead, animatorRotation);
        animatorSet.playTogether(configureAnimators(animatorTranslation, animatorShadowX, animatorShadowY));
        animatorSet.setStartDelay(-200L);
        animatorSet.start();
    }

    /**
     * Applies the shared settings (400 ms, reverse, endless, decelerating) to each animator and
     * returns the same array for playTogether.
     */
    private ObjectAnimator[] configureAnimators(ObjectAnimator... animators) {
        for (ObjectAnimator anim : animators) {
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setStartDelay(50L);
            anim.setDuration(400L);
        }
        return animators;
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        // The set is cancelled only while it runs; dismiss calls this before closing the dialog.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * Maps 0 to 0, 0.25 to about 0.35, 0.5 to 0.5, 0.75 to about 0.65 and 1 to 1. The curve is
     * steep near both ends and flat in the middle, so the swing from 45 to -45 degrees lingers
     * upright and moves fastest near the extremes.
     */
    private class BounceInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            float x = input;
            // Below the midpoint y runs from -1 up to 0; negating it above the midpoint makes the
            // curve keep rising on both halves.
            float y = (float) ((Math.sin(x * Math.PI) - 1));
            if (x > 0.5f) {
                y = -y;
            }
            return y / 2 + 0.5f;
        }
    }
}
