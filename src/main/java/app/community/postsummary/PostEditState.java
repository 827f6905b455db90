/*
 * A set of states for loading and saving a post's content, each one a nested subclass. Updated and
 * Loaded carry a map from chunk id to a completion flag. Progress takes a percent, Failed and
 * UpdateFailed carry an error code, and Failed can carry a message resource id instead. Idle
 * exposes one shared instance.
 */
package app.community.postsummary;

import app.message2.ChunkId;
import app.message2.ErrorCode;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PostEditState {
    /**
     * Every nested state calls this constructor with null; it does nothing beyond what the
     * no-argument one does.
     */
    public PostEditState(DefaultConstructorMarker marker) { }

    public PostEditState   () { }

    public static final class Updated extends PostEditState {
        public final HashMap<ChunkId, Boolean> completedMap;

        public Updated(final HashMap<ChunkId, Boolean> completedMap) {
            super(null);

            // A null map throws at once, with an exception naming completedMap.
            Intrinsics.checkNotNullParameter(completedMap, "completedMap");
            this.completedMap = completedMap;
        }
    }

    public static final class Progress extends PostEditState {
        public final int percent;

        public Progress(final int percent) {
            super(null);

            this.percent = percent;
        }
    }

    public static final class Loaded extends PostEditState {
        public final HashMap<ChunkId, Boolean> completedMap;

        public Loaded(final HashMap<ChunkId, Boolean> completedMap) {
            super(null);

            Intrinsics.checkNotNullParameter(completedMap, "completedMap");
            this.completedMap = completedMap;
        }
    }

    public static final class Idle extends PostEditState {
        /**
         * Idle holds no data, so one shared instance can serve every use.
         */
        public static final Idle INSTANCE = new Idle();
        public Idle() {
            super(null);
        }
    }

    public static final class Failed extends PostEditState {
        /** The cause of the failure, when it was created from an error code. */
        public ErrorCode error;

        public Failed(final ErrorCode error) {
            super(null);
            Intrinsics.checkNotNullParameter(error, "error");
            this.error = error;
        }

        /** The text of the failure (a string resource), as the post editor reports a media part that failed. */
        public int message;

        /**
         * Each Failed constructor fills only one field, so the other keeps its default: null for
         * error, 0 for message. A reader has to check which one is set.
         */
        public Failed(final int message) {
            super(null);
            this.message = message;
        }
    }

    /** The engine reported that the post's save failed, and why. */
    public static final class UpdateFailed extends PostEditState {
        public final ErrorCode reason;

        public UpdateFailed(final ErrorCode reason) {
            super(null);
            // Unlike Failed, no null check is made here, so reason may be null.
            this.reason = reason;
        }
    }

    public static final class Saving extends PostEditState {
        public Saving(final  int percent) { super(null); }
    }
}
