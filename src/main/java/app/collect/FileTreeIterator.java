/*
 * Yields the files of a depth-limited directory walk one at a time. hasNext computes each item
 * lazily and caches it in nextItem until next hands it out. The walk itself runs on the
 * FileWalk.WalkIterator this casts to: a stack of per-directory states is stepped, exhausted
 * states are popped, and subdirectories get a new state pushed. state records whether an item is
 * cached, consumed, exhausted or being computed.
 */
package app.collect;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.camera.capture.HandleUtils;
import app.files.FileWalk;
import app.markers.MappedMarker;
import app.util.Equality;

public abstract class FileTreeIterator<T> implements Iterator<T>, MappedMarker {

    public T nextItem;

    public int state = 2;

    @Override
    public boolean hasNext() {
        boolean z = false;
        // state 4 marks a computation in progress, so a hasNext call that re-enters during the
        // walk fails this requirement.
        if (!(state != 4)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }

        switch (HandleUtils.ordinal(state)) {
            case 0:
                z = true;
                break;
            case 2:
                break;
            default:
                state = 4;
                // compute the next file of the walk
                FileWalk.WalkIterator walker = (FileWalk.WalkIterator) this;
                File file;
                while (true) {
                    FileWalk.WalkState walkState = walker.states.peek();
                    if (walkState == null) {
                        file = null;
                        break;
                    }
                    file = walkState.step();
                    if (file == null) {
                        walker.states.pop();
                        continue;
                    }
                    // A state's own root, any non-directory, or a directory met when the stack
                    // depth has reached maxDepth is emitted; any other directory is descended into
                    // instead.
                    if (Equality.areEqual(file, walkState.root) || !file.isDirectory()
                            || walker.states.size() >= walker.outer.maxDepth) {
                        break;
                    }
                    walker.states.push(walker.directoryState(file));
                }
                if (file != null) {
                    walker.nextItem = file;
                    walker.state = 1;
                } else {
                    walker.state = 3;
                }
                if (state == 1) {
                    z = true;
                }
                break;
        }
        return z;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Resetting to 2 makes the following hasNext compute a fresh item instead of returning
        // this one again.
        state = 2;
        return nextItem;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
