package io.society.ui.conversation.db;

import app.chat2.ChatDao;

import java.util.concurrent.locks.Lock;

import kotlin.jvm.internal.DefaultConstructorMarker;

import room.AppDatabase;

public abstract class ChatMessageDatabase extends AppDatabase {

    public static volatile ChatMessageDatabase INSTANCE;
    public static final Companion Companion = new Companion(null);

    public abstract ChatDao chatMessageDao();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    // Drops the cached instance, then closes the database if it is open.
    public void closeDatabase() {
        // INSTANCE is cleared even when the database is already closed, and before the lock is
        // taken.
        INSTANCE = null;
        if (isOpen()) {
            // Closing happens under the write lock, and tracking stops before the helper is
            // closed.
            Lock write = this.rwLock.writeLock();
            write.lock();
            try {
                this.invalidationTracker.stopTracking();
                this.openHelper.close();
            } finally {
                write.unlock();
            }
        }
    }
}
