/*
 * ViewModel factory that builds instances from a fixed array of class-to-lambda initializers. The
 * two-argument create walks every initializer whose class equals the requested one and runs it
 * with the given extras. It throws IllegalArgumentException if no matching initializer produced a
 * ViewModel.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public ViewModelFactory(ViewModelInitializer<?>... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Delegates to the interface's default single-argument create instead of searching the
        // initializers.
        return ViewModelProvider.Factory.super.create(modelClass);
    }

    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        ViewModel viewModel = null;
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");

        // The last initializer registered for the class decides the result.
        for (ViewModelInitializer<?> initializer : this.initializers) {
            if (Intrinsics.areEqual(initializer.getClazz(), modelClass)) {
                Object created = initializer.getInitializer().invoke(extras);
                // A lambda result that is not a ViewModel is treated as null. If no later match
                // replaces it, this leads to the exception below.
                viewModel = created instanceof ViewModel ? (ViewModel) created : null;
            }
        }

        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        } else {
            // Unchecked cast. It holds because the matched initializer was registered for
            // modelClass.
            return (T) viewModel;
        }
    }

    private final ViewModelInitializer<?>[] initializers;
}
