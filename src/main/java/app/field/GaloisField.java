package app.field;

import app.polynomial.Polynomial;

/**
 * This class contains an implementation of a finite (Galois) field; its arithmetic works
 * modulo 929.
 */
public final class GaloisField {

  /** The default Galois field. */
  public static final GaloisField DEFAULT = new GaloisField(929, 3);

  public final int[] expTable;
  public final int[] logTable;
  public final Polynomial one;
  public final Polynomial zero;

  /** Creates a finite field of the given size {@code size} with the given generator. */
  public GaloisField(final int size, final int generator) {
    // expTable[i] holds generator^i mod size, e.g. with 929 and 3: 1, 3, 9, 27, ...
    this.expTable = new int[size];
    this.logTable = new int[size];

    int x = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x = (x * generator) % size;
    }

    // Stops before size - 1 because that entry wraps back to 1 and would overwrite logTable[1]
    // with size - 1. logTable[0] is never set, so 0 must be handled by callers.
    for (int i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
    }

    zero = new Polynomial(this, new int[] {0});
    one = new Polynomial(this, new int[] {1});
  }

  /** Adds two element in this finite field modulo 929. */
  public int add(final int x, final int y) {
    return (x + y) % 929;
  }

  /** Returns a monomial of the given degree and coefficient. */
  public Polynomial monomial(final int degree, final int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    // A zero coefficient returns the shared zero polynomial rather than a new array.
    if (coefficient == 0) {
      return zero;
    }
    final int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new Polynomial(this, coefficients);
  }

  /** Returns the inverse of the given element. */
  public int inverse(final int x) {
    if (x == 0) {
      throw new ArithmeticException();
    }
    // x^-1 is the generator raised to 928 - log x, e.g. inverse(1) reads expTable[928], which is
    // 1.
    return expTable[929 - logTable[x] - 1];
  }

  /** Multiply two element in this finite field. */
  public int multiply(final int x, final int y) {
    if (x == 0 || y == 0) {
      return 0;
    }
    // Exponents add modulo 928, so the index stays in 0..927, e.g. multiply(3, 9) = expTable[1 +
    // 2] = 27.
    return expTable[(logTable[x] + logTable[y]) % (929 - 1)];
  }

  /** Subtracts two element in this finite field modulo 929. */
  public int subtract(final int x, final int y) {
    // Adds 929 before subtracting so inputs in 0..928 never go negative, e.g. subtract(2, 5) =
    // 926.
    return (x + 929 - y) % 929;
  }
}
