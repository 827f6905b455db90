/*
 * Supplies a title string for an adapter position.
 */
package app.paging;

public interface TitleProvider {
    String getTitle(int position);
}
