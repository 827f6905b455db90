package app.html;

/**
 * A sanitizer policy that SanitizerPolicy falls back to; Policies.DEFAULT is the one it starts with.
 */
public interface Policy {
}
