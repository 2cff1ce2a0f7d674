/*
 * Serializable plain holder of five public string fields describing a replay; it has no behavior.
 */
package com.norvador.ksx.modules.course.livecalendar;

import java.io.Serializable;

public class CCReplayInfo implements Serializable {

    //回放Id
    public String recordVideoId;

    //直播间id
    public String liveId;

    public String id;

    //user id
    public String userid;

    //查看回放的密码
    public String viewPass;
}
