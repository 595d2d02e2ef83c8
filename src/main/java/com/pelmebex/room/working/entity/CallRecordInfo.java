/*
 * Call history entry: AppUserInfo plus a duration, a start time kept as text, and a nested
 * CallUserInfo for the other party. The three added fields are plain getter and setter state, and
 * parceling goes through the methods inherited from AppUserInfo.
 */
package com.pelmebex.room.working.entity;

public class CallRecordInfo extends AppUserInfo {
    //通话时长
    private int durationTime;
    //开始时间
    private String startTime;
    //用户信息
    private CallUserInfo userInfo;

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public CallUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CallUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * A non-static inner class, so each CallUserInfo needs an enclosing CallRecordInfo instance to
     * be created.
     */
    public class CallUserInfo extends AppUserInfo {
        //活跃度等级
        private Integer activeLocation;

        public Integer getActiveLocation() {
            return activeLocation;
        }

        public void setActiveLocation(Integer activeLocation) {
            this.activeLocation = activeLocation;
        }
    }
}
