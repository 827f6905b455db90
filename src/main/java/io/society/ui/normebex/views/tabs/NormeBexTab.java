package io.society.ui.normebex.views.tabs;

/**
 * NormeBex's tabs in the pager's order (NormeBexPagerAdapter: receive at 0, send at 1); the main
 * screen opens NormeBex on a tab by its ordinal ("tab_pos").
 */
public enum NormeBexTab {
    RECEIVE,
    SENDING
}
