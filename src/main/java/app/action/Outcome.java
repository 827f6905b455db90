/*
 * Models the result of an action as one of three nested cases: Pending, Success carrying an int
 * code, or Failure carrying an exception.
 */
package app.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Outcome {

    public static final class Pending extends Outcome {
        protected Pending() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class Success extends Outcome {
        public final int code;

        public Success(int code) {
            super((DefaultConstructorMarker) null);
            this.code = code;
        }
    }

    public static final class Failure extends Outcome {
        public final Exception exception;

        public Failure(Exception exception) {
            super((DefaultConstructorMarker) null);
            this.exception = exception;
        }
    }

    /**
     * The marker argument is ignored; every nested case passes null to it.
     */
    public Outcome(DefaultConstructorMarker defaultConstructorMarker) {
    }
}
