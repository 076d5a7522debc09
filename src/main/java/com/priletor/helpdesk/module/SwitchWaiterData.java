/*
 * Holds the result of a transfer to another agent; it adds no fields to BaseData.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseData;

import java.io.Serializable;

/**
 * @description 转接客服结果数据
 **/
public class SwitchWaiterData extends BaseData implements Serializable {

    private static final long serialVersionUID = 3590347746307744415L;
}
