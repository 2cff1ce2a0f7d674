// Stand-in for the Gensee live SDK (not served by any registry): a replay's details.
package com.gensee.entity;

public class VodObject {
    private final String vodId;
    private final long startTime;

    public VodObject(String vodId, long startTime) {
        this.vodId = vodId;
        this.startTime = startTime;
    }

    public String getVodId() {
        return vodId;
    }

    /** Start of the recorded class, in ms. */
    public long getStartTime() {
        return startTime;
    }
}
