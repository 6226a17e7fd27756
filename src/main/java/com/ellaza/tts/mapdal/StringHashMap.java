package com.ellaza.tts.mapdal;

/**
 * HashMap专门针对String作为Key的情况，性能做了一些优化<p>
 * 
 * key键值类型String<br>
 */
@Internal
final class StringHashMap {

    /** 哈希表的刨析单元 */
    private static class Entry {
        /** 哈希值 */
        int hash;
        /** 键值 */
        String key;
        /** 值 */
        Object value;
        /** 下一个元素 */
        Entry next;

        /**
         * 构造函数<p>
         * 
         * @param hash
         * @param key
         * @param value
         * @param next
         */
        protected Entry(int hash, String key, Object value, Entry next) {
            this.hash = hash;
            this.key = key;
            this.value = value;
            this.next = next;
        }
    };

    /** 哈希表哈希数组 */
    private transient Entry table[];

    /** 哈希表的大小 */
    private transient int count;

    /** 重新哈希的阀值 */
    private int threshold;

    /** 扩容系数 */
    private float loadFactor;

    /**
     * 构造函数<p>
     * 
     * 默认容量为20，扩容系数为0.75F
     */
    public StringHashMap() {
        this(20, 0.75f);
    }

    /**
     * 构造函数<p>
     * 
     * 默认扩容系数为0.75F
     * 
     * @param initialCapacity
     *            初始容量
     */
    public StringHashMap(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

    /**
     * 构造函数<p>
     * 
     * @param initialCapacity
     *            初始容量
     * @param loadFactor
     *            扩容系数
     */
    public StringHashMap(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        if (loadFactor <= 0) {
            throw new IllegalArgumentException("Illegal Load: " + loadFactor);
        }
        if (initialCapacity == 0) {
            initialCapacity = 1;
        }
        this.loadFactor = loadFactor;
        table = new Entry[initialCapacity];
        // With the defaults, capacity 20 × 0.75 gives a threshold of 15, so the 16th new key
        // triggers a rehash. A capacity of 0 becomes 1, so the modulo below never divides by zero.
        threshold = (int) (initialCapacity * loadFactor);
    }

    /**
     * 获取哈希表大小<p>
     * 
     * @return 哈希表大小
     */
    public int size() {
        return count;
    }

    /**
     * 哈希表是否为空<p>
     * 
     * @return boolean
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * 是否传入的Object存在于哈希表中<p>
     * 
     * @param value
     *            Object
     * @return boolean
     */
    public boolean contains(Object value) {
        // Null values are rejected, so a value stored as null cannot be searched for. Searching
        // scans every bucket, which costs O(capacity + size).
        if (value == null) {
            throw new NullPointerException();
        }

        Entry tab[] = table;
        for (int i = tab.length; i-- > 0;) {
            for (Entry e = tab[i]; e != null; e = e.next) {
                if (e.value.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否包含指定值<p>
     * 
     * @param value
     *            Object
     * @return boolean
     */
    public boolean containsValue(Object value) {
        return contains(value);
    }

    /**
     * 是否包含指定的键名<p>
     * 
     * @param key
     * @return boolean
     */
    public boolean containsKey(String key) {
        // Keys are matched by hashCode and then by the key text, so two different strings with
        // the same hash are kept apart. A null key throws
        // NullPointerException.
        Entry tab[] = table;
        int hash = key.hashCode();
        // The mask clears the sign bit so the bucket index is never negative, even for negative
        // hash codes.
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取制定键名对应的值<p>
     * 
     * @param key
     *            键名
     * @return Object ；如果不存在返回null
     */
    public Object get(String key) {
        Entry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next) {
            // Same rule as containsKey: both the hash and the key text must match.
            if (e.hash == hash && e.key.equals(key)) {
                return e.value;
            }
        }
        return null;
    }

    /** 哈希表的重排函数 */
    protected void rehash() {
        int oldCapacity = table.length;
        Entry oldTable[] = table;

        // Capacity grows to 2n+1, so 20 becomes 41 and then 83, and the threshold is recomputed
        // from the new size. Every entry is moved again because its bucket depends on
        // table.length.
        Entry newTable[] = new Entry[oldCapacity * 2 + 1];
        threshold = (int) ((oldCapacity * 2 + 1) * loadFactor);
        table = newTable;

        for (int i = oldCapacity; i-- > 0;) {
            for (Entry old = oldTable[i]; old != null;) {
                Entry e = old;
                old = old.next;

                int index = (e.hash & 0x7FFFFFFF) % newTable.length;
                // Entries are pushed onto the head of their new bucket, which reverses the order
                // within a chain.
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /**
     * 设置制定键名的值<p>
     * 
     * @param key
     *            键名
     * @param value
     *            值
     * @return Object
     */
    public Object put(String key, Object value) {
        // Makes sure the key is not already in the hashtable.
        Entry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        // An existing entry with the same key is overwritten in place and the old value is
        // returned. In that case count is unchanged and no rehash happens.
        for (Entry e = tab[index]; e != null; e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // The rehash happens before insertion, so the bucket index must be recomputed against the
        // new table.
        if (count >= threshold) {
            rehash();

            tab = table;
            index = (hash & 0x7FFFFFFF) % tab.length;
        }

        // Creates the new entry.
        Entry e = new Entry(hash, key, value, tab[index]);
        tab[index] = e;
        ++count;
        return null;
    }

    /**
     * 移除指定键名的数据<p>
     * 
     * @param key
     *            键名
     * @return Object ；如果不存在返回null
     */
    public Object remove(String key) {
        Entry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        // Unlinks the first entry with a matching key. The value is set to null so the detached
        // entry holds no reference to it.
        for (Entry e = tab[index], prev = null; e != null; prev = e, e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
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

    /** 清空 */
    public synchronized void clear() {
        Entry tab[] = table;
        for (int index = tab.length; --index >= 0;) {
            tab[index] = null;
        }
        count = 0;
    }

}
