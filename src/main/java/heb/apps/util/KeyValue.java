/*
 * Holds one key and one value, set by the constructor and only read afterwards.
 */
package heb.apps.util;

public class KeyValue<K,V> {

	private K key;
	private V value;

	public KeyValue(K key,V value) {
		this.key=key;
		this.value=value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
