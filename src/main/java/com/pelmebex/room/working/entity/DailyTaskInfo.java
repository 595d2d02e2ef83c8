package com.pelmebex.room.working.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An anchor's day: time online and the day's tasks.
 */
public class DailyTaskInfo implements Serializable {
    private int onlineSeconds;
    private List<TaskListInfo> taskInfo;

    public int getOnlineSeconds() {
        return onlineSeconds;
    }

    public List<TaskListInfo> getTaskInfo() {
        return taskInfo;
    }

    /**
     * One task: receiveState 1 received, 2 unfinished, 3 ready to claim; type identifies it when
     * claimed.
     */
    public static class TaskListInfo implements Serializable {
        private int type;
        private String title;
        private String subTitle;
        private int masonry;
        private int receiveState;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public int getMasonry() {
            return masonry;
        }

        public int getReceiveState() {
            return receiveState;
        }
    }
}
