// Stand-in for the CC (bokecc) live SDK (not served by any registry): the live-room events. All are empty by default, so a
// listener overrides only what it uses.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface DWLiveListener {
    default void onKickOut(int type) {}
    default void onLiveStatus(DWLive.PlayStatus status) {}
    default void onSwitchSource(String source) {}
    default void onLivePlayedTime(int seconds) {}
    default void onLivePlayedTimeException(Exception e) {}
    default void onException(DWLiveException e) {}
    default void isPlayedBack(boolean playedBack) {}
    default void onHistoryChatMessage(ArrayList<ChatMessage> messages) {}
    default void onPublicChatMessage(ChatMessage message) {}
    default void onPrivateChat(PrivateChatInfo info) {}
    default void onPrivateChatSelf(PrivateChatInfo info) {}
    default void onPrivateQuestionChatMessage(ChatMessage message) {}
    default void onPrivateAnswerChatMessage(ChatMessage message) {}
    default void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> messages) {}
    default void onBroadcastMsg(String msg) {}
    default void onExeternalQuestionnairePublish(String title, String url) {}
    default void onAnnouncement(boolean removed, String announcement) {}
    default void onUserCountMessage(int count) {}
    default void onQuestionnairePublish(QuestionnaireInfo info) {}
    default void onQuestionnaireStatis(QuestionnaireStatisInfo info) {}
    default void onQuestionnaireStop(String id) {}
    default void onStartLottery(String id) {}
    default void onStopLottery(String id) {}
    default void onLotteryResult(boolean won, String code, String id, String winner) {}
    default void onPageChange(String docId, String docName, int pageIndex, int pageCount) {}
    default void onCustomMessage(String msg) {}
    default void onVoteStart(int count, int type) {}
    default void onVoteStop() {}
    default void onVoteResult(JSONObject result) {}
    default void onNotification(String msg) {}
    default void onInitFinished(int sourceCount, List<QualityInfo> qualities) {}
    default void onInformation(String msg) {}
    default void onPublishQuestion(String questionId) {}
    default void onQuestion(Question question) {}
    default void onAnswer(Answer answer) {}
    default void onRollCall(int duration) {}
    default void onBanStream(String reason) {}
    default void onUnbanStream() {}
    default void onSilenceUserChatMessage(ChatMessage message) {}
    default void onStreamEnd(boolean normal) {}
    default void onStatisticsParams(Map<String, String> params) {}
    default void onSwitchVideoDoc(boolean videoMain) {}
}
