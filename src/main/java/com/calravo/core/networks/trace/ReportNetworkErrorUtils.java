package com.calravo.core.networks.trace;

import com.calravo.core.utils.log.LogUtils;

/**
 * Reports network errors (a response that could not be parsed). No collecting endpoint is known,
 * so a report is written to the log.
 */
public class ReportNetworkErrorUtils {

    private static final ReportNetworkErrorUtils INSTANCE = new ReportNetworkErrorUtils();

    public static ReportNetworkErrorUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @param upload send the report to a collector (none is known, so it is ignored)
     * @param print  write the report to the log
     */
    public void report(ReportNetworkErrorInfo info, boolean upload, boolean print) {
        if (info != null && print) {
            LogUtils.error("network_error", info.toString());
        }
    }

    public static class ReportNetworkErrorInfo {
        private String url;
        private int code;
        private String bodyString;
        private String message;
        private long sendRequestAtMillis;
        private long receiveResponseAtMillis;
        private long length;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setBodyString(String bodyString) {
            this.bodyString = bodyString;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSendRequestAtMillis(long sendRequestAtMillis) {
            this.sendRequestAtMillis = sendRequestAtMillis;
        }

        public void setReceiveResponseAtMillis(long receiveResponseAtMillis) {
            this.receiveResponseAtMillis = receiveResponseAtMillis;
        }

        public void setLength(long length) {
            this.length = length;
        }

        @Override
        public String toString() {
            return "url:" + url + ", code:" + code + ", message:" + message + ", length:" + length
                    + ", time:" + (receiveResponseAtMillis - sendRequestAtMillis) + "ms, body:" + bodyString;
        }
    }
}
