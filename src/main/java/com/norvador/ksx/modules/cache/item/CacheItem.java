package com.norvador.ksx.modules.cache.item;

import com.b.a.a.a.b.c;

public class CacheItem implements c {


    @Override
    public int getItemType() {
        return 0;
    }


}
