package sg;

/**
 * A condition on parsed elements that the HTML sanitizer's tag sets (SanitizerPolicy.allowedTags,
 * allowedNodes) hold and its validation reports name.
 */
public interface ValidationTag {
}
