/*
 * Builds and drives the left slide-out navigation drawer of MainActivity. The constructor attaches
 * the MenuDrawer and wires the list listeners, then builds the rows from the pager adapter it has
 * just created. buildItems records the positions of the rows that may stay checked, and selectItem
 * uses them to keep the check on a navigable destination. Clicks on rows 1 to the tab count switch
 * pager pages, while every other row is recognised by comparing the clicked view with each
 * MenuEntry's rowView. The public fragments field is read by the click handler but never assigned
 * in this class, so it must be set before the first click.
 */
package at.valtetia.app.menu;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.valtetia.app.Application;
import at.valtetia.app.AppSettings;
import at.valtetia.app.adapters.TripPagerAdapter;
import at.valtetia.app.activities.MainActivity;
import at.valtetia.app.anim.span.ColorSpanManager;
import at.valtetia.app.preferences.AdSettings;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.app.fragments.AFragment;
import at.valtetia.app.fragments.controller.FragmentController;
import at.valtetia.common.app.analytics.AnalyticsTracker;
import at.valtetia.common.util.Compat;
import at.valtetia.menudrawer.MenuDrawer;
import at.valtetia.menudrawer.Position;
import at.nextstop.mannheim.R;

import java.util.ArrayList;
import java.util.List;

public final class MenuController {

	public MenuDrawer drawer;

	Application app;

	private AnalyticsTracker services;

	/**
	 * Created when the controller is constructed; it delays the page switch until after the drawer
	 * starts closing.
	 */
	final Handler handler = new Handler();

	MenuEntry ticketItem;
	MenuEntry settingsItem;
	MenuEntry favoritesItem;
	MenuEntry disclaimerItem;
	MenuEntry preferencesItem;
	MenuEntry linePlanItem;
	MenuEntry infoItem;
	MenuEntry proItem;

	MainActivity activity;

	/**
	 * Last row accepted as checked; selectItem falls back to it when a non-navigable row is
	 * chosen.
	 */
	public int selectedPosition;
	/**
	 * Number of tab rows, which occupy list positions 1 to providerCount right after the feedback
	 * row at 0.
	 */
	private int providerCount;
	private int linePlanPosition;
	private int favoritesPosition;
	/**
	 * Also read by updateTouchMode, which gives this row the same touch mode as position 0.
	 */
	public int proPosition;
	private int infoPosition;

	public FragmentController fragments;
	public TripPagerAdapter pagerAdapter;

	private TextView titleView;
	ColorSpanManager colorSpanManager;

	private MenuAdapter adapter;

	private ListView listView;

