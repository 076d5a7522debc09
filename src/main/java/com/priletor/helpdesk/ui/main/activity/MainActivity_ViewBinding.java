/*
 * Binds MainActivity's @BindView fields to the views found by id under a source view, and clears
 * them again on unbind. The constructor fills all ten fields at once. unbind may be called only
 * once; afterwards the activity's view fields are null, and code that touches them fails with
 * NullPointerException.
 */
package com.priletor.helpdesk.ui.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.FragmentContainerLayout;
import com.priletor.helpdesk.widget.PopupRadioButton;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.fonts.CustomTextView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        // Kept only so that unbind can reach the same activity; it is set to null there to mark
        // the bindings as cleared.
        this.target = target;

        // findRequiredViewAsType fails when the id is missing under source or the view has another
        // type; the quoted field description names the field in that error.
        target.mTabOne = Utils.findRequiredViewAsType(source, R.id.mainTab1, "field 'mTabOne'", PopupRadioButton.class);
        target.mTabTwo = Utils.findRequiredViewAsType(source, R.id.mainTab2, "field 'mTabTwo'", PopupRadioButton.class);
        target.mTabThree = Utils.findRequiredViewAsType(source, R.id.mainTab3, "field 'mTabThree'", PopupRadioButton.class);
        target.mTabRadioGroup = Utils.findRequiredViewAsType(source, R.id.mainTab, "field 'mTabRadioGroup'", RadioGroup.class);
        target.topBarView = Utils.findRequiredViewAsType(source, R.id.rl_topBar, "field 'topBarView'", TopBarView.class);
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", FragmentContainerLayout.class);
        target.mainTabConversationTv = Utils.findRequiredViewAsType(source, R.id.mainTab_conversation_tv, "field 'mainTabConversationTv'", CustomTextView.class);
        target.mainTabSessionWaitTv = Utils.findRequiredViewAsType(source, R.id.mainTab_session_wait_tv, "field 'mainTabSessionWaitTv'", CustomTextView.class);
        target.mainTabConversationRl = Utils.findRequiredViewAsType(source, R.id.mainTab_conversation_rl, "field 'mainTabConversationRl'", RelativeLayout.class);
        target.mainTabSessionWaitRl = Utils.findRequiredViewAsType(source, R.id.mainTab_session_wait_rl, "field 'mainTabSessionWaitRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws IllegalStateException, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        else {
            // Nulling every field drops the activity's references to the view tree. Any field
            // added to the constructor must also be cleared here.
            this.target = null;
            target.mTabOne = null;
            target.mTabTwo = null;
            target.mTabThree = null;
            target.mTabRadioGroup = null;
            target.topBarView = null;
            target.rlContainer = null;
            target.mainTabConversationTv = null;
            target.mainTabSessionWaitTv = null;
            target.mainTabConversationRl = null;
            target.mainTabSessionWaitRl = null;
        }
    }
}
