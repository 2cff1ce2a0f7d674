/*
 * Feeds decoded video frames into a GSVideoView and switches which user's video the SDK displays.
 * setSdk, setTaskRet and setVideoView must be called before frames or activation events arrive,
 * because onVideoDataRender and onVideoActived use those fields directly. The first rendered frame
 * clears the view's background once. displayedId holds the one user being shown, and the result of
 * each display request is passed on to the registered OnTaskRet.
 */
package com.norvador.ksx.modules.live;

import com.gensee.callback.IVideoCallBack;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSVideoView;

import java.lang.ref.SoftReference;

public class VideoCallback implements IVideoCallBack {
    private RtSdk sdk;
    /**
     * Held through a soft reference, so this class does not keep the OnTaskRet strongly reachable.
     */
    private SoftReference<OnTaskRet> taskRetRef;

    /** 视频播放控件 */
    private GSVideoView videoView;

    /** 当前正在观看的人员信息，如果为0则没有任何人观看 */
    protected long displayedId = 0;

    /** 背景图隐藏成功时只响应一次*/
    private boolean firstFrame = true;

    public VideoCallback() {

    }

    public void setSdk(RtSdk sdk) {
        this.sdk = sdk;
    }

    public void setTaskRet(OnTaskRet taskRet) {
        this.taskRetRef = new SoftReference(taskRet);
    }

    public void setVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoCameraClosed() {
    }

    @Override
    public void onVideoCameraOpened() {

    }

    @Override
    public void onVideoCameraAvailiable(boolean b) {

    }


    @Override
    public void onVideoLeave(long userId) {
    }

    @Override
    public void onVideoDataRender(long id, int width, int height, int version, float ra, byte[] yuv) {
        if (firstFrame) {
            // post queues the background removal on the view's own message queue rather than
            // changing the view from the render callback.
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    videoView.setBackground(null);
                }
            });
            firstFrame = false;
        }

        // frames carrying this id (0x7F00000000000000) are not drawn into the view
        if (9151314442816847872L != id) {
            videoView.onReceiveFrame(yuv, width, height);
        }
    }

    @Override
    public void onVideoDisplay(UserInfo userInfo) {

    }

    @Override
    public void onVideoJoinConfirm(boolean isConfirm) {

    }

    @Override
    public void onVideoJoin(UserInfo userInfo) {

    }

    @Override
    public void onVideoUndisplay(long userId) {
    }

    @Override
    public void onVideoActived(final UserInfo userInfo, boolean isActive) {
        if (null == userInfo) {
            return;
        }

        long userid = userInfo.getId();
        if (isActive) {
            // Only one user is shown at a time. For example, if displayedId is 5 and user 7
            // becomes active, user 5 is undisplayed, displayedId becomes 7 and displayVideo(7) is
            // requested.
            if (0 != displayedId) {
                sdk.unDisplayVideo(displayedId, null);
            }
            displayedId = userid;
            sdk.displayVideo(displayedId, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean ret, int errId, String content) {
                    // Forwards the display outcome unchanged to whichever OnTaskRet was set by
                    // setTaskRet.
                    taskRetRef.get().onTaskRet(ret, errId, content);
                }
            });
        } else {
            // displayedId is reset only when the user leaving is the one shown; unDisplayVideo is
            // still called for that user in every case.
            if (userid == displayedId) {
                displayedId = 0;
            }
            sdk.unDisplayVideo(userid, null);
        }
    }
}
