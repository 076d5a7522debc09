/*
 * Pairs an integer position with a photo path. Equality and the hash code use only the position,
 * so two items with the same position are equal whatever their paths.
 */
package com.priletor.photopicker.album;

public class PhotoItem {

    private int position;
    private String path;

    public PhotoItem(int position, String path) {
        this.position = position;
        this.path = path;
    }

    /**
     * Leaves position at 0 and path null.
     */
    public PhotoItem() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof PhotoItem)) {
            return false;
        } else {
            PhotoItem that = (PhotoItem) o;
            return position == that.position;
        }
    }

    @Override
    public int hashCode() {
        return position;
    }

    public String getPath() {
        return path;
    }
}
