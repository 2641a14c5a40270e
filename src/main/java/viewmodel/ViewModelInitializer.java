package viewmodel;

import androidx.lifecycle.ViewModel;

import y5.l_2;

import z5.g_2;

public final class ViewModelInitializer<T extends ViewModel> {
	private final Class<T> clazz;
	private final l_2<CreationExtras, T> initializer;

	public ViewModelInitializer(Class<T> clazz, l_2<? super CreationExtras, ? extends T> initializer) {
		g_2.e(clazz, "clazz");
		g_2.e(initializer, "initializer");
		this.clazz = clazz;
		// This unchecked cast is sound: a function accepting any supertype of CreationExtras
		// accepts CreationExtras and yields a T.
		this.initializer = (l_2<CreationExtras, T>) initializer;
	}

	public final Class<T> getClazz() {
		return this.clazz;
	}

	public final l_2<CreationExtras, T> getInitializer() {
		return this.initializer;
	}
}
