package ui.signet;

import io.society.R;

/**
 * The attribute sets that the custom views read, each in the order of the indexes they read.
 */
public final class AttributeIds {
    public static final int[] tabAttrs = R.styleable.SocietyToolbar;
    public static final int[] textAttrs = R.styleable.LargeSwitch;
    public static final int[] iconAttrs = R.styleable.PasswordCreationView;
    public static final int[] chipAttrs = R.styleable.CountdownTimerView;
    public static final int[] cardAttrs = R.styleable.AffiliateCodeView;
    public static final int[] sliderAttrs = R.styleable.SocietySwitchLottieView;
    public static final int[] dialogAttrs = R.styleable.ExpandableTextView;
    public static final int[] colorAttrs = R.styleable.CustomRecyclerView;

    private AttributeIds() {
    }
}
