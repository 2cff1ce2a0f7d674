/*
 * Gives each subclass instance its own ReentrantReadWriteLock, and an active flag that starts
 * true.
 */
package com.norvador.ksx.modules.live.chat;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 持有一个读写锁
 */
public abstract class LockHolder{
    protected ReentrantReadWriteLock rwLock;
    protected boolean active = true;

    protected LockHolder() {
        rwLock = new ReentrantReadWriteLock();
    }

}
