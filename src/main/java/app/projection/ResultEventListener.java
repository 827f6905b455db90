/*
 * Receives each result batch that the dispatch thread in LookupService takes from its queue.
 */
package app.projection;

public interface ResultEventListener {
    void handle(ProjectionBatch result);
}
