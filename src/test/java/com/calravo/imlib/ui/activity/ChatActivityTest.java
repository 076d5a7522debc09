/*
 * Tests for sending images from the chat screen and showing them. Photos come from the picker or
 * the camera and are compressed, uploaded and sent, and tapping one opens it full size. An image
 * whose file is missing fails and is resent from its status icon, and a recycled row must not open
 * an earlier row's image. The helpers write PNG files, wait for the customer's next image packet,
 * and find the last row and the last message in the open chat.
 */
package com.calravo.imlib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.protocol.Body;
import com.calravo.imlib.ui.adapter.ChatAdapter;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.photopicker.activity.PhotoPickerActivity;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.priletor.helpdesk.TestHelper.app;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.customer;
import static com.priletor.helpdesk.TestHelper.laidOut;
import static com.priletor.helpdesk.TestHelper.openChat;
import static com.priletor.helpdesk.ui.chat.HelpDeskChatActivityTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images in the chat (J9). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Writes a blank ARGB bitmap of the given size as a PNG at quality 100 and returns the same
     * file, so calls can be nested inside a path.
     */
    private static File png(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The image message the customer gets next: its URL on the server and its size. */
    private static Body.Message image() throws Exception {
        Body.Message[] m = {null};
        // The customer's packets are polled until one has chat format 1. The assignment inside the
        // predicate keeps that packet for the checks below.
        await(() -> (m[0] = customer.await(15, 20)) != null && m[0].getChatMsg().getMsgFormat() == 1);
        // A URL under the server's files/ path shows that the image was uploaded before its
        // message was sent.
        assertTrue(m[0].getChatMsg().getUrl().startsWith(HelpdeskServer.baseUrl() + "files/"));
        return m[0];
    }

    private static View lastRow(Activity chat) {
        // The list is laid out first, so a view holder exists for the last adapter position.
        return laidOut(chat.findViewById(R.id.chat_list)).findViewHolderForAdapterPosition(messages(chat).size() - 1).itemView;
    }

    private static ImageMessage last(Activity chat) {
        return (ImageMessage) messages(chat).get(messages(chat).size() - 1);
    }

    @Test
    public void pickedPhotosAndTheCameraPictureAreCompressedUploadedSentAndOpenBig() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        chat.findViewById(R.id.imageRichIcon).performClick();
        // The image icon must start PhotoPickerActivity for a result with request code 233, and
        // the same intent is answered below.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(233, picker.requestCode);
        File photo = png(new File(app().getFilesDir(), "a.png"), 2560, 1000);
        // The picker's answer lists the chosen paths under SELECTED_PHOTOS, here the one 2560 by
        // 1000 file.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        JSONObject size = JSON.parseObject(image().getChatMsg().getProperty());
        // The 2560 by 1000 photo arrives as 1280 by 500, so it was scaled down with its 2.56
        // aspect ratio kept.
        assertEquals(1280, size.getIntValue("width"));
        assertEquals(500, size.getIntValue("height"));
        // The last item in the chat list is the image just sent, and the wait is for its own
        // status.
        ImageMessage sent = last(chat);
        await(() -> sent.getSendStatus() == Status.SUCCESS);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.cameraRichIcon).performClick();
        // The camera icon must start ACTION_IMAGE_CAPTURE with request code 119.
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(119, camera.requestCode);
        // The picture is written to the path given in EXTRA_OUTPUT, as a camera app would, so the
        // result carries no data.
        png(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 200);
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        image();
        await(() -> last(chat).getSendStatus() == Status.SUCCESS);

        // Clicking the camera picture in the last row must open ShowBigImageActivity with an
        // image_url extra.
        View row = lastRow(chat);
        row.findViewById(R.id.iv_send_picture).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertNotNull(big.getStringExtra("image_url"));
    }

    @Test
    public void aMissingFileFailsItsSendAndItsIconResendsIt() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        // Only the path exists at this point, so the picked photo points at a file that is
        // missing.
        File photo = new File(app().getFilesDir(), "later.png");
        chat.findViewById(R.id.imageRichIcon).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        ImageMessage failed = last(chat);
        // The send fails because the file is missing, and the row then shows its status icon.
        await(() -> failed.getSendStatus() == Status.FAIL);
        View row = lastRow(chat);
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_status).getVisibility());

        // The file is written before the status icon is clicked, so the resend can read it.
        png(photo, 40, 30);
        row.findViewById(R.id.msg_status).performClick();
        image();
        await(() -> failed.getSendStatus() == Status.SUCCESS);
        // A frequency of 1 shows that the resend reused the failed item and did not add a second
        // copy to the chat.
        assertEquals(1, Collections.frequency(messages(chat), failed));
    }

    @Test
    public void aRowReusedForAnImageWithNoPictureOpensNoEarlierImage() {
        // A plain activity hosts the adapter, so the check does not depend on the chat screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // shown has a remote URL but no local Uri, while bare has neither, and both are set as
        // sent successfully.
        ImageMessage shown = ImageMessage.createImage("http://127.0.0.1/a.png");
        shown.setLocalUri(null);
        ImageMessage bare = new ImageMessage();
        for (ImageMessage m : new ImageMessage[]{shown, bare}) {
            m.setDirection(Direction.SEND);
            m.setSendStatus(Status.SUCCESS);
        }
        ChatAdapter adapter = new ChatAdapter(activity);
        adapter.setMessages(new ArrayList<>(Arrays.asList(shown, bare)));
        // One holder is bound to shown and then to bare, as a recycled row would be, and clicking
        // its picture must then start no activity.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.iv_send_picture).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
