/*
 * Implements both the TextureView surface listener and the DWLive live-event listener with empty
 * bodies. As a result every stream, chat, broadcast, questionnaire, lottery, vote, roll-call and
 * Q&A event is ignored. The only behavior is that onSurfaceTextureDestroyed returns false. The
 * class is public and its methods are not final, so a subclass can override just the callbacks it
 * needs.
 */
package com.norvador.ksx.modules.live;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveListener implements TextureView.SurfaceTextureListener, DWLiveListener{
    @Override
    public void onKickOut(int i) {

    }

    @Override
    public void onLiveStatus(DWLive.PlayStatus playStatus) {

    }

    @Override
    public void onSwitchSource(String s) {

    }

    @Override
    public void onLivePlayedTime(int i) {

    }

    @Override
    public void onLivePlayedTimeException(Exception e) {

    }

    /**
     * SDK exceptions are swallowed here, as are played-time errors in onLivePlayedTimeException;
     * nothing is logged or surfaced.
     */
    @Override
    public void onException(DWLiveException e) {

    }

    @Override
    public void isPlayedBack(boolean b) {

    }

    /**
     * Receives the new surface and its width and height, but attaches nothing to it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Under the TextureView contract, returning false means TextureView does not release the
        // SurfaceTexture itself when it is destroyed; releasing it is left to the listener's side.
        return false;
    }

    /**
     * Called for each frame drawn into the texture; the empty body adds no per-frame work.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * History chat and history broadcasts are dropped here, along with the live chat callbacks
     * that follow.
     */
    @Override
    public void onHistoryChatMessage(ArrayList<ChatMessage> arrayList) {

    }

    @Override
    public void onPublicChatMessage(ChatMessage chatMessage) {

    }

    @Override
    public void onPrivateChat(PrivateChatInfo privateChatInfo) {

    }

    @Override
    public void onPrivateChatSelf(PrivateChatInfo privateChatInfo) {

    }

    @Override
    public void onPrivateQuestionChatMessage(ChatMessage chatMessage) {

    }

    @Override
    public void onPrivateAnswerChatMessage(ChatMessage chatMessage) {

    }

    @Override
    public void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> arrayList) {

    }

    @Override
    public void onBroadcastMsg(String s) {

    }

    @Override
    public void onExeternalQuestionnairePublish(String s, String s1) {

    }

    @Override
    public void onAnnouncement(boolean b, String s) {

    }

    @Override
    public void onUserCountMessage(int i) {

    }

    @Override
    public void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo) {

    }

    @Override
    public void onQuestionnaireStatis(QuestionnaireStatisInfo questionnaireStatisInfo) {

    }

    @Override
    public void onQuestionnaireStop(String s) {

    }

    @Override
    public void onStartLottery(String s) {

    }

    @Override
    public void onStopLottery(String s) {

    }

    @Override
    public void onLotteryResult(boolean b, String s, String s1, String s2) {

    }

    @Override
    public void onPageChange(String s, String s1, int i, int i1) {

    }

    @Override
    public void onCustomMessage(String s) {

    }

    @Override
    public void onVoteStart(int i, int i1) {

    }

    @Override
    public void onVoteStop() {

    }

    @Override
    public void onVoteResult(JSONObject jsonObject) {

    }

    @Override
    public void onNotification(String s) {

    }

    /**
     * The initialization result code and quality list are discarded, so no quality is chosen from
     * here.
     */
    @Override
    public void onInitFinished(int i, List<QualityInfo> list) {

    }

    @Override
    public void onInformation(String s) {

    }

    @Override
    public void onPublishQuestion(String s) {

    }

    @Override
    public void onQuestion(Question question) {

    }

    @Override
    public void onAnswer(Answer answer) {

    }

    @Override
    public void onRollCall(int i) {

    }

    @Override
    public void onBanStream(String s) {

    }

    @Override
    public void onUnbanStream() {

    }

    @Override
    public void onSilenceUserChatMessage(ChatMessage chatMessage) {

    }

    /**
     * End-of-stream, ban and unban notices are ignored.
     */
    @Override
    public void onStreamEnd(boolean b) {

    }

    @Override
    public void onStatisticsParams(Map<String, String> map) {

    }

    @Override
    public void onSwitchVideoDoc(boolean b) {

    }
}
