/*
 * Response wrapper for file uploads that always reports no business data, whatever payload it
 * holds.
 */
package com.priletor.helpdesk.module.file;

import com.priletor.helpdesk.module.common.BaseResponse;

public class UploadFileResponse extends BaseResponse<UploadFileData> {
    @Override
    public boolean hasData() {
        return false;
    }
}
