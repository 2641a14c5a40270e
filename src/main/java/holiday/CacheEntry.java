/*
 * Holds a cached value with a key, label, priority, expiry time and creation timestamp. Equality
 * and hashing use only priority, expiry and value, so two entries with different keys or labels
 * can compare equal.
 */
package holiday;

import java.util.Calendar;

public class CacheEntry {
    private String key;
    private long expiry;
    private String label;
    private Object value;

    /**
     * Captured when the object is constructed. It is not part of equals, hashCode or any getter.
     */
    private Calendar createdAt = Calendar.getInstance();

    private int priority;


    public CacheEntry(String key, String label, int priority, long expirationTimeMillis, Object value) {

        this.key = key;
        this.label = label;
        this.priority = priority;
        this.expiry = expirationTimeMillis;
        this.value = value;

    }

    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public long getExpiry() {
        return expiry;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CacheEntry r = (CacheEntry) obj;
        if (priority != r.priority) return false;
        if (expiry != r.expiry) return false;
        return value != null ? value.equals(r.value) : r.value == null;
    }

    @Override
    public int hashCode() {
        int result = priority;
        // Folds the 64-bit expiry into an int by XOR-ing its high and low halves. For example,
        // expiry 2^32 + 5 contributes 1 ^ 5 = 4.
        result = 31 * result + (int) (expiry ^ (expiry >>> 32));
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null value prints as an empty string rather than "null".
        return getValue() != null ? getValue().toString() : "";
    }
}
