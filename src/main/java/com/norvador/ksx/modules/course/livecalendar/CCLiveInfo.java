/*
 * Cacheable, serializable holder of four public strings: liveStartTime, playPass, id and userid.
 */
package com.norvador.ksx.modules.course.livecalendar;

import com.norvador.ksx.modules.cache.item.CacheItem;

import java.io.Serializable;

public class CCLiveInfo extends CacheItem implements Serializable {

    public String liveStartTime;

    public String playPass;

    public String id;

    public String userid;
}
