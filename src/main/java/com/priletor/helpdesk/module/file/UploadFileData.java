/*
 * Upload result payload that adds nothing to BaseData's next-page query.
 */
package com.priletor.helpdesk.module.file;

import com.priletor.helpdesk.module.common.BaseData;

public class UploadFileData extends BaseData {
}
