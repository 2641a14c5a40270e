package viewmodel;

import z5.g_2;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras() {
        // Mask 1 sets bit 0, so the null extras are ignored and the map starts empty.
        this(null, 1, null);
    }

    /**
     * Starts with every entry of initialExtras; set() later replaces any value under the same key.
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        g_2.e(initialExtras, "initialExtras");
        getMap().putAll(initialExtras.getMap());
    }

    // Bit 0 of the mask selects the empty extras instead of the given ones.
    public MutableCreationExtras(CreationExtras creationExtras, int mask, z5.e_2 marker) {
        this((mask & 1) != 0 ? CreationExtras.Empty.INSTANCE : creationExtras);
    }

    public final <T> void set(CreationExtras.Key<T> key, T value) {
        g_2.e(key, "key");
        getMap().put(key, value);
    }
}
