package com.priletor.helpdesk.module.common;

import java.util.Map;

public interface ResponseResult {

    /**
     * 服务器返回的状态，非HTTP状态
     *
     * @return 服务器返回的状态码
     */
    int getStatus();

    /**
     * 服务器返回的说明信息
     *
     * @return 服务器返回的信息
     */
    String getInfo();

    /**
     * Http响应是否成功
     *
     * @return true / false
     */
    boolean isSuccess();

    /**
     * 是否有data业务数据
     *
     * @return 按业务自己的逻辑来判断
     */
    boolean hasData();

    /**
     * 是否有下页
     * @return true / false
     */
    boolean hasNextPage();

    Map<String, String> getNextQuery();
}
