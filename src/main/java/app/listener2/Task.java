/*
 * A single action taking no arguments and returning nothing, usable as a lambda.
 */
package app.listener2;

@FunctionalInterface
public interface Task {

	public void run();
}
