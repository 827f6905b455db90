/*
 * Holds a password with the matches that split it, sums their entropies in bits and turns that sum
 * into a guess count. The constructor builds a string from the matches through EventConsumer and
 * throws IllegalStateException unless it equals the password exactly.
 */
package app.passwordcheck;

import java.util.List;

import app.model2.EventConsumer;
import app.passwordcheck.config.StrengthConfig;
import app.passwordcheck.matching.Match;

public final class PasswordEntropy {
    public final StrengthConfig pattern;
    public final String password;
    public final List<Match> matches;

    public PasswordEntropy(StrengthConfig pattern, String password, List<Match> matches) {
        this.pattern = pattern;
        this.password = password;
        this.matches = matches;
        var builder = new StringBuilder();
        matches.forEach(new EventConsumer(builder));
        var string = builder.toString();
        if (!password.equals(string)) {
            throw new IllegalStateException("There was an unexpected error and all of the matches " +
                    "put together do not equal the original password.");
        }
    }

    public Double getEntropy() {
        // An empty match list sums to 0.0.
        return matches
                .stream()
                .map(match -> match.calculateEntropy())
                .reduce(Double.valueOf(0.0), Double::sum);
    }

    public double getGuesses() {
        // Two to the entropy, so 10 bits gives 1024 guesses; from 1024 bits the power overflows to
        // infinity and is capped at Double.MAX_VALUE.
        Double guesses = Math.pow(2.0, getEntropy());
        if (guesses.isInfinite()) {
            guesses = Double.valueOf(Double.MAX_VALUE);
        }
        return guesses.doubleValue();
    }

}
