// Stand-in for BaseRecyclerViewAdapterHelper's entity.MultiItemEntity (com.chad.library, not served by any registry).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
