package app.media2;

import io.society.R;

/**
 * Placeholder page that only shows the coming-soon layout.
 */
public class ComingSoonFragment extends BaseMediaFragment {

    public ComingSoonFragment() {
        super(R.layout.fragment_coming_soon);
    }

    /**
     * No-op overrides, since this page has nothing to set up on first show or on entry.
     */
    @Override public void onFirstShow() { }
    @Override public void onEnter() { }
}
