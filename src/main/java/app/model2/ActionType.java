/*
 * The kinds of action: add, update, invite, move, outcast and publishing.
 */
package app.model2;

public enum ActionType {
	add, update, invite, move, outcast, publishing
}
