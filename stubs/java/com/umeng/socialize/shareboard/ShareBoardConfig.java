// Stand-in for the Umeng share SDK (not served by any registry): share-board look options (unused).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }
}
