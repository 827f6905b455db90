/*
 * Names the kinds of child a community can hold: posts, sub-communities, or either.
 */
package io.society.ui.communities.viewmodels;

public enum CommunityChildType {
    POST,
    SUB_COMM,
    EITHER;

    CommunityChildType() {
    }
}
