/*
 * Writable CreationExtras that starts either empty or as a copy of another extras' map, then
 * accepts key/value puts through set.
 */
package viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras() {
        // Passes mask 1, so the three-argument constructor swaps in the empty extras and the copy
        // adds nothing.
        this(null, 1, null);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Copies the entries of initialExtras into this map once. Later changes to either map do
        // not affect the other.
        getMap().putAll(initialExtras.getMap());
    }

    // Bit 0 of the mask selects the empty extras instead of the given ones.
    public MutableCreationExtras(CreationExtras creationExtras, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CreationExtras.Empty.INSTANCE : creationExtras);
    }

    public final <T> void set(CreationExtras.Key<T> key, T value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A second set with the same key replaces the earlier value.
        getMap().put(key, value);
    }
}
