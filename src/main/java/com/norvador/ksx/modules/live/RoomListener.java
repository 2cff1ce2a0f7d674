/*
 * Lets the live module register one object wherever the room SDK asks for an IRoomCallBack or an
 * OnTaskRet. The methods share no state and need no call order, so it can be registered before or
 * after joining a room. Anything that reads a setting, context or service type through this class
 * gets null or the caller's own default back.
 */
package com.norvador.ksx.modules.live;

import android.content.Context;

import com.gensee.callback.IRoomCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.LiveInfo;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;

/**
 * Implements the room and task callbacks with empty bodies. Every event is ignored, and the query
 * methods return fixed values or the supplied default.
 */
public class RoomListener implements IRoomCallBack, OnTaskRet {
    @Override
    public void OnUpgradeNotify(String s) {

    }

    /**
     * Task results are dropped, so neither success nor failure reaches any other code through this
     * listener.
     */
    @Override
    public void onTaskRet(boolean b, int i, String s) {

    }

    @Override
    public void onInit(boolean b) {

    }

    @Override
    public void onJoin(boolean b) {

    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {

    }

    @Override
    public void onNetworkReport(byte level) {

    }

    @Override
    public void onNetworkBandwidth(int upload, int download) {

    }

    @Override
    public void onRoomUserJoin(UserInfo userInfo) {

    }

    @Override
    public void onRoomUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onRoomUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onRoomPublish(State state) {

    }

    /**
     * Join result and the isMe flag are not recorded, so nothing here tracks whether the local
     * user is in the room.
     */
    @Override
    public void onRoomJoin(int result, UserInfo userInfo, boolean isMe) {

    }

    @Override
    public void onRoomLeave(int result) {

    }

    @Override
    public void onRoomData(String data, long srcId) {

    }

    @Override
    public void onRoomRecord(State state) {

    }

    @Override
    public void onRoomReconnecting() {

    }

    @Override
    public void onRoomBroadcastMsg(String msg) {

    }

    @Override
    public void onRoomRollcall(int time) {

    }

    @Override
    public void onRoomRollcallAck(long userId) {

    }

    @Override
    public void onRoomHandup(long userId, String name) {

    }

    @Override
    public void onRoomHanddown(long userId) {

    }

    @Override
    public String onSettingQuery(String key) {

        // A null answer means no stored string is reported for any key, including keys just passed
        // to onSettingSet, because that method keeps nothing.
        return null;
    }

    @Override
    public void onSettingSet(String key, String value) {

    }

    @Override
    public int onSettingQuery(String key, int def) {
        // Returns def, so callers get back the default they supplied.
        return def;
    }

    @Override
    public void onSettingSet(String key, int value) {

    }

    @Override
    public void onLottery(byte type, String data) {

    }

    @Override
    public void onRoomLock(boolean isLock) {

    }

    @Override
    public void onRoomPhoneCallingStatus(String callId, int callin, int status) {

    }

    @Override
    public void onFreeMode(boolean isFree) {

    }

    @Override
    public void onRoomPhoneServiceStatus(boolean isOpen) {

    }

    @Override
    public Context onGetContext() {
        // No Context is supplied from this listener, so whatever asks for one here receives null.
        return null;
    }

    @Override
    public void onChatMode(int mode) {

    }

    @Override
    public ServiceType getServiceType() {
        // No ServiceType is chosen here; the query answers null.
        return null;
    }
}
