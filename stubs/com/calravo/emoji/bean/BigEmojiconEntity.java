/*
 * Stand-in for the maker's emoji library (not to be had): a big (sticker) emoji, sent by its icon URL.
 */
package com.calravo.emoji.bean;

public class BigEmojiconEntity {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }
}
