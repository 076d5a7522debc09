/*
 * Looks up the four views of the top bar's left part once, in the package-private constructor, and
 * hands them out through getters. Callers set the images, visibility and status themselves.
 */
package com.priletor.helpdesk.widget.topbarview;

import android.view.View;
import android.widget.ImageView;

import com.priletor.helpdesk.R;
import com.calravo.core.widget.CustomImageView;

/**
 * The left part of a {@link TopBarView}: a back image, or the agent's avatar with the online
 * status mark.
 */
public class TopBarLeftView {

    private final ImageView imageView;
    private final View avatarContainer;
    private final CustomImageView avatarImage;
    private final ImageView onLineStatus;

    /**
     * The given view must contain these ids; a missing id leaves its field null.
     */
    TopBarLeftView(View topBar) {
        imageView = (ImageView) topBar.findViewById(R.id.topbar_left_image);
        avatarContainer = topBar.findViewById(R.id.topbar_avatar_container);
        avatarImage = (CustomImageView) topBar.findViewById(R.id.topbar_avatar);
        onLineStatus = (ImageView) topBar.findViewById(R.id.topbar_online_status);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getAvatarContainer() {
        return avatarContainer;
    }

    public CustomImageView getAvatarImage() {
        return avatarImage;
    }

    public ImageView getOnLineStatus() {
        return onLineStatus;
    }
}
