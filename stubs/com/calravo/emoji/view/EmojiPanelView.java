/*
 * Stand-in for the maker's emoji library (not to be had): a grid of Unicode emoji faces. Tapping
 * one inserts it into the bound input at the cursor; the last cell deletes the character before it.
 */
package com.calravo.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.calravo.emoji.bean.BigEmojiconEntity;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanelView extends GridView {

    public interface OnBigEmojiClickListener {
        void onBigEmojiClick(BigEmojiconEntity emojicon);
    }

    private static final String DELETE = "\u232B";

    private OnBigEmojiClickListener bigEmojiClickListener;

    public EmojiPanelView(Context context) {
        this(context, null);
    }

    public EmojiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(8);
        setGravity(Gravity.CENTER);
        List<String> emojis = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F637; codePoint++) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        emojis.add(DELETE);
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emojis));
    }

    public void bindEditText(final EmojiEditText editText, OnBigEmojiClickListener listener) {
        this.bigEmojiClickListener = listener;
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emoji = (String) parent.getItemAtPosition(position);
                if (DELETE.equals(emoji)) {
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                }
            }
        });
    }
}
