/*
 * Adds a data object holding string upload parameters to the common status fields, and checks that
 * those parameters include an upload address.
 */
package com.calravo.imlib.core.bean;

import java.util.Map;

/**
 * file/getToken 的响应：data.uploadModel 为图片上传参数，其中 imgUploadUrl 为上传地址。
 */
public class FileUploadParamResponse extends BaseResponse {

    private Data data;

    /** 上传参数中必须有上传地址 */
    public boolean isDataLegal() {
        // Each step guards the next against null. No data, no map, a missing imgUploadUrl entry or
        // an empty one all give false. The status is not checked here.
        return data != null && data.getUploadModel() != null
                && data.getUploadModel().get("imgUploadUrl") != null
                && data.getUploadModel().get("imgUploadUrl").length() > 0;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private Map<String, String> uploadModel;

        public Map<String, String> getUploadModel() {
            return uploadModel;
        }

        public void setUploadModel(Map<String, String> uploadModel) {
            this.uploadModel = uploadModel;
        }
    }
}
