/*
 * Reports mission progress and item gains and uses to the analytics service. Each public method
 * logs its own name and fills a map with the account id from the SNSDataSenseSession singleton
 * plus the event fields. It then passes that map to SNSConnection.connect with the matching API
 * address from SNSDataSenseAPIManager. onBegin also records the mission in an in-memory list that
 * updateMission searches by id. obtain and onUse replace the held SNSConsumeItem with a fresh one
 * before sending.
 */
package com.sdk.datasense.datasensesdk.playrecord;

import com.sdk.datasense.datasensesdk.SNSConnection;
import com.sdk.datasense.datasensesdk.SNSDataSenseAPIManager;
import com.sdk.datasense.datasensesdk.SNSDataSenseSession;
import com.sdk.datasense.datasensesdk.tools.LogManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SNSPlayRecordController {

    /**
     * Appended to on each onBegin, with a repeated mission id added again rather than merged;
     * nothing in this class removes entries, so it grows for the controller's lifetime.
     */
    private ArrayList<SNSMissionItem> missionItems;

    private SNSConsumeItem consumeItem;

    public SNSPlayRecordController() {
        this.missionItems =  new ArrayList<>();
    }

    private void initCounsumeItem() {
        this.consumeItem = new SNSConsumeItem();
    }

    private void addMission(String missionId) {
        this.missionItems.add(new SNSMissionItem(missionId));
    }

    /**
     * Marks every entry with a matching id as failed (2) and stores the cause, so duplicates from
     * repeated onBegin calls all change; a null missionId throws NullPointerException because
     * equals is called on it.
     */
    private void updateMission(String missionId, String cause) {
        for (SNSMissionItem missionItem : missionItems) {
            if (missionId.equals(missionItem.getMissionId())) {
                missionItem.setStatus(2);
                missionItem.setCause(cause);
            }
        }
    }

    /**
     * Same matching as the two-argument form, but sets status 1 and leaves the cause as it was.
     */
    private void updateMission(String missionId) {
        for (SNSMissionItem missionItem : missionItems) {
            if (missionId.equals(missionItem.getMissionId())) {
                missionItem.setStatus(1);
            }
        }
    }

    /**
     * 关卡开始时使用
     */
    public void onBegin(String missionId) {
        LogManager.printLog("onBegin()");

        addMission(missionId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("AccountID", SNSDataSenseSession.getInstance().
                getmSNSAccountItem().getAccountId());
        map.put("MissionID", missionId);
        // Mission status codes sent: 0 on begin, 1 on completion, 2 on failure, with Cause left
        // empty except on failure.
        map.put("Status", 0);
        map.put("Cause", "");
        SNSConnection.connect(SNSDataSenseAPIManager.MissionsAPI(), map);
    }

    /**
     * 关卡完成时使用
     */
    public void onCompleted(String missionId) {
        LogManager.printLog("onCompleted()");
        HashMap<String, Object> map = new HashMap<>();
        map.put("AccountID",
                SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        map.put("MissionID", missionId);
        map.put("Status", 1);
        map.put("Cause", "");
        SNSConnection.connect(SNSDataSenseAPIManager.MissionsAPI(), map);
    }

    /**
     * 关卡失败时使用
     *
     * @param missionId 任务ID
     * @param cause     任务失败的错误码
     */
    public void onFailed(String missionId, String cause) {
        LogManager.printLog("onFailed()");
        HashMap<String, Object> map = new HashMap<>();
        map.put("AccountID",
                SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        map.put("MissionID", missionId);
        map.put("Status", 2);
        map.put("Cause", cause);
        SNSConnection.connect(SNSDataSenseAPIManager.MissionsAPI(), map);
    }

    /**
     * 当玩家获得道具时使用，
     *
     * @param item       获得何种道具，与goldflow中的item参数一致
     * @param itemNumber 所得获的道具数量
     * @param cause      获的道具的来源，分别填入GoldFlow、上架、活动、任务
     *                   当cause为任务时，item则为任务ID，当cause为GoldFlow时，item为商品代码。
     */
    public void obtain(String item, int itemNumber, String cause) {
        LogManager.printLog("obtain()");
        initCounsumeItem();
        HashMap<String, Object> map = new HashMap<>();
        map.put("AccountID",
                SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        map.put("Item", item);
        // The map holds Objects, so ItemNumber goes as an Integer rather than a string, unlike the
        // coin-flow maps.
        map.put("ItemNumber", itemNumber);
        map.put("Cause", cause);
        SNSConnection.connect(SNSDataSenseAPIManager.ItemAcquisitionsAPI(), map);
    }

    /**
     * 当消耗道具时使用，cause为消耗道具的理由。
     *
     * @param item       使用道具
     * @param itemNumber 使用了多少道具
     * @param cause      使用道具的原因,分别填入：过关、买上架、买实体旋转、失败重生
     */
    public void onUse(String item, int itemNumber, String cause) {
        LogManager.printLog("onUse()");
        initCounsumeItem();
        HashMap<String, Object> map = new HashMap<>();
        map.put("AccountID",
                SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        map.put("Item", item);
        map.put("ItemNumber", itemNumber);
        map.put("Cause", cause);
        SNSConnection.connect(SNSDataSenseAPIManager.ItemConsumptionsAPI(), map);
    }
}
