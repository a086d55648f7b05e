/*
 * Chooses which screen edge MenuDrawer.attach puts the menu on.
 */
package at.valtetia.menudrawer;

/** The side of the screen a menu drawer comes from. */
public enum Position {
	LEFT, RIGHT
}
