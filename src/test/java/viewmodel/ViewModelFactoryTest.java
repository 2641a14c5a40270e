/*
 * Tests ViewModelFactory and MutableCreationExtras. ViewModelFactory builds a view model from the
 * initializer registered for the requested class and the CreationExtras passed in, and
 * MutableCreationExtras is a settable extras map. The view models and the key are defined here so
 * each case controls exactly what an initializer returns and reads.
 */
package viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModel;

import org.junit.Test;

public class ViewModelFactoryTest {

    public static class Named extends ViewModel {
        final Object name;

        Named(Object name) {
            this.name = name;
        }
    }

    public static class Other extends ViewModel {
    }

    /**
     * The one key used for every extras entry below.
     */
    private static final CreationExtras.Key<String> NAME = new CreationExtras.Key<String>() {
    };

    @Test
    public void lastInitializerForTheClassBuildsTheViewModel() {
        MutableCreationExtras extras = new MutableCreationExtras();
        extras.set(NAME, "first");
        // Setting the same key again overwrites it, so the map holds second.
        extras.set(NAME, "second");
        // Two initializers are registered for Named. The later one wins, so the result reads NAME
        // from the extras instead of using ignored.
        ViewModelFactory factory = new ViewModelFactory(
                new ViewModelInitializer<>(Named.class, e -> new Named("ignored")),
                new ViewModelInitializer<>(Other.class, e -> new Other()),
                new ViewModelInitializer<>(Named.class, e -> new Named(e.getMap().get(NAME))));

        assertEquals("second", factory.create(Named.class, extras).name);
        assertTrue(factory.create(Other.class, CreationExtras.Empty.INSTANCE) instanceof Other);
    }

    @Test
    public void missingOrEmptyInitializerIsRefused() {
        // The only initializer registered returns null.
        ViewModelFactory factory = new ViewModelFactory(new ViewModelInitializer<>(Named.class, e -> null));

        IllegalArgumentException none = assertThrows(IllegalArgumentException.class,
                () -> factory.create(Other.class, CreationExtras.Empty.INSTANCE));
        assertEquals("No initializer set for given class " + Other.class.getName(), none.getMessage());
        // An initializer returning null is refused like a missing one. create without extras is
        // not supported at all.
        assertThrows(IllegalArgumentException.class, () -> factory.create(Named.class, CreationExtras.Empty.INSTANCE));
        assertThrows(UnsupportedOperationException.class, () -> factory.create(Named.class));
        // A null class or null extras fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> factory.create(null, CreationExtras.Empty.INSTANCE));
        assertThrows(NullPointerException.class, () -> factory.create(Named.class, (CreationExtras) null));
    }

    @Test
    public void mutableExtrasStartFromACopy() {
        MutableCreationExtras initial = new MutableCreationExtras();
        initial.set(NAME, "kept");
        // The copy gets its own map, so changing it leaves initial at kept.
        MutableCreationExtras copy = new MutableCreationExtras(initial);
        copy.set(NAME, "changed");

        assertEquals("kept", initial.getMap().get(NAME));
        assertEquals("changed", copy.getMap().get(NAME));
        assertTrue(new MutableCreationExtras().getMap().isEmpty());
        assertThrows(NullPointerException.class, () -> new MutableCreationExtras(null));
        assertThrows(NullPointerException.class, () -> copy.set(null, "x"));
    }
}
