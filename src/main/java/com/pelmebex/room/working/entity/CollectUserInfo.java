/*
 * AppUserInfo subtype that adds a nullable Integer activity level with its getter and setter.
 */
package com.pelmebex.room.working.entity;

public class CollectUserInfo extends AppUserInfo {
    //活跃度等级
    private Integer activeLocation;

    public Integer getActiveLocation() {
        return activeLocation;
    }

    public void setActiveLocation(Integer activeLocation) {
        this.activeLocation = activeLocation;
    }
}
