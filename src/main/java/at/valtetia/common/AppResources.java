/*
 * Copies the app's generated resource ids into static fields grouped like Android's R class, so
 * the common dialog, intro and view code reads its ids from here and only this file names the
 * app's R class. The fields are filled once, when the class is first loaded. They are plain static
 * ints, not final, so they are not compile-time constants and cannot serve as switch case labels.
 */
package at.valtetia.common;

import at.nextstop.mannheim.R;

/**
 * The app's resources that the common classes use (dialogs, intro, views), named in one place.
 */
public final class AppResources {

	private AppResources() {
	}

	/**
	 * Ids of string resources, read with Context.getString or Resources.getString.
	 */
	public static final class string {
		public static int app_name = R.string.app_name;
		public static int dialog_about_msg = R.string.dialog_about_msg;
		public static int dialog_about_title = R.string.dialog_about_title;
		public static int dialog_whatsnew_shortcut_msg = R.string.dialog_whatsnew_shortcut_msg;
		public static int dialog_whatsnew_shortcut_title = R.string.dialog_whatsnew_shortcut_title;
		public static int intro_page = R.string.intro_page;
		public static int intro_title = R.string.intro_title;
		public static int rate = R.string.rate;
		public static int rate_later = R.string.rate_later;
		public static int rate_message = R.string.rate_message;
		public static int rate_title = R.string.rate_title;
		public static int url_market_amazon = R.string.url_market_amazon;
		public static int url_market_blackebrry = R.string.url_market_blackebrry;
		public static int url_market_google_play = R.string.url_market_google_play;
	}

	/**
	 * Layout ids, passed to LayoutInflater.inflate or setContentView.
	 */
	public static final class layout {
		public static int dialog_about = R.layout.dialog_about;
		public static int dialog_base = R.layout.dialog_base;
		public static int dialog_base_progress = R.layout.dialog_base_progress;
		public static int dialog_list = R.layout.dialog_list;
		public static int dialog_message = R.layout.dialog_message;
		public static int dialog_rate = R.layout.dialog_rate;
		public static int intro = R.layout.intro;
		public static int intro_fragment = R.layout.intro_fragment;
		public static int intro_licence = R.layout.intro_licence;
	}

	/**
	 * View and menu item ids, matched with findViewById or against a MenuItem's getItemId.
	 */
	public static final class id {
		public static int dialog_btn_layout = R.id.dialog_btn_layout;
		public static int dialog_btn_one = R.id.dialog_btn_one;
		public static int dialog_btn_two = R.id.dialog_btn_two;
		public static int dialog_btn_three = R.id.dialog_btn_three;
		public static int dialog_icon = R.id.dialog_icon;
		public static int dialog_layout = R.id.dialog_layout;
		public static int dialog_list_listview = R.id.dialog_list_listview;
		public static int dialog_message = R.id.dialog_message;
		public static int dialog_panel_layout = R.id.dialog_panel_layout;
		public static int dialog_process_advert = R.id.dialog_process_advert;
		public static int dialog_rating_bar = R.id.dialog_rating_bar;
		public static int dialog_titel_layout = R.id.dialog_titel_layout;
		public static int dialog_title = R.id.dialog_title;
		public static int intro_page_number = R.id.intro_page_number;
		public static int intro_pager = R.id.intro_pager;
		public static int licence_webview = R.id.licence_webview;
		public static int line = R.id.line;
		public static int menu_intro_leave = R.id.menu_intro_leave;
		public static int progress = R.id.progress;
	}

	public static final class drawable {
		public static int ic_menu_like = R.drawable.ic_menu_like;
	}

	/**
	 * Integer resources for the rating prompt, read with Resources.getInteger; the numbers
	 * themselves are in the resource files, not here.
	 */
	public static final class integer {
		public static int ratedialog_days_before_reminding = R.integer.ratedialog_days_before_reminding;
		public static int ratedialog_days_until_prompt = R.integer.ratedialog_days_until_prompt;
		public static int ratedialog_launches_until_prompt = R.integer.ratedialog_launches_until_prompt;
	}

	/**
	 * A boolean resource, read with Resources.getBoolean.
	 */
	public static final class bool {
		public static int reatedialog_reset_on_new_version = R.bool.reatedialog_reset_on_new_version;
	}

	/**
	 * A menu resource id, passed to MenuInflater.inflate.
	 */
	public static final class menu {
		public static int into_menu = R.menu.into_menu;
	}

	/**
	 * A style id, passed for example as the theme argument of a Dialog constructor.
	 */
	public static final class style {
		public static int BaseDialogStyle = R.style.BaseDialogStyle;
	}

	/**
	 * Attribute arrays and indexes for the custom views. Each int[] goes to
	 * obtainStyledAttributes, and each int is an index into the TypedArray it returns, e.g.
	 * getDimensionPixelSize(FlowLayout_horizontalSpacing, 0) after obtainStyledAttributes(attrs,
	 * FlowLayout). The arrays are the same objects as in R, not copies, so writing into them would
	 * change R's arrays too.
	 */
	public static final class Styleable {
		public static int[] FlowLayout = R.styleable.FlowLayout;
		public static int FlowLayout_horizontalSpacing = R.styleable.FlowLayout_horizontalSpacing;
		public static int FlowLayout_verticalSpacing = R.styleable.FlowLayout_verticalSpacing;
		public static int FlowLayout_orientation = R.styleable.FlowLayout_orientation;
		public static int FlowLayout_debugDraw = R.styleable.FlowLayout_debugDraw;
		public static int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;
		public static int FlowLayout_LayoutParams_layout_horizontalSpacing = R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing;
		public static int FlowLayout_LayoutParams_layout_verticalSpacing = R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing;
		public static int FlowLayout_LayoutParams_layout_newLine = R.styleable.FlowLayout_LayoutParams_layout_newLine;
		public static int[] TextViewExtention = R.styleable.TextViewExtention;
		public static int TextViewExtention_setfont = R.styleable.TextViewExtention_setfont;
		public static int TextViewExtention_setCap = R.styleable.TextViewExtention_setCap;
	}
}
