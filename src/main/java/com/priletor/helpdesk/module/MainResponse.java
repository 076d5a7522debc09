package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseResponse;

/**
 * Response typed on MainData whose hasData returns false whatever data it holds.
 */
public class MainResponse extends BaseResponse<MainData> {

    private static final long serialVersionUID = 5590766711995592777L;

    @Override
    public boolean hasData() {
        return false;
    }
}
