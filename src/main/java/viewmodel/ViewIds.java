/*
 * Holds a single integer constant, viewId, for code that needs that identifier.
 */
package viewmodel;

public final class ViewIds {
	public static final int viewId = 2131296923;
}
