/*
 * Keeps chat items in insertion order behind the inherited read-write lock. add and clear take the
 * write lock. snapshot takes the read lock and returns a copy, so callers can iterate without
 * holding the lock while other threads keep adding.
 */
package com.norvador.ksx.modules.live.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表
 */
public class ChatItemList extends LockHolder {
    private List<ChatItem> items;

    public ChatItemList() {
        super();
        items = new ArrayList<ChatItem>();
    }

    /**
     * 清除表
     */
    public void clear() {
        // Unlocking in finally releases the write lock even when clear throws.
        rwLock.writeLock().lock();
        try {
            if (items != null)
                items.clear();
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 添加项
     *
     * @param item
     */
    public void add(ChatItem item) {
        rwLock.writeLock().lock();
        try {
            items.add(item);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public List<ChatItem> snapshot() {
        rwLock.readLock().lock();
        try {
            // The copy is made while the read lock is held, so later adds or clears do not change
            // the returned list.
            return new ArrayList<ChatItem>(items);
        } finally {
            rwLock.readLock().unlock();
        }
    }
}
