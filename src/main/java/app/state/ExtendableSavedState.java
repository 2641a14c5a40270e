package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

// Define a savedState parcelable that allows for extension (i.e. more states)
public class ExtendableSavedState extends AbsSavedState {
    // SparseArray is supported by Parcelables, but in this case
    // we're writing the strings and bundles ourselves, so a standard
    // associative array can be used instead
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        // Init the states map
        this.states = new SimpleArrayMap<String, Bundle>();
    }

    // This constructor is called by the static CREATOR below.
    // Since we must do all the
    // writing ourselves, this is where all the reading occurs
    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        // The parent's state is read first, matching writeToParcel, which writes it before the
        // count.
        super(in, loader);

        // Get how many states we have
        int len = in.readInt();

        // Read all the strings and bundles and add to our arrays
        String[] keys = new String[len];
        // Both arrays are sized from the stored count, so they match the length of the arrays that
        // were written, as these typed reads need.
        in.readStringArray(keys);

        Bundle[] bundles = new Bundle[len];
        in.readTypedArray(bundles, Bundle.CREATOR);

        // Reconstruct the states map
        this.states = new SimpleArrayMap<String, Bundle>(len);

        for (int i = 0; i < len; i++) {
            // Keys and bundles pair up by index, so the two arrays must keep the same order.
            this.states.put(keys[i], bundles[i]);
        }
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is parent state, count, keys, then bundles. The reading constructor
        // expects exactly this order, so change both together.
        super.writeToParcel(dest, flags);

        // Write how many states we have
        dest.writeInt(states.size());

        // Write strings and bundles to 2 arrays
        String[] keys = new String[states.size()];
        Bundle[] bundles = new Bundle[states.size()];

        for (int i = 0; i < states.size(); ++i) {
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }

        // Write the arrays
        dest.writeStringArray(keys);
        dest.writeTypedArray(bundles, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR
            = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            // Create an instance using
            // the constructor defined above.
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            // No class loader given, so pass null.
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
