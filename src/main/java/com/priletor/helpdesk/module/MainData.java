/*
 * Data type for MainResponse that declares no fields of its own apart from its serialVersionUID.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseData;

public class MainData extends BaseData {

    private static final long serialVersionUID = 4945227061536984840L;
}
