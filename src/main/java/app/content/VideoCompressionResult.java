/*
 * Closed set of states a video compression can report: idle, an error with a message, a progress
 * percent, or a queued position.
 */
package app.content;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class VideoCompressionResult {
    public static final class Idle extends VideoCompressionResult {

        /**
         * Shared instance; Idle carries no data.
         */
        public final static Idle INSTANCE = new Idle();

        public Idle() {
            super(null);
        }
    }

    public static final class Error extends VideoCompressionResult {
        public final String message;

        public Error(final String error) {
            super(null);

            // A null message is rejected here.
            Intrinsics.checkNotNullParameter(error, "error");
            this.message = error;
        }
    }

    public static final class Progress extends VideoCompressionResult {
        public final int percent;

        public Progress(final int progress) {
            super(null);
            this.percent = progress;
        }
    }

    public static final class Queued extends VideoCompressionResult {
        public final int position;

        public Queued(final int position) {
            super(null);
            this.position = position;
        }
    }

    public VideoCompressionResult() {}

    /**
     * Marker-taking constructor that subclasses call with null; it just delegates to the
     * no-argument one.
     */
    public VideoCompressionResult(final DefaultConstructorMarker unused) {
        this();
    }
}
