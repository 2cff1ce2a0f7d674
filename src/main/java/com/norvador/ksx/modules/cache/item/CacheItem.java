/*
 * A list entry for a multi-type adapter that always reports item type 0.
 */
package com.norvador.ksx.modules.cache.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CacheItem implements MultiItemEntity {


    @Override
    public int getItemType() {
        return 0;
    }


}
