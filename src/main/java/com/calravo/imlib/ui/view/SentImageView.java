/*
 * Shows an image the user sent, with a progress spinner while sending and a failure icon that
 * triggers a resend. bind picks the image source: a local path resolved from the local URI when
 * there is one, otherwise the thumbnail or remote URI. It sizes the view with resizePicture and
 * then loads the image through ImageLoader. The chosen path or URL is kept in fields so onClick
 * can open the large image later. The message is also kept, so a tap on the failure icon posts a
 * ResendMessageEvent on the default EventBus.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.uri.UriUtils;
import com.calravo.core.utils.view.DimenUtils;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.ui.bean.ResendMessageEvent;
import com.calravo.imlib.ui.helper.ImageSizeHelper;

import org.greenrobot.eventbus.EventBus;

public class SentImageView extends MessageItemView<ImageMessage> implements View.OnClickListener {
    private CustomImageView pictureView;
    private ImageView statusView;
    private ProgressBar progressBar;
    /**
     * Set only when bind falls back to the thumbnail or remote URI (cleared on every bind);
     * onClick uses it when picturePath is null or empty.
     */
    private String remoteUrl;
    private String picturePath;
    private ImageMessage message;

    public SentImageView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_sent_picture, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return pictureView;
    }

    @Override
    protected void findViews() {
        super.findViews();
        pictureView = (CustomImageView) viewHolderHelper.getView(R.id.iv_send_picture);
        progressBar = (ProgressBar) viewHolderHelper.getView(R.id.pb_sending);
        statusView = (ImageView) viewHolderHelper.getView(R.id.msg_status);
    }

    @Override
    protected void onViewsFound() {
        super.onViewsFound();
        pictureView.setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    @Override
    public void bind(ImageMessage message, long timeStamp) {
        if (message != null) {
            super.bind(message, timeStamp);
            this.message = message;
            // A reused view keeps no earlier message's picture to open.
            picturePath = null;
            remoteUrl = null;
            // Everything below, image loading included, runs only when a send status is set.
            if (message.getSendStatus() != null) {
                // INPROGRESS shows only the spinner, FAIL shows only the tappable failure icon,
                // and SUCCESS hides both; any other value leaves visibility as it was.
                switch (message.getSendStatus()) {
                    case INPROGRESS:
                        ViewUtils.setGone(progressBar, false);
                        ViewUtils.setGone(statusView, true);
                        break;
                    case SUCCESS:
                        ViewUtils.setGone(progressBar, true);
                        ViewUtils.setGone(statusView, true);
                        break;
                    case FAIL:
                        ViewUtils.setGone(progressBar, true);
                        ViewUtils.setGone(statusView, false);
                        break;
                    default:
                        break;
                }
                // Resolved path of the local copy; when it is null, the code takes the
                // thumbnail/remote branch instead.
                picturePath = UriUtils.getPath(context, message.getLocalUri());
                if (picturePath != null) {
                    // The view is resized before the image is requested, using the message that
                    // fillSize returns for this path.
                    resizePicture(ImageSizeHelper.fillSize(context, message, picturePath));
                    if (picturePath.startsWith("http") || picturePath.startsWith("https")) {
                        ImageLoader.getInstance().display(pictureView, picturePath, R.drawable.bg_im_img);
                    } else {
                        // Strips the file scheme so displayLocal receives a plain filesystem path.
                        if (picturePath.startsWith("file://"))
                            picturePath = picturePath.replace("file://", "");
                        ImageLoader.getInstance().displayLocal(pictureView, picturePath, -1, null);
                    }
                } else if (message.getThumbUri() != null) {
                    remoteUrl = message.getThumbUri().toString();
                    // An empty thumbnail string falls back to the remote URI.
                    if (TextUtils.isEmpty(remoteUrl)) {
                        remoteUrl = message.getRemoteUri().toString();
                    }
                    resizePicture(message);
                    ImageLoader.getInstance().display(pictureView, remoteUrl, R.drawable.bg_im_img);
                } else {
                    // No picture of its own: the placeholder, not an earlier message's image.
                    ImageLoader.getInstance().display(pictureView, null, R.drawable.bg_im_img);
                }
            }
        }
    }

    /**
     * Fits the picture into a box from 68dp to 203dp per side, keeping the aspect ratio except
     * where a clamp overrides it. Tall images are capped at 203dp high and wide ones at 203dp
     * wide; the other side is scaled to match and then raised to at least 68dp. A short side under
     * 68dp is raised to 68dp, and the other side is scaled to match but capped at 203dp. Example
     * at 1px per dp: 100x400 gets height 203 and width 0.25*203=50.75, which is raised to 68,
     * giving 68x203. 40x100 gets width 68 and height 68/0.4=170. A 300x300 square becomes 203x203.
     */
    private void resizePicture(ImageMessage message) {
        float maxWidth = DimenUtils.dp2px(context, 203);
        float maxHeight = DimenUtils.dp2px(context, 203);
        float minWidth = DimenUtils.dp2px(context, 68);
        float minHeight = DimenUtils.dp2px(context, 68);
        float width = message.getWidth();
        float height = message.getHeight();
        float newWidth = 0f;
        float newHeight = 0f;
        if ((height - width) > 0f) {
            // 当是竖图
            if (height > maxHeight) {// 当是长图
                newHeight = maxHeight;
                newWidth = (width / height) * newHeight;
                if (newWidth < minWidth) {
                    newWidth = minWidth;
                }
            } else if (width < minWidth) {// 当是扁图
                newWidth = minWidth;
                newHeight = newWidth / (width / height);
                if (newHeight > maxHeight) {
                    newHeight = maxHeight;
                }
            } else {// 正常竖图
                newWidth = width;
                newHeight = height;
            }
        } else if ((height - width) < 0f) {
            // 当是横图
            if (width > maxWidth) {// 当是长图
                newWidth = maxWidth;
                newHeight = newWidth / (width / height);
                if (newHeight < minHeight) {
                    newHeight = minHeight;
                }
            } else if (height < minHeight) {// 当是扁图
                newHeight = minHeight;
                newWidth = newHeight * (width / height);
                if (newWidth > maxWidth) {
                    newWidth = maxWidth;
                }
            } else {// 正常横图
                newWidth = width;
                newHeight = height;
            }
        } else {
            // 当是方图
            if (height > maxHeight) {
                newWidth = maxWidth;
                newHeight = maxHeight;
            } else if (height < minHeight) {
                newWidth = minWidth;
                newHeight = minHeight;
            } else {
                newWidth = width;
                newHeight = height;
            }
        }
        // The cast requires pictureView's parent in im_sent_picture to be a RelativeLayout. The
        // int casts truncate, so 170.4 would become 170.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
        layoutParams.width = (int) newWidth;
        layoutParams.height = (int) newHeight;
        pictureView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // A local path takes priority over the remote URL.
        if (v.getId() == R.id.iv_send_picture) {
            if (picturePath != null && picturePath.length() > 0) {
                openBigImage(picturePath);
            } else if (remoteUrl != null && remoteUrl.length() > 0) {
                openBigImage(remoteUrl);
            }
        } else if (v.getId() == R.id.msg_status) {
            // Posts the message stored at the last bind, so the resend targets the message
            // currently shown.
            EventBus.getDefault().post(new ResendMessageEvent(message));
        }
    }
}
