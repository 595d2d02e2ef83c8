package com.zentafen.library.entity;

/**
 * Closes screens: (true) every screen; (name) the screen with that simple name; (true, name) every
 * screen but that one.
 */
public class ActivityFinish {
    private boolean finishAll;
    private String activityName;

    public ActivityFinish(boolean finishAll) {
        this.finishAll = finishAll;
    }

    public ActivityFinish(String activityName) {
        this.activityName = activityName;
    }

    public ActivityFinish(boolean finishAll, String activityName) {
        this.finishAll = finishAll;
        this.activityName = activityName;
    }

    /**
     * Whether the screen with this simple name is to close.
     */
    public boolean isFinish(String simpleName) {
        if (finishAll) {
            return activityName == null || !activityName.equals(simpleName);
        }
        return simpleName.equals(activityName);
    }
}
