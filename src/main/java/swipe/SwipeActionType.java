/*
 * Two swipe kinds, each carrying the ItemTouchHelper direction bit it enables.
 */
package swipe;

public enum SwipeActionType {
    CONSTRUCTIVE(32),
    DESTRUCTIVE(16);
    
    public int flags;

    private SwipeActionType(int i) {
        this.flags = i;
    }
}
