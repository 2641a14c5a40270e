/*
 * Writes an ExtendableSavedState to a Parcel and reads it back through both creator entry points,
 * then checks the super-state bundle and each named bundle, index by index.
 */
package app.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    private static ExtendableSavedState saved() {
        Bundle superState = new Bundle();
        superState.putString("view", "calendar");
        ExtendableSavedState state = new ExtendableSavedState(superState);
        // The keys go in out of alphabetical order, so matching keyAt(i) on both sides checks that
        // reading rebuilds the written key order.
        for (String name : new String[]{"zeta", "alpha", "mid"}) {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            state.states.put(name, bundle);
        }
        return state;
    }

    private static Parcel written(ExtendableSavedState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; reading starts from 0 only after this rewind.
        parcel.setDataPosition(0);
        return parcel;
    }

    private static void assertSameState(ExtendableSavedState expected, ExtendableSavedState read) {
        assertEquals("calendar", ((Bundle) read.getSuperState()).getString("view"));
        assertEquals(expected.states.size(), read.states.size());
        for (int i = 0; i < expected.states.size(); i++) {
            assertEquals(expected.states.keyAt(i), read.states.keyAt(i));
            // Each bundle holds its own key under "name", which ties every value to the key it was
            // saved with.
            assertEquals(expected.states.keyAt(i), read.states.valueAt(i).getString("name"));
        }
    }

    @Test
    public void parcelRoundTripKeepsSuperStateAndNamedBundles() {
        ExtendableSavedState state = saved();

        @SuppressWarnings("unchecked")
        Parcelable.ClassLoaderCreator<ExtendableSavedState> creator =
                (Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR;
        // Each creator path reads a freshly written parcel, because one read consumes it.
        assertSameState(state, creator.createFromParcel(written(state), getClass().getClassLoader()));
        assertSameState(state, ExtendableSavedState.CREATOR.createFromParcel(written(state)));
    }
}
