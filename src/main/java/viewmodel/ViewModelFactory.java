package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.g0_2;

import z5.g_2;

/**
 * Builds ViewModels only for classes that have an initializer; any other class makes create throw.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    public ViewModelFactory(ViewModelInitializer<?>... initializers) {
        g_2.e(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass) {
        return g0_2.a(this, modelClass);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        ViewModel viewModel = null;
        g_2.e(modelClass, "modelClass");
        g_2.e(extras, "extras");

        // The last initializer registered for the class decides the result.
        for (ViewModelInitializer<?> initializer : this.initializers) {
            if (g_2.a(initializer.getClazz(), modelClass)) {
                Object created = initializer.getInitializer().f(extras);
                viewModel = created instanceof ViewModel ? (ViewModel) created : null;
            }
        }

        // Also thrown when the last matching initializer returned a non-ViewModel, because that
        // resets the result to null.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        } else {
            return (T) viewModel;
        }
    }

    private final ViewModelInitializer<?>[] initializers;
}
