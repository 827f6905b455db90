package io.society;

/**
 * JUnit category of the tests whose job ends the app's process (the wipe): pom.xml runs them in
 * a JVM of their own (surefire's "ends-the-process" execution), apart from the other tests, which
 * share one engine.
 */
public interface EndsTheProcess {
}
