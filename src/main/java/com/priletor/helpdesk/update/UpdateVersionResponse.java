/*
 * Holds the version-check reply: the base response wraps a VersionData, which holds an UpgradeInfo
 * describing the build on offer. hasData treats the reply as having data whenever the data object
 * is present, even if it holds no UpgradeInfo, so readers must still null-check getUpgradeInfo.
 * All three classes are Serializable with fixed serialVersionUIDs, so a serialized copy, such as
 * an Intent extra, reads back as long as those ids stay unchanged.
 */
package com.priletor.helpdesk.update;

import com.priletor.helpdesk.module.common.BaseData;
import com.priletor.helpdesk.module.common.BaseResponse;

import java.io.Serializable;

/**
 * 版本检查返回bean
 */
public class UpdateVersionResponse extends BaseResponse<UpdateVersionResponse.VersionData> implements Serializable {

    private static final long serialVersionUID = -2630553961460264413L;

    @Override
    public boolean hasData() {
        return getData() != null;
    }

    public static class VersionData extends BaseData implements Serializable {

        private static final long serialVersionUID = 5216340337592418862L;

        private UpgradeInfo upgradeInfo;

        public UpgradeInfo getUpgradeInfo() {
            return upgradeInfo;
        }

        public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
            this.upgradeInfo = upgradeInfo;
        }
    }

    public static class UpgradeInfo implements Serializable {

        private static final long serialVersionUID = -4713985740190931736L;

        /**
         * hasUpdate is taken from the reply as is; this class never compares version numbers
         * itself.
         */
        private boolean hasUpdate;
        private String version;
        /**
         * The size is kept as the server's string and is not parsed.
         */
        private String fileSize;
        private String updateLog;
        private String fileUrl;
        /**
         * The checksum is only carried here; nothing in this class checks it against a downloaded
         * file.
         */
        private String fileMd5;

        public boolean isHasUpdate() {
            return hasUpdate;
        }

        public void setHasUpdate(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public void setUpdateLog(String updateLog) {
            this.updateLog = updateLog;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }
    }
}
