/*
 * Holds a single integer constant, iconId, for code that needs that identifier.
 */
package icons;

public final class IconIds {

	public static final int iconId = 2131230864;
}
