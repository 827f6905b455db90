package app.action;

import kotlin.jvm.internal.f_2;

/**
 * Result of an operation: Pending, Success with an int code, or Failure with an exception.
 */
public abstract class Outcome {

    public static final class Pending extends Outcome {
        /**
         * Protected on a final class, so only code in app.action can create it.
         */
        protected Pending() {
            super((f_2) null);
        }
    }

    public static final class Success extends Outcome {
        public final int code;

        public Success(int code) {
            super((f_2) null);
            this.code = code;
        }
    }

    public static final class Failure extends Outcome {
        public final Exception exception;

        public Failure(Exception exception) {
            super((f_2) null);
            this.exception = exception;
        }
    }

    public Outcome(f_2 defaultConstructorMarker) {
    }
}
