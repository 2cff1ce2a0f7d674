// Stand-in for the Gensee live SDK (not served by any registry): a room user.
package com.gensee.routine;

public class UserInfo {
    private final long id;

    public UserInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
