package io.society.ui.conversation.db;

import app.chat2.ChatDao;


import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.room.RoomDatabase;

public abstract class ChatMessageDatabase extends RoomDatabase {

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
            // RoomDatabase.close takes the close lock, stops invalidation tracking and then closes
            // the helper.
            close();
        }
    }
}
