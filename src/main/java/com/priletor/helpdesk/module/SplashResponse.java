/*
 * Response typed on the nested SplashData, which declares no fields of its own. hasData returns
 * false whatever was received.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseData;
import com.priletor.helpdesk.module.common.BaseResponse;

public class SplashResponse extends BaseResponse<SplashResponse.SplashData> {

    private static final long serialVersionUID = -6994628177593814524L;

    @Override
    public boolean hasData() {
        return false;
    }

    public static class SplashData extends BaseData {

        private static final long serialVersionUID = 4373596979009060923L;
    }
}
