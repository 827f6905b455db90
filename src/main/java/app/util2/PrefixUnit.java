/*
 * Pairs a unit prefix symbol with its multiplier, widened from int to double.
 */
package app.util2;

public final class PrefixUnit {
    public final String symbol;
    public final double factor;

    public PrefixUnit(String name, String symbol, int factor) {
        this.symbol = symbol;
        this.factor = factor;
    }
}
