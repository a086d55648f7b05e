/*
 * Switches the main screen's content frame between the tab pager and the drawer sections. A tag
 * leads to a section: findFragment first asks the fragment manager, then its own map, and makes
 * the section on first use. showPager and showSection hand it to showFragment, which swaps the
 * frame at once, and only when something changed do they set the action bar title and tell the
 * activity. The map keeps each section alive while another one shows.
 */
package at.valtetia.app.fragments.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import java.util.HashMap;
import java.util.Map;

import at.nextstop.mannheim.R;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.fragments.AFragment;
import at.valtetia.app.fragments.BuyFragment;
import at.valtetia.app.fragments.FavouriteFragment;
import at.valtetia.app.fragments.InformationFragment;
import at.valtetia.app.fragments.LineMapFragment;
import at.valtetia.app.fragments.MainFragment;
import at.valtetia.app.fragments.SettingsFragment;

/**
 * The sections of the main screen in its content frame: the tab pager (MainFragment) and the
 * side menu's sections, each kept under its tag once made.
 */
public class FragmentController {

	public static final String PAGER = "MainFragment";

	private final MainActivity activity;
	/** Shows a tab of the pager. */
	public final MainActivity pageSwitcher;
	/** Told when another section shows. */
	public final MainActivity fragmentHost;
	public final ActionBar actionBar;
	/** The sections made, kept with their views while another one shows. */
	private final Map<String, AFragment> sections = new HashMap<String, AFragment>();

	/**
	 * The three activity fields all point to the same activity; the action bar is read once here,
	 * so a later change of it is not seen.
	 */
	public FragmentController(MainActivity activity) {
		this.activity = activity;
		this.pageSwitcher = activity;
		this.fragmentHost = activity;
		this.actionBar = activity.getSupportActionBar();
	}

	/** The section of the tag, made when it does not exist yet. */
	public AFragment findFragment(String tag) {
		// Looking in the fragment manager first reuses a section the system restored, instead of
		// making a second one under the same tag.
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (f instanceof AFragment)
			return (AFragment) f;
		// A tag that newFragment does not know stores null, so findFragment then returns null for
		// it.
		if (!sections.containsKey(tag))
			sections.put(tag, newFragment(tag));
		return sections.get(tag);
	}

	private static AFragment newFragment(String tag) {
		switch (tag) {
			case PAGER:
				return new MainFragment();
			case "FavoritFragment":
				return new FavouriteFragment();
			case "InfoFragment":
				return new InformationFragment();
			case "LinePlanFragment":
				return new LineMapFragment();
			case "SettingsFragment":
				return new SettingsFragment();
			case "BuyFragment":
				return new BuyFragment();
			default:
				return null;
		}
	}

	private String tagOf(AFragment fragment) {
		// Compares classes with the section each known tag stands for, making any section not made
		// yet; e.g. a FavouriteFragment yields FavoritFragment.
		for (String tag : new String[] {PAGER, "FavoritFragment", "InfoFragment", "LinePlanFragment", "SettingsFragment", "BuyFragment"}) {
			if (findFragment(tag).getClass() == fragment.getClass())
				return tag;
		}
		return fragment.getClass().getSimpleName();
	}

	/** Shows the section; false when it shows already. */
	public boolean showFragment(AFragment fragment) {
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment current = fm.findFragmentById(R.id.content_frame);
		// Compares classes, not instances, so a fresh section of the type already shown is not put
		// in.
		if (current != null && current.getClass() == fragment.getClass())
			return false;
		fm.beginTransaction().replace(R.id.content_frame, fragment, tagOf(fragment)).commitAllowingStateLoss();
		// Runs the replace before returning, so the new section is in the frame when the caller
		// sets its title.
		fm.executePendingTransactions();
		return true;
	}

	/** Shows the tabs. */
	public void showPager() {
		if (showFragment(findFragment(PAGER))) {
			actionBar.setTitle(R.string.app_name);
			fragmentHost.onFragmentChanged();
		}
	}

	/** Shows the section of the tag under its title. */
	public void showSection(String tag) {
		AFragment section = findFragment(tag);
		if (showFragment(section)) {
			actionBar.setTitle(section.getTitleResId());
			fragmentHost.onFragmentChanged();
		}
	}

	/** The offers to buy. */
	public void purchaseNoAds() {
		showSection("BuyFragment");
	}
}
