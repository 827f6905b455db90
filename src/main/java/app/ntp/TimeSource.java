/*
 * Redeclares FallbackCachePolicy's currentTimeMillis as this source's clock read.
 */
package app.ntp;

public interface TimeSource extends FallbackCachePolicy {
    @Override
    long currentTimeMillis();
}
