/*
 * Holds one mission's id, fixed at construction, along with its status and a cause text that
 * starts empty rather than null.
 */
package com.sdk.datasense.datasensesdk.playrecord;

/**
 * One mission begun; status is 0 begun, 1 completed, 2 failed.
 */
class SNSMissionItem {
    private String missionId;
    private int status = 0;
    private String cause = "";

    SNSMissionItem(String missionId) {
        this.missionId = missionId;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }
}
