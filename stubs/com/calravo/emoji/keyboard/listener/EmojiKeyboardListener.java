/*
 * Stand-in for the maker's emoji library (not to be had): the soft-keyboard observer callback.
 */
package com.calravo.emoji.keyboard.listener;

public class EmojiKeyboardListener {

    public interface Callback {
        void onKeyboardStateChanged(boolean isActive);
    }
}
