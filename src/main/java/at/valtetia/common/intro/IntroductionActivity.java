/*
 * Shows a swipeable series of introduction pages handed over through the launching Intent, then
 * passes control to a follow-up activity. launch packs into Intent extras the page models, the
 * optional class name of the next activity, a shortcut flag, an action bar icon and a title.
 * onCreate reads those extras back and wires up the action bar, the pager adapter, the page
 * counter and the progress bar, and may offer a home screen shortcut once. Page changes update the
 * counter, the progress bar and screen tracking. Back presses and every menu item route through
 * startNextActivity, which opens the next class when it is known and always finishes this
 * activity.
 */
package at.valtetia.common.intro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.valtetia.common.AppResources;
import at.valtetia.common.app.AppPreferences;
import at.valtetia.common.app.ValteTiaActionBarActivity;
import at.valtetia.common.app.ValteTiaApplication;
import at.valtetia.common.dialog.BaseDialog;
import at.nextstop.mannheim.R;

import com.apptentive.android.sdk.Apptentive;

import java.util.ArrayList;
import java.util.Vector;

public class IntroductionActivity extends ValteTiaActionBarActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView pageNumberView;
    private IntroductionPagerAdapter pagerAdapter;
    private ActionBar actionBar;
    private String title;

    private ArrayList<IntroductionViewModel> viewModels;
    /**
     * Resolved from the NEXTCLASS extra. It stays null when the extra is absent or the class
     * cannot be loaded; in that case the leave menu item is hidden and the action bar switches to
     * up navigation.
     */
    private Class<?> nextClass;
    private boolean iconForDesktop;
    /**
     * One hundred progress units per page, so the bar only reaches its maximum once the last page
     * is fully in view.
     */
    private int progressMax;
    private ProgressBar progressBar;
    ValteTiaApplication application;
    private int actionBarIcon;

    /**
     * Launches {@link IntroductionActivity}.
     */
    public static void launch(final Activity currentActivity, final Vector<IntroductionViewModel> viewModels, final Class<?> nextClass, final boolean iconForDesktop, final String title) {
        final Intent introIntent = new Intent(currentActivity.getApplicationContext(), IntroductionActivity.class);
        // The models are copied into an ArrayList because the extra API takes that type. They
        // travel as Parcelables and are rebuilt through IntroductionViewModel.CREATOR when
        // onCreate reads them.
        introIntent.putParcelableArrayListExtra("VIEWMODELS", new ArrayList<>(viewModels));
        if (nextClass != null) {
            // Only the name is passed. onCreate turns it back into a Class, and a name that fails
            // to load leaves nextClass null, the same as passing no class at all.
            introIntent.putExtra("NEXTCLASS", nextClass.getCanonicalName());
        }
        introIntent.putExtra("ICON_FOR_DESKTOP", iconForDesktop);
        // The help drawable is always sent here. onCreate applies an icon only when the value is
        // nonzero.
        introIntent.putExtra("ACTIONBAR_ICON", R.drawable.ic_menu_help);
        introIntent.putExtra("TITLE", title);
        currentActivity.startActivity(introIntent);
    }

    /**
     * Inflates the {@link Menu}.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(AppResources.menu.into_menu, menu);

        // Without a next activity there is nowhere to leave to, so the leave item is hidden.
        if (nextClass == null) {
            menu.findItem(AppResources.id.menu_intro_leave).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Apptentive.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Apptentive.onStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including home/up, ends the introduction the same way: it opens the next
        // activity if there is one and finishes.
        startNextActivity();
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.intro);

        // Any failure during setup is printed and skips the introduction by calling
        // startNextActivity straight away.
        try {
            final Intent startIntent = this.getIntent();
            application = (ValteTiaApplication) this.getApplication();

            this.viewModels  = startIntent.<IntroductionViewModel>getParcelableArrayListExtra("VIEWMODELS");
            this.iconForDesktop = startIntent.getBooleanExtra("ICON_FOR_DESKTOP", false);
            this.actionBarIcon = startIntent.getIntExtra("ACTIONBAR_ICON", 0);
            title = startIntent.getStringExtra("TITLE");
            // Falls back to the generic introduction title when the caller passed none.
            if ( title == null )
                title = getString(AppResources.string.intro_title);
            setTitle(title);

            final String clazzName = startIntent.getStringExtra("NEXTCLASS");
            if (clazzName != null) {
                try {
                    // A class that cannot be loaded is treated exactly like a missing extra.
                    nextClass = Class.forName(clazzName);
                } catch (final Exception e) {
                    nextClass = null;
                }
            }

            // Format ActionBar
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);

            if (nextClass == null) {
                // setDisplayOptions replaces all display flags, leaving only home-as-up and the
                // title visible before the home and logo settings below.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
            } else {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayUseLogoEnabled(false);
            }

            if (actionBarIcon != 0)
                actionBar.setIcon(actionBarIcon);


            // Init Viewpager View
            this.pageNumberView = (TextView) findViewById(AppResources.id.intro_page_number);
            this.pagerAdapter = new IntroductionPagerAdapter(getSupportFragmentManager(), this.viewModels);

            this.viewPager = (ViewPager) findViewById(AppResources.id.intro_pager);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.setOnPageChangeListener(this);
            this.progressBar = (ProgressBar) findViewById(AppResources.id.line);
            // For example, four pages give a maximum of 400.
            this.progressMax = this.pagerAdapter.getCount() * 100;
            this.progressBar.setMax(progressMax);

            // Set First Page Number on Top
            pageNumberView.setText(this.getString(AppResources.string.intro_page) + " 1 | " + this.pagerAdapter.getCount());

            try {
                // The preference is set before the dialog is shown, so the offer appears at most
                // once, even if the user cancels. The inner try keeps a dialog failure from
                // aborting the introduction.
                if (iconForDesktop && !AppPreferences.shortcutDialogShown.value.booleanValue()) {
                    // remember that the shortcut dialog has been offered
                    AppPreferences.shortcutDialogShown.set(true);

                    final BaseDialog dialog = new BaseDialog(IntroductionActivity.this);
                    dialog.setTitle(getString(AppResources.string.dialog_whatsnew_shortcut_title));
                    dialog.setMessage(getString(AppResources.string.dialog_whatsnew_shortcut_msg));

                    dialog.setButton2(getResources().getString(android.R.string.ok), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int arg1) {
                            // Ask the launcher to place a shortcut to this app on the home screen
                            final ValteTiaApplication app = application;
                            // Legacy launcher broadcast. Setting "duplicate" to false asks the
                            // launcher not to add a second identical shortcut.
                            final Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                            final ApplicationInfo applicationInfo = app.getApplicationInfo();
                            shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", app.getString(AppResources.string.app_name));
                            shortcutIntent.putExtra("duplicate", false);
                            // The shortcut opens the app's own launcher entry and uses the
                            // application icon.
                            final Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName);
                            final Intent homeIntent = new Intent();
                            homeIntent.setAction("android.intent.action.MAIN");
                            homeIntent.addCategory("android.intent.category.HOME");
                            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
                            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                                    Intent.ShortcutIconResource.fromContext(app, applicationInfo.icon));
                            app.sendBroadcast(shortcutIntent);
                            dialog.dismiss();
                        }
                    });
                    dialog.setButton1(getResources().getString(android.R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int arg1) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

        } catch (final Exception e) {
            e.printStackTrace();
            startNextActivity();
        }

        // Runs after setup whether it succeeded or fell through the catch above.
        application.getTracker().trackScreen(this, "help welcome");

    }

    /**
     * Sets the page number e.g. page-number / whole-amounts-of-pages
     */
    @Override
    public void onPageSelected(final int position) {

        // Fixed tracking names exist for positions 0 to 3 only. Any later page just updates the
        // counter.
        switch (position) {
            case 0:
                application.getTracker().trackScreen(this, "help general");
                break;
            case 1:
                application.getTracker().trackScreen(this, "help station detail");
                break;
            case 2:
                application.getTracker().trackScreen(this, "help map");
                break;
            case 3:
                application.getTracker().trackScreen(this, "help licence");
                break;
        }

        pageNumberView.setText(this.getString(AppResources.string.intro_page) + " " + (position + 1) + " | " + this.pagerAdapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {
    }

    @Override
    public void onPageScrolled(final int page, final float pageOffset, final int pageOffsetPixels) {
        // The result is one page ahead of the index so that a resting first page already shows
        // progress. For example, with four pages (maximum 400), resting on page 0 gives 100,
        // halfway from index 1 to index 2 gives 100*2 + 100*0.5 = 250, and resting on index 3
        // gives 400.
        final int progress = (int) (100 * (page + 1) + 100 * pageOffset);
        this.progressBar.setProgress(progress);
    }

    /**
     * Opens nextClass when it is known; otherwise it only logs. In both cases the introduction
     * finishes so it does not remain on the back stack.
     */
    private void startNextActivity() {
        if (nextClass != null) {
            final Intent appState = new Intent(getApplicationContext(), nextClass);
            startActivity(appState);
        } else {
            Log.e("DEBUG", "start activity is null");
        }

        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back hands over to the next activity and finishes before the default back handling runs.
        startNextActivity();
        super.onBackPressed();
    }
}
