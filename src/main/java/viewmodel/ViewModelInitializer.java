/*
 * Pairs a ViewModel class with the lambda that builds it from CreationExtras. ViewModelFactory
 * matches on getClazz and calls getInitializer.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelInitializer<T extends ViewModel> {
	private final Class<T> clazz;
	private final Function1<CreationExtras, T> initializer;

	public ViewModelInitializer(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
		Intrinsics.checkNotNullParameter(clazz, "clazz");
		Intrinsics.checkNotNullParameter(initializer, "initializer");
		this.clazz = clazz;
		// Unchecked narrowing of the wildcard function type. This is sound for callers, because an
		// input of CreationExtras and an output of T fit the declared bounds.
		this.initializer = (Function1<CreationExtras, T>) initializer;
	}

	public final Class<T> getClazz() {
		return this.clazz;
	}

	public final Function1<CreationExtras, T> getInitializer() {
		return this.initializer;
	}
}
