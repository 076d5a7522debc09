/*
 * Holds quick-reply phrases as a list of groups. Each group has a name, a numeric id and its own
 * list of phrase entries. The nesting runs from result to each group's quickReplyModelList. All
 * three classes are plain Serializable beans whose getters return the stored lists as they are.
 */
package com.priletor.helpdesk.ui.chat.quickreply.bean;

import com.priletor.helpdesk.module.common.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * 常用语数据: 按分组排列的快捷回复
 */
public class QuickReplyData extends BaseData implements Serializable {

    private static final long serialVersionUID = 2716393474102856402L;

    /**
     * Null until set, because no empty list is supplied, so check it before iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * 一个常用语分组
     */
    public static class ResultBean implements Serializable {

        private static final long serialVersionUID = -3526107470880233717L;

        private String groupName;
        private int groupId;
        /**
         * Like result, this list is null until set and keeps the order in which it was stored.
         */
        private List<QuickReplyModelListBean> quickReplyModelList;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public List<QuickReplyModelListBean> getQuickReplyModelList() {
            return quickReplyModelList;
        }

        public void setQuickReplyModelList(List<QuickReplyModelListBean> quickReplyModelList) {
            this.quickReplyModelList = quickReplyModelList;
        }

        /**
         * 一条常用语
         */
        public static class QuickReplyModelListBean implements Serializable {

            private static final long serialVersionUID = 8801365924426611391L;

            private String text;
            /**
             * Each entry also carries a groupId of its own, and nothing here keeps it equal to the
             * enclosing ResultBean's groupId.
             */
            private int groupId;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getGroupId() {
                return groupId;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }
        }
    }
}
