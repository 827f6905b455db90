/*
 * Produces the value for a key that Cache finds missing or cleared.
 */
package app.model2;

public interface Loader<K, V> {

	public V load(K k);
}
