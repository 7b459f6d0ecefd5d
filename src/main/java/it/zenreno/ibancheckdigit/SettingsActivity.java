package it.zenreno.ibancheckdigit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import app.dialog.WebDialogHelper;

import it.zenreno.ibancheckdigit.ui.UpdateAppUtils;

import app.ui.theme.ThemeHelper;

import app.sysinfo.AlignmentHelper;

/**
 * Hosts the settings fragments. currentFragment is -1 before the first onCreate, 0 on the main
 * page and 1 on an options subpage. The value 2 selects the reset-all help text.
 */
public class SettingsActivity extends AppCompatActivity
                              implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
                                         NavigationView.OnNavigationItemSelectedListener,
                                         NavigationBarView.OnItemSelectedListener {

	private Toolbar mainToolbar;
	private static final String TITLE_TAG = "settingsActivityTitle";
	private static ActionBarDrawerToggle actionBarDrawerToggle;
	/**
	 * Reassigned in every onCreate. The static helpers and lambdas below act on the most recently
	 * created instance.
	 */
	private static Activity settingsactivity;
	static int currentFragment = -1;
	/**
	 * Holds the "scrollToParagraph" extra. It is "" when the intent has no extras, and null when
	 * the extras lack that key.
	 */
	static String scrollParagraph = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Reads the static value left by any previous instance, before this onCreate sets it
		// again.
		MyDebug.Log_d("___SettingsActivity__onCreate___",  "currentFragment = " + currentFragment + " -> savedInstanceState = " + savedInstanceState);
		
		// first we select the correct application theme
		SettingsUtils.SetActivityTheme(this);

		// Enabled before the layout is set so vector resources inflate on these views.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		super.onCreate(savedInstanceState);

		// Assigned early because the listeners and static helpers set up below reach the activity
		// through this field.
		settingsactivity = this;

		// Imposta il layout corretto (tablet o standard)
		ThemeHelper.setThemedContentView(
				this,
				R.layout.activity_settings,
				R.layout.activity_settings_tablet);

		// Applica l'edge-to-edge: gestisce automaticamente il padding per status bar/navigation bar
		ThemeHelper.applyEdgeToEdgeLayout(
				this,
				R.id.activity_settings_root,
				R.id.navigation_view,
				R.id.content_container
		);
		// Trova la Toolbar nel layout (funziona sia per tablet che standard)
			mainToolbar = findViewById(R.id.toolbar);
			// Without a toolbar there is no support action bar, and neither the drawer toggle nor
			// the navigation click handler is set up.
			if (mainToolbar != null) {
				setSupportActionBar(mainToolbar);
		}

		if (getIntent().getExtras() != null) {
			MyDebug.Log_d("___SettingsActivity__onCreate___",  "Extras = " + getIntent().getExtras());
			scrollParagraph = getIntent().getExtras().getString("scrollToParagraph");
		} else {
			scrollParagraph = "";
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			// for now we want to show title by default on settings
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			// remove subtitle (which may have been set by updateToolbarTitleAndSubtitle())
			setToolbarTitleAndSubtitle();
		}

		// Initialize NavigationView, NavigationBarView, FAB view objects and assign a listener
		// to the NavigationView object
		DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
		NavigationView mDrawerNavigation = findViewById(R.id.navigation_view);
		// The toggle needs the drawer, the navigation view and the toolbar all present. Every
		// later use of the static toggle checks it for null.
		if ((mDrawerLayout != null) && (mDrawerNavigation != null)) {
			if (mainToolbar != null) {
				actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mainToolbar,
						R.string.drawer_open, R.string.drawer_close);

				// Set the drawer toggle as the DrawerListener
				mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
				// Aligns the indicator with the drawer's current open or closed state. It is
				// synced again in onPostCreate and after back presses.
				actionBarDrawerToggle.syncState();

				// NavigationView events are handled here
				mDrawerNavigation.setNavigationItemSelectedListener(this);
			}
		}

		NavigationBarView mBottomNavigation = findViewById(R.id.bottom_navigation_view);
		if (mBottomNavigation != null) {
			mBottomNavigation.setOnItemSelectedListener(this);
			ThemeHelper.setBottomNavLabelMode(mBottomNavigation, this);
			FloatingActionButton mFab = findViewById(R.id.fab);
			if (mFab != null) {
				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mFab.getLayoutParams();
				if (params != null) {
					int margin;
					// Label mode 2 takes the top-and-down dimension and every other mode the
					// left-and-right one. Either value is written into leftMargin, with the float
					// truncated to whole pixels.
					if (ThemeHelper.getLabelModeIndex(this) == 2) {
						margin = (int) getResources().getDimension(R.dimen.navbutton_item_shifter_settings_topfab_margin_topanddown);
					} else {
						margin = (int) getResources().getDimension(R.dimen.navbutton_item_shifter_settings_topfab_margin_leftandright);
					}
					params.leftMargin = margin;
					mFab.setLayoutParams(params);
				}
			}
		}

		if (mainToolbar != null) {
			mainToolbar.setNavigationOnClickListener(v -> onToolbarNavigationClick(mDrawerLayout, v));
		}

		// On a fresh start the main page is added. On recreation the fragment manager has already
		// restored the fragments, so only the title saved under TITLE_TAG is reapplied.
		if (savedInstanceState == null) {

			MyDebug.Log_d("____beginTransaction____", "Settings fragment = " + R.id.settings_content_view);

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
						   .replace(R.id.settings_content_view, new SettingsFragmentMain())
						   .commit();
		} else {
			MyDebug.Log_d("___savedInstanceState___",  String.valueOf(savedInstanceState.getCharSequence(TITLE_TAG)));
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(savedInstanceState.getCharSequence(TITLE_TAG));
			}
		}		

		FragmentManager fmgr = getSupportFragmentManager();
		// restore the main toolbar state when the back stack becomes empty
		fmgr.addOnBackStackChangedListener(() -> updateToolbarForBackStack());

		FloatingActionButton mFab = ((FloatingActionButton)findViewById(R.id.fab));
		if (mFab != null) {
			mFab.setOnClickListener(v -> runResetAllButton());
			AlignmentHelper.setTooltipText(mFab, getString(R.string.button_comehome));
		}
		// Set last. From here the main page is current, and toolbar navigation toggles the drawer,
		// unless a recreation brought a subpage back with the back stack: then it goes back.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			setDrawerState(false);
			showBackbuttonOnToolbar(true);
			currentFragment = 1;
		} else {
			currentFragment = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static references go with the instance they hold, unless a newer one replaced it.
		if (settingsactivity == this) {
			settingsactivity = null;
			actionBarDrawerToggle = null;
		}
	}

	// away from the main settings page the navigation icon acts as a back button
	private void onToolbarNavigationClick(DrawerLayout drawerLayout, View view) {
		MyDebug.Log_d("___SettingsActivity__onClick___", "currentFragment = " + currentFragment);
		// On a subpage the navigation icon goes back. On the main page it opens or closes the
		// drawer.
		if (currentFragment != 0) {
			settingsactivity.onBackPressed();
		} else if (actionBarDrawerToggle != null) {
			drawerLayoutToggle(drawerLayout);
		} else {
			drawerLayoutToggle(drawerLayout);
		}
	}

	
	private void updateToolbarForBackStack() {
		int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

		MyDebug.Log_d("___onBackStackChanged___",  "onBackStackChanged -> getBackStackEntryCount() = " + backStackCount);

		// An empty back stack means the main page is showing again, so the title, up arrow, drawer
		// indicator and page marker are restored.
		if (backStackCount == 0) {	
			MyDebug.Log_d("___onBackStackChanged___",  "onBackStackChanged");
			setToolbarTitleAndSubtitle();
			showBackbuttonOnToolbar(false);
			setDrawerState(true);
			SettingsActivity.currentFragment = 0;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		try {

			// Inflate the menu; this adds items to the action bar if it is present.
			this.getMenuInflater().inflate(R.menu.settings, menu);

			// Forces every inflated item into the action bar rather than the overflow.
			for (int i = 0; i < menu.size(); ++i) {
				MenuItem item = menu.getItem(i);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
		} catch (Exception e) {
			// A failed inflation is only logged. Icon colouring still runs and true is still
			// returned.
			MyDebug.printStackTrace(e);
		}

		Utils.setMenuIconsColor(mainToolbar, menu, true);

		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.nav_help:
				MyDebug.Log_d("___onOptionsItemSelected___",  "currentFragment = " + currentFragment);
				WebDialogHelper mdh = new WebDialogHelper();
				
				// The help text follows the current page. Only page 2 gets the reset-all help.
				if (SettingsActivity.currentFragment != 2) {
					mdh.show(settingsactivity, getString(R.string.help_file_settings), getString(R.string.title_activity_settings));
				} else {
					mdh.show(settingsactivity, getString(R.string.help_file_settings_restore), getString(R.string.title_activity_settings_reset_all));
				}				
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}		
	}	
	
	
	/**
	 * Disabling hides the drawer indicator and routes toolbar navigation clicks to onBackPressed
	 * of the latest instance. Nothing happens before a toggle exists.
	 */
	public static void setDrawerState(boolean isEnabled) {
		
		if (actionBarDrawerToggle != null) {	
			MyDebug.Log_d("__setDrawerState____", String.valueOf(isEnabled));			
			if (isEnabled) {
				actionBarDrawerToggle.setDrawerIndicatorEnabled(true);				
			} else {
				actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
				actionBarDrawerToggle.setToolbarNavigationClickListener(view -> navigateBackOnClick(view));
			}			
		}
	}


	public void drawerLayoutToggle(DrawerLayout mDrawerLayout) {

		if (mDrawerLayout == null) {
			return;
		}

		int drawerLock = mDrawerLayout.getDrawerLockMode(GravityCompat.START);
		boolean drawerVisible = mDrawerLayout.isDrawerOpen(GravityCompat.START);

		// An open drawer closes unless locked open, and a closed one opens unless locked closed.
		if (drawerVisible && (drawerLock != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
			mDrawerLayout.close();
			return;
		}

		if (drawerLock != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
			mDrawerLayout.open();
		}
	}


	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {

		MyDebug.Log_d("___MainActivity__onNavigationItemSelected___", String.valueOf(menuItem));

		int id = menuItem.getItemId();
		if (id == R.id.nav_home) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_exit) {
			ExitActivity.exit(this);
			return true;
		} else if (id == R.id.nav_settings) {
			return true;
		} else if (id == R.id.nav_help) {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_tutorial) {
			// run tutorial
			Utils.runTutorial(this);
		} else if (id == R.id.nav_about) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer != null) {
			drawer.close();
		}

		return true;
	}


	/**
	 * Does nothing until an instance has been created. The flags start the new instance in a fresh
	 * task with nothing above it.
	 */
	public static void restartSettingsActivity() {
		if (settingsactivity != null) {
			Intent intent = new Intent(settingsactivity, SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			settingsactivity.finish();
			settingsactivity.startActivity(intent);
		}
	}


	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (actionBarDrawerToggle != null) {
			actionBarDrawerToggle.onConfigurationChanged(newConfig);
		}
	}


	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (actionBarDrawerToggle != null) {
			actionBarDrawerToggle.syncState();
		}
	}

	@Override
	public void onBackPressed() {
		MyDebug.Log_d("___SettingsActivity___",  "onBackPressed - " + getSupportFragmentManager().getBackStackEntryCount());
				
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// An open drawer consumes the back press, and nothing is popped.
		if ((drawer != null) && (drawer.isOpen())) {
			drawer.close();
			return;
		}

		try {
			super.onBackPressed();
		} catch (Exception e) {
			// Exceptions from default back handling are only logged. The toggle is still resynced
			// below.
			MyDebug.Log_d("___onBackPressed___",  e.toString());
		}

		if (actionBarDrawerToggle != null) {
			actionBarDrawerToggle.syncState();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyDebug.Log_d(getResources().getString(R.string.app_main_log_tag), "MainActivity onResume");
		UpdateAppUtils.setNavBarsChecked(this, R.id.nav_settings,
										 R.id.navigation_view,
										 R.id.bottom_navigation_view);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back into the action bar title by onCreate on recreation. The page titles are set on
		// the action bar, not on the activity.
		outState.putCharSequence(TITLE_TAG, getSupportActionBar() != null ? getSupportActionBar().getTitle() : getTitle());
	}

	 @Override
	public boolean onSupportNavigateUp() {

		MyDebug.Log_d("___onSupportNavigateUp___",  "onSupportNavigateUp");

		// this would handle anyway back button on back stack
		if (getSupportFragmentManager().popBackStackImmediate()) {
			return true;
		} else {
			return super.onSupportNavigateUp();
		}
	}
	
	public void setToolbarTitleAndSubtitle() {
		if (getSupportActionBar() == null) return;
		// Clears any subtitle left by another screen before setting the settings title.
		getSupportActionBar().setSubtitle((CharSequence) null);
		getSupportActionBar().setTitle(getString(R.string.title_activity_settings));
	}

	@Override
	public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
		// The preference's extras become the new fragment's arguments. The fragment is built by
		// class name through the manager's factory.
		final Bundle args = pref.getExtras();

		MyDebug.Log_d("__BUNDLE ARGS__",  String.valueOf(args));

		MyDebug.Log_d("__onPreferenceStartFragment caller__",  String.valueOf(caller));
		MyDebug.Log_d("__onPreferenceStartFragment pref__",   String.valueOf(pref));
		MyDebug.Log_d("__onPreferenceStartFragment pref.getKey__",   String.valueOf(pref.getKey()));

		if (pref.getFragment() != null) {
			// Instantiate the new Fragment
			final String startFragmentName = pref.getFragment();
			final FragmentFactory fragmentFactory = getSupportFragmentManager().getFragmentFactory();
			final Fragment fragment = fragmentFactory.instantiate(
					getClassLoader(),
					startFragmentName);

			MyDebug.Log_d("__onPreferenceStartFragment fragment__", fragment + " -> " +
					"pref.getFragment = " + pref.getFragment());

			fragment.setArguments(args);
			getSupportFragmentManager().setFragmentResultListener("requestKey", this,
									   (requestKey, bundle) -> logFragmentResult(requestKey, bundle));
			// Replace the existing Fragment with the new Fragment

			if (pref.getTitle() != null) {
				// A preference without a title opens nothing.
				runOptionsFragment(fragment, pref.getTitle());
			}
		}

		MyDebug.Log_d("__onPreferenceStartFragment__", String.valueOf(pref.getTitle()));
		// Always true, so the preference library never performs its own navigation, even when no
		// fragment was named.
		return true;
	}


	static void navigateBackOnClick(View view) {
		MyDebug.Log_d("__setToolbarNavigationClickListener____", String.valueOf(view));
		settingsactivity.onBackPressed();
	}

	private void runOptionsFragment (Fragment optionsFragment, CharSequence preferenceTitle) {
		
		// While a subpage is open (1), a second one is not pushed.
		if (SettingsActivity.currentFragment != 1) {
			
			getSupportFragmentManager().beginTransaction()
									   .replace(R.id.settings_content_view, optionsFragment)
									   .addToBackStack(null).commit();
			// The subpage disables the drawer indicator (setDrawerState), which clears the
			// navigation icon; it runs now, so the up arrow below is shown after it.
			getSupportFragmentManager().executePendingTransactions();
			
			// Set title
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(preferenceTitle);
			}
			// Allow the back button
			showBackbuttonOnToolbar(true);

			// Set after the push. updateToolbarForBackStack sets it back to 0 once the stack
			// empties.
			SettingsActivity.currentFragment = 1;

			// Rebuilds the menu for the new page.
			invalidateOptionsMenu();
		}
	}

	static void dismissResetDialog(DialogInterface dialog, int buttonId) {
		// do nothing
	}

    private static void logFragmentResult(String requestKey, Bundle bundle) {
        MyDebug.Log_d("__onFragmentResult__", bundle.getString("bundleKey"));
    }


     void resetAllAndRestart(DialogInterface dialog, int which) {
         SettingsUtils.ResetAllOptions(settingsactivity);

         // reset the per-app language as well
         if (!AppCompatDelegate.getApplicationLocales().isEmpty()) {
             // Clears the per-app language only when one is set, leaving an already-empty list
             // alone.
             AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
         }

         // This instance finishes before the restart is requested. The toast uses the static
         // reference.
         finish();

         SettingsUtils.settingsRestartAfterReset(this);
         Toast.makeText(settingsactivity, getString(R.string.reset_all_completed), Toast.LENGTH_LONG).show();
     }


	 private void runResetAllButton() {
		 MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(settingsactivity);
		 alertDialogBuilder.setTitle(this.getString(R.string.reset_all_preference_title));
		 alertDialogBuilder.setMessage(this.getString(R.string.reset_all_preference_text));
		 alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> resetAllAndRestart(dialog, which));
		 alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissResetDialog(dialog, which));

		 // Stays null if building throws. That null is then passed to adjustDialogLayout.
		 AlertDialog alertDialog = null;
		 try {
			 alertDialog = alertDialogBuilder.show();
		 } catch (Exception e) {
			 if (MyDebug.getCurrentDebugState()) {
				 MyDebug.Log_d("___displayHtmlMessage___", e.toString());
			 }
		 }
		 AlignmentHelper.adjustDialogLayout(settingsactivity, alertDialog);
	 }

 	private void showBackbuttonOnToolbar(boolean showBackbutton) {

		if (getSupportActionBar() != null) {
			// Set back button visible/invisible
			// this handles also the back arrow button on the toolbar (no need for an overlay button)
			getSupportActionBar().setDisplayHomeAsUpEnabled(showBackbutton);
		}

	}

}
