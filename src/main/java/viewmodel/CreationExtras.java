/*
 * Keeps values in an insertion-ordered map under typed Key objects; getMap returns the live map,
 * not a copy, so callers add and read entries on it directly.
 */
package viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra values handed to a ViewModel initializer, each under its Key.
 */
public abstract class CreationExtras {

    private final Map<Key<?>, Object> map = new LinkedHashMap<>();

    public final Map<Key<?>, Object> getMap() {
        return map;
    }

    public interface Key<T> {
    }

    public static final class Empty extends CreationExtras {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
