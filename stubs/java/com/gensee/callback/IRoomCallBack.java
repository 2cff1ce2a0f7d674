// Stand-in for the Gensee live SDK (not served by any registry): the room events (the members that the app's listener implements).
package com.gensee.callback;

import android.content.Context;

import com.gensee.common.ServiceType;
import com.gensee.entity.LiveInfo;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

public interface IRoomCallBack {
    void OnUpgradeNotify(String s);

    void onInit(boolean ret);

    void onJoin(boolean ret);

    void onLiveInfo(LiveInfo liveInfo);

    void onNetworkReport(byte level);

    void onNetworkBandwidth(int upload, int download);

    void onRoomUserJoin(UserInfo userInfo);

    void onRoomUserLeave(UserInfo userInfo);

    void onRoomUserUpdate(UserInfo userInfo);

    void onRoomPublish(State state);

    /** result 0 = joined. */
    void onRoomJoin(int result, UserInfo userInfo, boolean isMe);

    /** result 0 left, 1 kicked out, 2 expired, 3 ended. */
    void onRoomLeave(int result);

    void onRoomData(String data, long srcId);

    void onRoomRecord(State state);

    void onRoomReconnecting();

    void onRoomBroadcastMsg(String msg);

    void onRoomRollcall(int time);

    void onRoomRollcallAck(long userId);

    void onRoomHandup(long userId, String name);

    void onRoomHanddown(long userId);

    String onSettingQuery(String key);

    void onSettingSet(String key, String value);

    int onSettingQuery(String key, int def);

    void onSettingSet(String key, int value);

    void onLottery(byte type, String data);

    void onRoomLock(boolean isLock);

    void onRoomPhoneCallingStatus(String callId, int callin, int status);

    void onFreeMode(boolean isFree);

    void onRoomPhoneServiceStatus(boolean isOpen);

    Context onGetContext();

    void onChatMode(int mode);

    ServiceType getServiceType();
}
