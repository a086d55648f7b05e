/*
 * Marker type for the drawer row that opens the feedback message center.
 */
package at.valtetia.app.menu;

public final class FeedbackItem {}
