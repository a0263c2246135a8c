/*
 * Generic mutable key/value holder; setValue overwrites both fields together, as the two-argument
 * constructor does.
 */
package com.obvavo.sdk.android.base.tools;

/**
 * key value key-value对
 */

public class KVPair<K, V> {
    public K key;
    public V value;

    public KVPair() {
    }

    public void setValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public KVPair(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
