/*
 * Holds an image upload result: a status code and image info with a url, width and height. It does
 * not extend BaseResponse, so here info is an object and not a message string.
 */
package com.calravo.imlib.core.bean;

/**
 * 图片上传的响应：status 0 为成功，info 为上传后图片的地址和宽高；status 4 表示店铺 token 过期。
 */
public class FileUploadResponse {

    /**
     * Starts at -1 so that a result without a status counts as failed.
     */
    private int status = -1;
    private ImageInfo info;

    /** 上传成功并且返回了图片地址 */
    public boolean isDataLegal() {
        // Needs both status 0 and a non-empty url, so a success status with no url still gives
        // false. Width and height are not checked.
        return status == 0 && info != null && info.getUrl() != null && info.getUrl().length() > 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ImageInfo getInfo() {
        return info;
    }

    public void setInfo(ImageInfo info) {
        this.info = info;
    }

    public static class ImageInfo {

        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public String toString() {
            // For logging. For example, url a.png at 100 by 50 gives ImageInfo{url='a.png',
            // width=100, height=50}.
            return "ImageInfo{url='" + url + "', width=" + width + ", height=" + height + '}';
        }
    }
}
