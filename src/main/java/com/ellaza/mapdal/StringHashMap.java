/*
 * A chained hash table from String keys to Object values. Each bucket holds a linked list of Entry
 * nodes that cache the key's hashCode. Lookups hash the key to a bucket and walk its chain. put
 * calls rehash to grow the array once the entry count reaches threshold. Only clear is
 * synchronized.
 */
package com.ellaza.mapdal;

@Internal
final class StringHashMap {
	private transient Entry[] table;
	private transient int count;
	private int threshold;
	private float loadFactor;

	public StringHashMap() {
		this(20, (float) 0.75);//默认的负载因子
	}

	public StringHashMap(int initialCapacity) {
		this(initialCapacity, (float) 0.75);
	}

	public StringHashMap(int initialCapacity, float loadFactor) {
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: "	+ initialCapacity);
		if (loadFactor <= 0)
			throw new IllegalArgumentException("Illegal Load: " + loadFactor);
		// A zero capacity becomes 1, giving threshold 0, so the first new key grows the table to 3
		// slots with threshold 2.
		if (initialCapacity == 0)
			initialCapacity = 1;
		this.loadFactor = loadFactor;
		table = new Entry[initialCapacity];
		threshold = (int) (initialCapacity * loadFactor);
	}

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean contains(Object value) {

		if (value == null) {
			throw new NullPointerException();
		}
		Entry tab[] = table;
		for (int i = tab.length; i-- > 0;) {
			for (Entry e = tab[i]; e != null; e = e.next) {
				// Each stored value's equals is called, which is why a null argument is rejected
				// above.
				if (e.value.equals(value)) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean containsValue(Object value) {
		return contains(value);
	}

	public boolean containsKey(String key) {

		Entry tab[] = table;
		int hash = key.hashCode();
		// Masking the sign bit keeps the index non-negative: hash -7 becomes 2147483641, which
		// lands in slot 1 of a 20-slot table.
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (Entry e = tab[index]; e != null; e = e.next) {
			// Keys are matched by hashCode and then by equals, so two different strings with
			// the same hash stay separate entries.
			if (e.hash == hash && key.equals(e.key)) {
				return true;
			}
		}
		return false;
	}

	public Object get(String key) {
		Entry tab[] = table;
		int hash = key.hashCode();
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (Entry e = tab[index]; e != null; e = e.next) {
			if (e.hash == hash && key.equals(e.key)) {
				return e.value;
			}
		}
		// null means the key is absent or was stored with a null value.
		return null;
	}

	protected void rehash() {
		Entry oldTable[] = table;
		int oldCapacity = oldTable.length;
		// Capacity grows to 2n+1, so the default 20 slots become 41 with threshold 30.
		int newCapacity = oldCapacity * 2 + 1;
		Entry newTable[] = new Entry[newCapacity];
		threshold = (int) (newCapacity * loadFactor);
		table = newTable;
		for (int i = oldCapacity; i-- > 0;) {
			for (Entry old = oldTable[i]; old != null;) {
				Entry e = old;
				old = old.next;

				int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				// Entries reuse their cached hash and are pushed onto the head of their new chain,
				// so no key is hashed again.
				e.next = newTable[index];
				newTable[index] = e;
			}
		}
	}

	public Object put(String key, Object value) {
		Entry tab[] = table;
		int hash = key.hashCode();
		int index = (hash & 0x7FFFFFFF) % tab.length;
		Entry e = tab[index];
		for (; e != null; e = e.next) {
			if (e.hash == hash && key.equals(e.key)) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}
		// Growth is checked only for a new key, before adding it. With the default threshold of
		// 15, the 16th distinct key triggers rehash, and the index is recomputed for the new
		// length.
		if (count >= threshold) {
			rehash();
			tab = table;
			index = (hash & 0x7FFFFFFF) % tab.length;
		}
		e = new Entry(hash, key, value, tab[index]);
		tab[index] = e;
		++count;
		return null;
	}

	public Object remove(String key) {
		Entry tab[] = table;
		int hash = key.hashCode();
		int index = (hash & 0x7FFFFFFF) % tab.length;
		Entry e = tab[index];
		for (Entry prev = null; e != null; prev = e, e = e.next) {
			if (e.hash == hash && key.equals(e.key)) {
				if (prev != null) {
					prev.next = e.next;
				} else {
					tab[index] = e.next;
				}
				count--;
				Object value = e.value;
				e.value = null;
				return value;
			}
		}
		return null;
	}

	public synchronized void clear() {
		Entry tab[] = table;
		for (int index = tab.length; --index >= 0;) {
			tab[index] = null;
		}
		count = 0;
	}

	private static class Entry {

		int hash;
		String key;
		Object value;
		Entry next;

		protected Entry(int hash, String key, Object value, Entry next) {
			this.hash = hash;
			this.key = key;
			this.value = value;
			this.next = next;
		}
	}
}
