package app.wire;

/**
 * Thrown when a call breaks one of the engine's rules, such as a call made before login.
 */
public class ValidationException extends RuntimeException {

  public ValidationException(String message) {
    super(message);
  }
}
