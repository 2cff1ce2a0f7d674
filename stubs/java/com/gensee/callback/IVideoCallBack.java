// Stand-in for the Gensee live SDK (not served by any registry): the video events.
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IVideoCallBack {
    void onVideoCameraClosed();

    void onVideoCameraOpened();

    void onVideoCameraAvailiable(boolean available);

    void onVideoLeave(long userId);

    void onVideoDataRender(long id, int width, int height, int version, float ra, byte[] yuv);

    void onVideoDisplay(UserInfo userInfo);

    void onVideoJoinConfirm(boolean isConfirm);

    void onVideoJoin(UserInfo userInfo);

    void onVideoUndisplay(long userId);

    void onVideoActived(UserInfo userInfo, boolean isActive);
}
