/*
 * Tests how ChatAdapter handles a product card that has not been sent yet. The card is drawn with
 * a send button. Clicking the button must make exactly one call on the ChatActions,
 * sendMessageQuietly with the card itself, after which the same item is drawn as a sent item. A
 * proxy stands in for ChatActions and records each call and its first argument.
 */
package com.calravo.imlib.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.calravo.imlib.R;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.ui.chat.ChatActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    @Test
    public void pendingProductCardIsSentQuietlyThroughTheChatActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final Object[] sent = new Object[1];
        // The proxy implements each ChatActions method by recording its name and first argument,
        // returning false for boolean methods and null for the rest.
        ChatActions actions = (ChatActions) Proxy.newProxyInstance(ChatActions.class.getClassLoader(),
                new Class[]{ChatActions.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        sent[0] = args == null ? null : args[0];
                        return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        // The card has an empty content and product id 1.
        ProductMessage card = ProductMessage.create("");
        card.setProductId(1);
        List<MessageContent> messages = new ArrayList<>();
        messages.add(card);
        ChatAdapter adapter = new ChatAdapter(activity);
        adapter.setMessages(messages);
        adapter.setChatActions(actions);

        // Type 13 is the pending card that the send button belongs to.
        assertEquals(13, adapter.getItemViewType(0));
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.send_button).performClick();

        // Exactly one call is expected, so the click did nothing through the actions except the
        // quiet send.
        assertEquals("[sendMessageQuietly]", calls.toString());
        assertSame(card, sent[0]);
        // Once sent, the card is drawn as a sent item (with its status) instead of the pending card.
        assertEquals(5, adapter.getItemViewType(0));
    }
}