	public MenuController(MainActivity baseActivity) {
		this.activity = baseActivity;
		this.app = (Application) this.activity.getApplication();
		this.services = this.app.getTracker();
		// adapter
		pagerAdapter = new TripPagerAdapter(this.activity.getSupportFragmentManager(), this.activity, this.activity.pagerSource);
		// drawer
		this.drawer = MenuDrawer.attach(this.activity, MenuDrawer.Type.BEHIND, Position.LEFT, 0);
		this.drawer.setDrawerIndicatorEnabled(false);
		this.drawer.setMenuView(R.layout.menu_list);
		this.drawer.setMaxAnimationDuration(400);
		this.drawer.setTouchMode(2);
		this.drawer.setOnDrawerStateChangeListener(drawerListener);

		this.drawer.findViewById(R.id.drawer_head_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuController.this.app.openAppStore();
			}
		});

		// list view
		listView = (ListView) this.drawer.findViewById(R.id.menu_list_view);
		listView.setOnItemClickListener(itemClickListener);
		// Selection changes, for example from a D-pad, go through selectItem just as clicks do.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				selectItem(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The whole drawer is invalidated on every scroll callback, not only the list.
				MenuController.this.drawer.invalidate();
			}
		});

		// Must follow the pager adapter creation, because buildItems reads its page count, titles
		// and fragments.
		setupAdapter();

		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// title view
		if (Compat.isSupported()) {
			// colorSpanManager stays null when Compat reports no support, and the drawer listener
			// checks for that before using it.
			titleView = (TextView) this.drawer.findViewById(R.id.drawer_head_title_text);
			colorSpanManager = new ColorSpanManager(titleView, activity.getResources().getColor(R.color.drawer_title),
					activity.getResources().getColor(R.color.drawer_title_glow));
		}
	}

	@SuppressLint("DefaultLocale")
	private List<Object> buildItems() {
		// Add order fixes the positions: feedback at 0, then tabs, so with 3 tabs they sit at 1 to
		// 3, an optional pro header at 4 and the pro entry at 5, then the app header and
		// favorites.
		List<Object> objects = new ArrayList<Object>();

		// feedback
		objects.add(new FeedbackItem());

		// tabs
		int pagerCount = pagerAdapter.getCount();
		for (int i = 0; i < pagerCount; i++) {
			objects.add(new MenuEntry(pagerAdapter.getTitle(i), pagerAdapter.getFragment(i).getIconResId()));
		}
		this.providerCount = pagerCount;

		// pro
		if (app.billingHelper != null
				&& !(app.hasNoAdsPurchase() && !(AdSettings.adAdmobAdvert.value && !app.hasSubscription() && !app.isPremium()))
				&& !app.isPremium()) {
			// The condition reduces to: billing helper present, user not premium, and either no
			// no-ads purchase or the AdMob advert setting on with no subscription.
			objects.add(new CategoryItem(activity.getString(R.string.drawer_cat_go_pro)));
			proItem = new MenuEntry(activity.getString(R.string.menu_no_ads), R.drawable.ic_menu_google_play_store);
			objects.add(proItem);
			// The index of the entry just added, which is the last element.
			this.proPosition = objects.size() - 1;
		}

		// app

		objects.add(new CategoryItem(activity.getString(R.string.drawer_cat_app)));

		// favorites
		favoritesItem = new MenuEntry(activity.getString(R.string.frag_fav), R.drawable.ic_menu_fav_full);
		objects.add(favoritesItem);
		favoritesPosition = objects.size() - 1;

		// line plan
		Provider p = app.provider;
		// The line plan row is built only when the current provider has a non-empty plan.
		if (p != null && p.getPlan() != null && p.getPlan().length() > 0) {
			// The pro flag is true when the user has no purchase of any kind, which shows the pro
			// indicator on the row.
			linePlanItem = new MenuEntry(activity.getString(R.string.frag_line_plan), R.drawable.ic_menu_line_plan, !app.hasAnyPurchase());
			objects.add(linePlanItem);
			linePlanPosition = objects.size() - 1;
		}

		// infos
		infoItem = new MenuEntry(app.getString(R.string.info_title), R.drawable.ic_menu_info_general, !app.hasAnyPurchase());
		objects.add(infoItem);
		infoPosition = objects.size() - 1;

		// settings
		settingsItem = new MenuEntry(app.getString(R.string.settings_provider), R.drawable.ic_menu_cloud, !app.hasAnyPurchase());
		// The entry is always created but added only with the feature on; otherwise its rowView is
		// never bound and cannot match a clicked view.
		if (AppSettings.isChangeProviderFeature()) {
			objects.add(settingsItem);
		}

		// sms
		Provider ticketProvider = app.provider;
		if (ticketProvider != null && ticketProvider.isSMSTicketAvailable()) {
			ticketItem = new MenuEntry(this.app.getString(R.string.menu_ticket), R.drawable.ic_menu_ticketd, !this.app.hasAnyPurchase());
			objects.add(ticketItem);
		}

		// disclaimer
		disclaimerItem = new MenuEntry(this.app.getString(R.string.settings_disclaimer), R.drawable.ic_menu_help);
		objects.add(disclaimerItem);

		// preferences
		preferencesItem = new MenuEntry(this.app.getString(R.string.menu_pref), R.drawable.ic_menu_preferences);
		objects.add(preferencesItem);

		return objects;
	}

	private void setupAdapter() {
		// Each call builds a fresh item list and adapter, replacing the old ones, and then
		// recounts the badge on the new info entry.
		adapter = new MenuAdapter(activity, drawer, buildItems(), listView);
		listView.setAdapter(adapter);
		updateInfoBadge();
	}

	public void onContentSelected(int position) {
		// Content index p corresponds to list row p + 1 because the feedback row occupies 0, so
		// tab 0 is row 1.
		selectItem(position + 1);
		updateTouchMode(position + 1);
	}

	public void updateTouchMode(int position) {
		if (drawer != null) {
			drawer.setTouchMode(position == 0 || position == proPosition ? 2 : 0);
		}
	}

	public void selectItem(int position) {
		if (listView != null) {
			// The current check is cleared first, so only one row is ever marked.
			listView.setItemChecked(listView.getCheckedItemPosition(), false);
			// Rows such as settings, ticket, disclaimer or preferences fail this test and re-check
			// selectedPosition instead; the recursion ends because that value always passed this
			// test, starting at 0, which is never above providerCount.
			if (position <= providerCount || linePlanPosition == position || favoritesPosition == position || proPosition == position || infoPosition == position) {
				listView.setItemChecked(position, true);
				selectedPosition = position;
			} else {
				selectItem(selectedPosition);
			}
		}
		if (adapter != null) {
			// getView reads the checked position to draw the indicator, so rows must be rebound
			// after it changes.
			adapter.notifyDataSetChanged();
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			selectItem(position);
			// Row 0 is feedback and rows 1 to the page count are tabs, so row 2 opens page 1.
			if (position > 0 && position <= pagerAdapter.getCount()) {
				fragments.showPager();
				try {
					drawer.closeMenu();
					// The page switch runs 300 ms later, after closeMenu has been called.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							fragments.pageSwitcher.showPage(position - 1);
						}
					}, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (favoritesItem != null && view == favoritesItem.rowView) {
				FragmentController fH = fragments;
				AFragment f = fH.findFragment("FavoritFragment");
				// The action bar title and host are updated only when showFragment reports true.
				if (fH.showFragment(f)) {
					fH.fragmentHost.onFragmentChanged();
					fH.actionBar.setTitle(f.getTitleResId());
				}
				drawer.closeMenu();
			} else if (linePlanItem != null && view == linePlanItem.rowView) {
				activity.openLinePlan();
				drawer.closeMenu();
			} else if (infoItem != null && view == infoItem.rowView) {
				activity.openInfo();
				drawer.closeMenu();
			} else if (settingsItem != null && view == settingsItem.rowView) {
				// The drawer stays open when openProviderSettings returns true; the ticket row
				// below follows the same pattern.
				if (!activity.openProviderSettings()) {
					drawer.closeMenu();
				}
			} else if (ticketItem != null && view == ticketItem.rowView) {
				if (!activity.openTicket()) {
					drawer.closeMenu();
				}
			} else if (disclaimerItem != null && view == disclaimerItem.rowView) {
				// The disclaimer and preferences rows leave the drawer open.
				activity.openDisclaimer();
			} else if (preferencesItem != null && view == preferencesItem.rowView) {
				activity.openPreferences();
			} else if (proItem != null && view == proItem.rowView) {
				fragments.purchaseNoAds();
				drawer.closeMenu();
			}
		}
	};

	public void refresh() {
		setupAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void updateInfoBadge() {
		// Counts non-null infos that report isAvailable; a null list gives 0, and 5 infos with 2
		// available give a badge of 2.
		List<Info> infos = app.getInfos();

		int i = 0;
		if (infos != null) {
			for (int j = 0; j < infos.size(); j++) {
				if (infos.get(j) != null && infos.get(j).isAvailable())
					i++;
			}
		}

		if (infoItem != null) {
			infoItem.badgeCount = i;
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	MenuDrawer.OnDrawerStateChangeListener drawerListener = new MenuDrawer.OnDrawerStateChangeListener() {
		@Override
		public void onDrawerSlide(float offset) {
			if (colorSpanManager != null) {
				// The slide offset is passed straight through as the title color progress.
				colorSpanManager.setProgress(offset);
			}
		}

		@Override
		public void onDrawerStateChange(int state) {
			// The open state swaps in the back icon and fades out the glow; the closed state
			// restores the menu icon.
			if (state == MenuDrawer.STATE_OPEN) {
				activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
				if (colorSpanManager != null) {
					// fade out the title glow
					ColorSpanManager spanManager = colorSpanManager;
					// The glow flag is cleared before the manager's own animation is restarted on
					// the title view with its configured duration and a fade-out listener.
					spanManager.glowing = false;
					spanManager.animation.setDuration(spanManager.duration);
					spanManager.animation.setAnimationListener(new ColorSpanManager.FadeOutListener(spanManager));
					spanManager.view.startAnimation(spanManager.animation);
				}
			} else if (state == MenuDrawer.STATE_CLOSED) {
				activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
			}
		}
	};
}
