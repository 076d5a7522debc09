/*
 * Drives the chat screen's invite-to-rate flow under Robolectric against the helpdesk test server.
 * The menu helper taps the top-bar icon, finds the popup through the application shadow and taps
 * one entry, and each test then works the rating dialog that entry opens. The first test confirms
 * twice and expects a success toast, then a refusal toast, then checks what the customer received
 * and that cancel closes the dialog. The second test stops the server before confirming and
 * expects a loading dialog that gives way to a failure toast.
 */
package com.priletor.helpdesk.ui.chat;

import android.app.Dialog;
import android.widget.PopupWindow;

import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.protocol.Body;
import com.priletor.helpdesk.R;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.customer;
import static com.priletor.helpdesk.TestHelper.heard;
import static com.priletor.helpdesk.TestHelper.openChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11, and the chat's menu, which the transfer and order tests start from. */
@RunWith(RobolectricTestRunner.class)
public class InviteRatingTest {

    /** Taps the chat's top-bar "more" icon and then the menu entry. */
    public static void menu(HelpDeskChatActivity chat, int entry) {
        // The popup is looked up afterwards as the latest one the application created, so the tap
        // must come first; the isShowing check fails if that latest popup is not on screen.
        chat.topBarView.getRightImageView().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
    }

    @Test
    public void confirmingTheDialogInvitesTheCustomerAndASecondInvitationIsRefused() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        // Both passes take the same confirm path, so the test requires the first invitation to
        // succeed and a second one in the same chat to be refused.
        for (String toast : new String[]{"发送邀评成功啦~", "已经邀请过评价了"}) {
            menu(chat, R.id.rl_invite_evaluate_container);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Finding rating_bar shows that the latest dialog is the rating dialog and not some
            // other one.
            assertTrue(dialog.isShowing() && dialog.findViewById(R.id.rating_bar) != null);
            dialog.findViewById(R.id.confirm_evaluate_tv).performClick();
            assertTrue(!dialog.isShowing());
            // The toast follows a server round trip, so the test polls; the lambda captures the
            // text expected in this pass.
            await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // Once the toast has appeared, no newer dialog, such as a loading one, may still be
            // showing.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        }
        // The customer side must have received the invitation text, and its format must equal the
        // MARK_CUSTOMER type's value.
        Body.Message m = heard(customer, "请对本次服务进行评价");
        assertEquals(Type.MARK_CUSTOMER.getValue(), m.getChatMsg().getMsgFormat());

        // A third opening only checks that cancel closes the dialog without sending anything the
        // test waits for.
        menu(chat, R.id.rl_invite_evaluate_container);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_evaluate_tv).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anInvitationTheServerNeverAnswersSaysItFailed() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        menu(chat, R.id.rl_invite_evaluate_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server stops after the dialog is already up, so the dialog exists but the confirm
        // request cannot be answered.
        HelpdeskServer.stop();
        dialog.findViewById(R.id.confirm_evaluate_tv).performClick();
        // Confirming shows a new loading dialog, which is now the latest dialog and must differ
        // from the rating dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != dialog && loading.isShowing());
        await(() -> "发送邀评失败".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed once the failure is reported.
        assertTrue(!loading.isShowing());
    }
}
