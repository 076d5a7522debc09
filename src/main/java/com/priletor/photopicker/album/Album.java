/*
 * Holds one photo album: bucket id, display name, cover path, timestamp and an ordered list of
 * PhotoItems. Equality needs non-empty bucket ids on both albums, and then both the ids and the
 * names must match. hashCode is based on the id when there is one and otherwise on the name.
 */
package com.priletor.photopicker.album;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Album {

    private String bucketId;
    private String name;
    private String coverPath;
    private long timestamp;
    private List<PhotoItem> photos = new ArrayList<>();

    /**
     * Two albums whose bucket ids are both empty count as equal only when they are the same
     * instance. Matching ids with different names are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof Album) {
            Album that = (Album) o;
            boolean hasBucketId = !TextUtils.isEmpty(bucketId);
            boolean thatHasBucketId = !TextUtils.isEmpty(that.bucketId);
            if (hasBucketId && thatHasBucketId) {
                if (TextUtils.equals(bucketId, that.bucketId)) {
                    return TextUtils.equals(name, that.name);
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: bucket id "b" with name "n" hashes to 31 * "b".hashCode() + "n".hashCode(). An
        // album with neither field hashes to 0.
        int result;
        if (TextUtils.isEmpty(bucketId)) {
            result = TextUtils.isEmpty(name) ? 0 : name.hashCode();
        } else {
            result = bucketId.hashCode();
            if (!TextUtils.isEmpty(name)) result = 31 * result + name.hashCode();
        }
        return result;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
    }

    /**
     * Copies the item paths into a new list in album order. Changes to it do not reach the album's
     * list.
     */
    public List<String> getPhotoPaths() {
        List<String> result = new ArrayList<>(photos.size());
        for (PhotoItem photo : photos) {
            result.add(photo.getPath());
        }
        return result;
    }

    public void addPhoto(int imageId, String path) {
        photos.add(new PhotoItem(imageId, path));
    }

}
