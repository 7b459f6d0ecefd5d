/*
 * Runs the main screen of an IBAN check-digit tool. The user picks a country in a spinner and
 * types an IBAN of exactly that country's length. The main button then checks the country prefix,
 * the two check-digit characters and stray question marks before handing the text to a per-country
 * IbanCheckDigit routine along with the output view. onCreate fills the static country table first
 * and then wires the toolbar, drawer, bottom bar, divider, spinner and input field. The spinner
 * listener sets currentCountry and maxInputLen, which the button handler and the text watcher
 * read. Spinner positions are translated between the displayed order, which may be sorted by name,
 * and the resource-array order, and onResume, onPause, onStop and onDestroy each clear the input
 * and the result.
 */
package it.zenreno.ibancheckdigit;

import prefs.PrefsHelper;

import app.sysinfo.AlignmentHelper;
import app.ui.theme.ThemeHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import it.zenreno.ibancheckdigit.model.IbanDataModel;
import it.zenreno.ibancheckdigit.ui.UpdateAppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Serves as the item listener for both the drawer and the bottom bar. Both interfaces require
 * onNavigationItemSelected(MenuItem) with the same signature, so one method below handles items
 * from either view.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, NavigationBarView.OnItemSelectedListener {
    /**
     * Country table holding a code, a required IBAN length and a description-string resource per
     * entry, rebuilt on each onCreate by setIbanDataArray. Being static, it is shared by every
     * instance of the activity. The lookups scan it from the start and take the first entry whose
     * code matches, ignoring case.
     */
    private static ArrayList<IbanDataModel> ibanDataArray;
    
    private TextInputEditText inputValue;
    private TextInputLayout textInputLayout;
    /**
     * Result area. It is blanked whenever the input gets shorter than required, the country
     * changes, the end icon clears the field or the button is pressed, so an old result does not
     * stay beside new input.
     */
    private TextView textoutput;
    /**
     * A resource-array index (the same order as ibanDataArray), also while onCreate selects the
     * saved country in the possibly re-sorted list.
     */
    private int currentSpinnerSelection = 0;
    /**
     * Two-letter code of the selected country, set only through setCurrentCountry from the spinner
     * listener. checkFirstTwoDigits compares the typed prefix against it, and mainButtonClick
     * switches on it to choose the routine.
     */
    private String currentCountry;
    /**
     * Create-mode flag. It is reset to false on each button press, set to true by
     * checkTheCheckDigit when a '?' stands in position 2 or 3, and then passed to the country
     * routine.
     */
    private boolean isToBeCreated;
    /**
     * The activity itself, assigned in onCreate; it is passed to preferences, resources and the
     * country routines as their Context.
     */
    private Context mainContext;
    /**
     * Static reference to the most recently created instance, assigned in onCreate and returned by
     * both getMainActivity and getCurrentActivity.
     */
    private static Activity mainactivity;
    /**
     * Required IBAN length for the selected country. It is also the LengthFilter cap on the input,
     * so the field never holds more than this many characters and "too short" is the only length
     * failure. It stays 0 until setMaxInputLen first runs.
     */
    private int maxInputLen;
    /**
     * Default counter colour of the text layout, captured in onCreate before the layout's counter
     * colour is overwritten; the watcher restores it once the length is reached.
     */
    private ColorStateList counterColorStateListCorrect;
    /**
     * Counter colour built from the app's error colour, shown while the input is shorter than
     * maxInputLen, including right after each clear.
     */
    private ColorStateList counterColorStateListError;
    
    // NavDrawer
    Toolbar mainToolbar;
    /**
     * Drawer toggle; it stays null unless onCreate found the toolbar, the drawer layout and the
     * navigation view, which is why the configuration and post-create callbacks test it first.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle = null;

    public MainActivity() {
        super();
    }
    
    /**
     * Returns true, meaning stop, when the first two letters differ from currentCountry, ignoring
     * case. It then shows an error naming both codes and selects those two characters so the user
     * can retype them. It needs at least two characters, which the length check in mainButtonClick
     * runs before. Example: "FR76..." with Italy selected returns true, and the message carries
     * "FR" and "IT".
     */
    private boolean checkFirstTwoDigits(String str) {
        boolean isExit = false;
        String strTemp = str.substring(0, 2).toUpperCase();
        MyDebug.Log_d("___IBANCOUNTRY___", strTemp);
        if (!strTemp.equalsIgnoreCase(currentCountry)) {
            if (textInputLayout != null) {
                String errorMsg = getResources().getString(R.string.ibcdc_matching_country_in_iban_failed, strTemp, currentCountry);
                textInputLayout.setError(Utils.getSpannedHTMLCode(errorMsg));
            }
            if (inputValue != null) {
                inputValue.setSelection(0, 2);
            }
            isExit = true;
        }
        return isExit;
    }
    
    /**
     * Returns the check digits to pass on, or "" to stop. Positions 2 and 3 are read. If either
     * holds '?', the result is "00" and create mode is switched on, so "IT?7..." and "IT??..."
     * both give "00". Otherwise both characters must be digits: "IT6A..." shows an error, selects
     * the pair and returns "", while "IT60..." returns "60" unchanged.
     */
    private String checkTheCheckDigit(String str) {
        String strTemp = str.substring(2, 4).toUpperCase();
        MyDebug.Log_d("___CHECKSTR___", strTemp);
        if ((strTemp.charAt(0) == '?') || (strTemp.charAt(1) == '?')) {
            strTemp = "00";
            // Only switched on here; mainButtonClick has already reset it to false for this press,
            // so create mode holds only when this branch runs.
            isToBeCreated = true;
        }
        else {
            if (!TextUtils.isDigitsOnly(strTemp)) {
                if (textInputLayout != null) {
                    String errorMsg = getResources().getString(R.string.ibcdc_not_digit_check_digit_position, strTemp);
                    textInputLayout.setError(Utils.getSpannedHTMLCode(errorMsg));
                }
                if (inputValue != null) {
                    inputValue.setSelection(2, 4);
                }
                // The empty string is the failure signal that mainButtonClick tests with isEmpty.
                strTemp = "";
            }
        }
        return strTemp;
    }
    
    /**
     * Returns true after flagging the first '?' outside positions 2 and 3, selecting just that
     * character. The check-digit slots are skipped because a '?' there is the create-mode request
     * that checkTheCheckDigit handles. Example: in "IT??X0542811101000000?23456" the loop passes
     * indexes 2 and 3 and stops at index 21.
     */
    private boolean checkQuestionMark(String str) {
        boolean isExit = false;
        for (int i = 0; i < str.length(); i++) {
            if ((i == 2) || (i == 3)) continue;
            if (str.charAt(i) == '?') {
                if (textInputLayout != null) {
                    String errorMsg = getResources().getString(R.string.ibcdc_question_mark_in_iban);
                    textInputLayout.setError(Utils.getSpannedHTMLCode(errorMsg));
                }
                if (inputValue != null) {
                    inputValue.setSelection(i, i + 1);
                }
                isExit = true;
                // Stops at the first hit, so only one question mark is selected and reported even
                // if several are present.
                break;
            }
        }
        return isExit;
    }
    
    /**
     * Back first closes an open drawer. Only when there is no drawer, or it is closed, does the
     * default handling run, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if ((drawer != null) && drawer.isOpen()) {
            drawer.close();
        }
        else {
            super.onBackPressed();
        }
    }
    
    /**
     * Forwards the new configuration to the drawer toggle so its home indicator follows it;
     * nothing is forwarded when the toggle was never created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before the content view is built. Screens under 320 dp wide get
        // the compact-menu theme, and onCreateOptionsMenu uses the same 320 dp threshold to decide
        // whether menu items are always shown as actions.
        if (Utils.GetDeviceDPWidth(this) >= 320)
            SettingsUtils.SetActivityTheme(this);
        else
            SettingsUtils.SetActivityThemeCompactMenus(this);

        // Setup entire-screen content
        ThemeHelper.setThemedContentView(this, R.layout.activity_main, R.layout.include_bottom_navigationview);
        // Applies edge-to-edge handling using the ids of the navigation layout, the drawer's
        // navigation view and the app bar layout; the app bar is then adjusted on its own if it
        // exists.
        ThemeHelper.applyEdgeToEdgeLayout(this, R.id.nav_layout, R.id.navigation_view, R.id.mainmenu_appbarlayout);
        View mainMenuAppBarLayout = findViewById(R.id.mainmenu_appbarlayout);
        if (mainMenuAppBarLayout != null) {
            ThemeHelper.adjustAppBarLayout(mainMenuAppBarLayout, false);
        }

        // Toolbar
        mainToolbar = findViewById(R.id.mainmenu_toolbar);
        // All drawer wiring sits inside this check, so without the toolbar there is no support
        // action bar, no drawer toggle and no drawer item listener.
        if (mainToolbar != null) {
            ThemeHelper.resetToolbarInsets(mainToolbar);
            setSupportActionBar(mainToolbar);
            // The home button is enabled and shown as "up" so the toggle created below can use it
            // to open and close the drawer.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.app_name));
                getSupportActionBar().setSubtitle(getString(R.string.mainmenu_appbar_sub_name));
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Drawer Layout
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            NavigationView navigationView = findViewById(R.id.navigation_view);
            if (drawerLayout != null) {
                if (navigationView != null) {
                    // The toggle links the drawer to the toolbar's home button and becomes a
                    // drawer listener so the icon follows the slide. syncState sets the icon to
                    // the drawer's current state, and onPostCreate syncs it again after state
                    // restore.
                    actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mainToolbar, R.string.drawer_open, R.string.drawer_close);
                    drawerLayout.addDrawerListener(actionBarDrawerToggle);
                    actionBarDrawerToggle.syncState();
                    navigationView.setNavigationItemSelectedListener(this);
                }
            }
        }

        // The country table must be filled before the spinner and setCurrentTextLength run.
        // getSavedSpinnerPosition reads its size, and the selection listener's lookups scan it.
        setIbanDataArray();

        // Navigator Bar
        NavigationBarView navigationBar = findViewById(R.id.navigation);
        // Bottom bar items go to the same onNavigationItemSelected as drawer items; the max item
        // count is only logged.
        if (navigationBar != null) {
            MyDebug.Log_d("___NavBar MaxItems___", String.valueOf(navigationBar.getMaxItemCount()));
            navigationBar.setOnItemSelectedListener(this);
            ThemeHelper.setBottomNavLabelMode(navigationBar, this);
        }

        // These fields are assigned before any listener below can fire. The listeners reach them
        // through the static accessors that take the activity as a parameter.
        mainactivity = this;
        mainContext = this;
        inputValue = findViewById(R.id.outlined_text);
        textInputLayout = findViewById(R.id.outlined_text_input_layout);
        textoutput = findViewById(R.id.textOutput);
        if (textoutput != null) {
            // Starts with an empty result so nothing shows until the first button press.
            textoutput.setText("");
        }
        View mainButton = findViewById(R.id.main_button);
        if (mainButton != null) {
            AlignmentHelper.setTooltipText(mainButton, getString(R.string.ttip_buttonmain));
            // Clicks go through handleMainButtonClick into mainButtonClick, which only acts when
            // the clicked view's id is main_button and the activity passed in is not null.
            mainButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            handleMainButtonClick(MainActivity.this, view, getCurrentActivity());
                        }
                    }
            );
        }
        if (inputValue != null) {
            inputValue.requestFocus();

            // Any touch on the field clears a visible error. Returning false leaves the event to
            // the field itself, so cursor placement and the keyboard still work.
            inputValue.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MyDebug.Log_d("___onTouch___", event + " -> " + v);
                    if (getTextInputLayout(MainActivity.this) != null) {
                        if (getTextInputLayout(MainActivity.this).getError() != null) {
                            getTextInputLayout(MainActivity.this).setError(null);
                        }
                    }
                    return false;
                }
            });

            // Only afterTextChanged does work; the other two callbacks are left empty.
            inputValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                }

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable text) {
                    MyDebug.Log_d("____afterTextChanged____", text + " -> size = " + text.length());
                    if (getTextInputLayout(MainActivity.this) != null) {
                        if (getTextInputLayout(MainActivity.this).getError() != null) {
                            getTextInputLayout(MainActivity.this).setError(null);
                        }
                        // Because the LengthFilter caps the field at maxInputLen, the length is
                        // either short or exact. Example with Italy at 27: 26 characters paint the
                        // counter in the error colour and blank the result, and 27 restore the
                        // default counter colour. setText("") calls elsewhere also run through
                        // here.
                        if (text.length() < readMaxInputLen(MainActivity.this)) {
                            getTextInputLayout(MainActivity.this).setCounterTextColor(getCounterColorStateListError(MainActivity.this));
                            if (getTextoutput(MainActivity.this) != null) {
                                getTextoutput(MainActivity.this).setText("");
                            }
                        }
                        else {
                            getTextInputLayout(MainActivity.this).setCounterTextColor(getCounterColorStateListCorrect(MainActivity.this));
                        }
                    }
                }
            });
        }
        // Draws the divider as a rounded shape with a transparent fill and a thin outline,
        // replacing the view's background.
        LinearLayout dividingLine = findViewById(R.id.dashDivider);
        if (dividingLine != null) {
            float elevation;
            try {
                // Stroke width in pixels from a dimension resource. If reading it throws, the
                // fallback is 1 dp converted to pixels, with the added 0.5 rounding it up.
                elevation = getResources().getDimension(R.dimen.ibcdc_divider_stroke_width);
            } catch (Exception e) {
                elevation = getResources().getDisplayMetrics().density * 1.0F + 0.5F;
            }
            float cornerSize;
            try {
                float defaultCornerSize = getResources().getDimension(R.dimen.ibcdc_divider_corner_size);
                // Corner size is read from index 1 of the requested attributes, cornerSize, in the
                // divider shape style, defaulting to the dimension resource. The default passes
                // through an int cast, which drops its fraction. If anything throws, the fallback
                // is 20 dp in pixels.
                TypedArray shapeAttributes = obtainStyledAttributes(R.style.ShapeAppearance_Ibcdc_Divider, new int[]{R.attr.cornerFamily, R.attr.cornerSize});
                cornerSize = shapeAttributes.getDimension(1, (int) defaultCornerSize);
                // TypedArray objects must be recycled after use; this one is recycled only when
                // nothing throws before this line.
                shapeAttributes.recycle();
            } catch (Exception e) {
                cornerSize = getResources().getDisplayMetrics().density * 20.0F + 0.5F;
            }
            // Same corner treatment on all four corners
            ShapeAppearanceModel shapeModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, cornerSize).build();
            MaterialShapeDrawable dividerDrawable = new MaterialShapeDrawable(shapeModel);
            ColorStateList transparentColor = ColorStateList.valueOf(getResources().getColor(android.R.color.transparent));
            // Fallback outline colour: mid grey with alpha 64 of 255, roughly a quarter opaque. It
            // is kept when the theme lookup throws or the theme has no colorOutline.
            int lineColor = Color.argb(64, 128, 128, 128);
            int[] lineColorAttr = {R.attr.colorOutline};
            try {
                TypedArray colorAttributes;
                // On API level S and later with the UseThemeDynamicColors preference on,
                // colorOutline is read from the device-default DayNight style; otherwise it is
                // read from this activity's own theme.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("UseThemeDynamicColors", false)) {
                    colorAttributes = obtainStyledAttributes(android.R.style.Theme_DeviceDefault_DayNight, lineColorAttr);
                }
                else {
                    colorAttributes = getTheme().obtainStyledAttributes(lineColorAttr);
                }
                // The grey fallback is also passed as getColor's default, so an unresolved
                // attribute yields the grey rather than an exception.
                lineColor = colorAttributes.getColor(0, lineColor);
                colorAttributes.recycle();
            } catch (Exception e) {
                // keep the default color
            }
            dividerDrawable.setStrokeWidth(elevation);
            dividerDrawable.setStrokeColor(ColorStateList.valueOf(lineColor));
            dividerDrawable.setFillColor(transparentColor);
            dividerDrawable.setBounds(0, 0, dividingLine.getWidth(), dividingLine.getHeight());
            dividingLine.setBackground(dividerDrawable);
        }

        // The spinner shows the resource-array strings in display order, which can differ from
        // resource order once sorted. Positions are therefore translated both ways around
        // setSelection, and only resource-array indexes are stored.
        Spinner spinner = findViewById(R.id.spinner);
        if (spinner != null) {
            //DEFINE THE ARRAYLIST OF COUNTRIES
            ArrayList<String> ibanListCountries = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.iban_sorted_countries)));

            //DEFINE ARRAYADAPTER
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ibanListCountries);
            if (SettingsUtils.getPreferenceSortMainListByCountryName(mainContext)) {
                // Sorts by the text after " - ". An entry like "DE - Germany" splits into ["DE",
                // "Germany"] and is compared on "Germany", ignoring case. A null entry, or one
                // that does not split into exactly two parts, compares as equal to the other side
                // and is logged.
                Collections.sort(ibanListCountries, (o1, o2) -> {
                    if ((o1 == null) || (o2 == null)) {
                        return 0;
                    }
                    String[] col1 = o1.split(" - ");
                    String[] col2 = o2.split(" - ");
                    if ((col1.length != 2) || (col2.length != 2)) {
                        MyDebug.Log_d("___Comparator___", col1.length + " / " + col2.length + " -> " + Arrays.toString(col1) + " -> " + Arrays.toString(col2));
                        return 0;
                    }
                    return col1[1].compareToIgnoreCase(col2[1]);
                } );
            }
            else {
                // Natural String order compares whole entries case-sensitively, so the list is
                // ordered by the leading code first.
                Collections.sort(ibanListCountries);
            }
            // Turns the saved resource-array index into a position in the display list; see
            // getSavedSpinnerPosition.
            currentSpinnerSelection = getSavedSpinnerPosition(ibanListCountries);

            //SETTING THE ADAPTER TO SPINNER
            spinner.setAdapter(spinnerAdapter);
            spinner.setVisibility(View.VISIBLE);
            // Example: a saved index of 5 names the code of resource entry 5. If that code sits at
            // position 12 after sorting, the spinner shows position 12, and the next step turns 12
            // back into 5 for setCurrentTextLength.
            spinner.setSelection(currentSpinnerSelection);
            // Back from the display position to the resource-array index that setCurrentTextLength reads.
            currentSpinnerSelection = getSpinnerPosition(ibanListCountries.get(currentSpinnerSelection));
            //PERFORMING THE ONITEMSELECTED OPERATION ON SPINNER
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Handles each selection the spinner reports. The resource-array index of the
                // chosen entry is stored and persisted, then the country code and required length
                // are looked up in the table and applied. applyMaxInputLen also empties the input
                // and refreshes the length description, so a country switch starts from a blank
                // field.
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = (String) parent.getItemAtPosition(position);
                    MyDebug.Log_d("Spinner item string", (String) parent.getItemAtPosition(position));
                    MyDebug.Log_d("Spinner item index", String.valueOf(position));
                    MyDebug.Log_d("Spinner item id", String.valueOf(id));
                    setCurrentSpinnerSelection(MainActivity.this, lookupSpinnerPosition(MainActivity.this, selectedItem));

                    MyDebug.Log_d("currentSpinnerSelection", String.valueOf(getCurrentSpinnerSelection(MainActivity.this)));
                    // Persists the resource-array index, not the display position, so the value
                    // stays meaningful if the sort preference changes before
                    // getSavedSpinnerPosition reads it at the next onCreate.
                    SettingsUtils.setPreferenceSpinnerSelection(getMainContext(MainActivity.this), getCurrentSpinnerSelection(MainActivity.this));
                    setCurrentCountry(MainActivity.this, lookupIbanCountryCode(MainActivity.this, selectedItem));
                    applyMaxInputLen(MainActivity.this, lookupIbanMaxLen(MainActivity.this, selectedItem));

                    // Blanked after the length is applied so no result from the previous country
                    // remains on screen.
                    if (getTextoutput(MainActivity.this) != null) {
                        getTextoutput(MainActivity.this).setText("");
                    }
                }

                // With no selection, the previous country, length and saved index stay as they
                // were.
                public void onNothingSelected(AdapterView<?> parent) {
                    MyDebug.Log_d("Spinner - NO SELECTION", String.valueOf(parent));
                }
            });
        }
        // Shows the length description for the index computed above before any selection callback
        // has run.
        setCurrentTextLength();

        if (textInputLayout != null) {
            // The default counter colour must be read here, before the next lines replace it,
            // because it is what the watcher restores once the length is reached. The counter then
            // starts in the error colour because the field is empty.
            counterColorStateListCorrect = textInputLayout.getCounterTextColor();
            counterColorStateListError = ColorStateList.valueOf(Utils.getErrorColor(mainContext));
            textInputLayout.setCounterTextColor(counterColorStateListError);
            // Clearing through the Editable fires the watcher, which clears any error, sets the
            // error counter colour and blanks the result. refreshEndIconDrawableState then resets
            // the icon's drawable state, and the result is blanked here as well.
            textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDebug.Log_d("__EndIcon_Click__", String.valueOf(v));
                    EditText editText = getTextInputLayout(MainActivity.this).getEditText();
                    if (editText != null) {
                        Editable text = editText.getText();
                        if (text != null) {
                            text.clear();
                        }
                    }
                    // Restore end icon tint
                    getTextInputLayout(MainActivity.this).refreshEndIconDrawableState();
                    if (getTextoutput(MainActivity.this) != null) {
                        getTextoutput(MainActivity.this).setText("");
                    }
                }
            });
        }

        // Reconciles stored update-check values on each create through UpdateAppUtils. In the
        // premium variant, a stored status of 2 with a version code from 1 to 17 is reset to
        // status 1 and code 0. Otherwise a set immediate-installing flag is turned off and the
        // status is set to 1.
        if (Utils.isPremiumVariant()) {
            if (UpdateAppUtils.getLastCheckUpdateStatus(this) == 2) {
                int lastCheckUpdateVersionCode = UpdateAppUtils.getLastCheckUpdateVersionCode(this);
                if ((lastCheckUpdateVersionCode > 0) && (lastCheckUpdateVersionCode <= 17)) {
                    UpdateAppUtils.setLastCheckUpdateStatus(this, 1);
                    UpdateAppUtils.setLastCheckUpdateVersionCode(this, 0);
                }
            }
        }
        else {
            if (UpdateAppUtils.getLastImmediateInstalling(this)) {
                UpdateAppUtils.setLastCheckUpdateStatus(this, 1);
                UpdateAppUtils.setLastImmediateInstalling(this, false);
            }
        }

        // Runs after all views and listeners are set up, so the tutorial starts on a finished
        // screen.
        doFirstRun();
    }
    
    /**
     * On screens at least 320 dp wide, every item is forced into the toolbar as an always-shown
     * action; narrower screens keep the placement from the menu resource. Icon colours are then
     * adjusted against the toolbar before the default handling runs.
     */
    public boolean onCreateOptionsMenu(Menu mainMenu) {
        getMenuInflater().inflate(R.menu.ibcdc_mainmenu, mainMenu);
        if (Utils.GetDeviceDPWidth(this) >= 320) {
            for (int i = 0; i < mainMenu.size(); i++) {
                mainMenu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        // Dynamic Menu icons color
        Utils.setMenuIconsColor(mainToolbar, mainMenu, true);

        return super.onCreateOptionsMenu(mainMenu);
    }
    
    /**
     * Clears the field before teardown, as the pause, stop and resume callbacks also do.
     */
    @Override
    public void onDestroy() {
        MyDebug.Log_d(getResources().getString(R.string.app_name), "onDestroy");
        clearEditBox();
        super.onDestroy();
    }
    
    // NavDrawer
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Shared by the drawer and the bottom bar. The nav_drawer_preferences item does nothing
        // and leaves the drawer open. Exit returns before the drawer is touched. Every other id,
        // matched or not, closes the drawer if one exists. Returning true in all cases tells the
        // navigation view to show the item as selected.
        MyDebug.Log_d("___MainActivity__onNavigationItemSelected___", String.valueOf(menuItem));
        int id = menuItem.getItemId();
        if (id != R.id.nav_drawer_preferences) {
            if (id == R.id.nav_about) {
                startActivity(new Intent(this, AboutActivity.class));
            } else if (id == R.id.nav_drawer_help) {
                startActivity(new Intent(this, HelpActivity.class));
            } else if (id == R.id.menu_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
            } else if (id == R.id.nav_drawer_starttutorial) {
                // The tutorial is started directly here, regardless of the first-run flag that
                // doFirstRun checks.
                Utils.runTutorial(this);
            } else if (id == R.id.menu_exit) {
                ExitActivity.exit(this);
                return true;
            }

            DrawerLayout mDrawer = findViewById(R.id.drawer_layout);
            if (mDrawer != null) {
                mDrawer.close();
            }
        }
        return true;
    }
    
    /**
     * From the toolbar menu, exit only finishes this activity, while the drawer's exit goes
     * through ExitActivity.exit. Advanced shows a webview dialog and consumes the event. About and
     * settings start their screens and then still pass the item to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menu_exit) {
            finish();
            return true;
        } else if (id == R.id.menu_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.menu_advanced) {
            Utils.performAlertDialogMessageWebview(this,
                    getString(R.string.advancedmenu_text),
                    getString(R.string.mainmenu_appbar_sub_name));
            return true;
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Clears the input and result when the screen is paused.
     */
    @Override
    public void onPause() {
        MyDebug.Log_d(getResources().getString(R.string.app_name), "onPause");
        clearEditBox();
        super.onPause();
    }

    /**
     * Syncs the toggle again after saved state has been applied, so the home indicator matches
     * whether the drawer is restored open or closed.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        MyDebug.Log_d("___MainActivity__onPostCreate___", String.valueOf(savedInstanceState));
        super.onPostCreate(savedInstanceState);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.syncState();
        }
    }

    /**
     * On each return to the screen the field and result are emptied, and UpdateAppUtils receives
     * the preferences item id together with the drawer and bottom bar ids.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyDebug.Log_d(getResources().getString(R.string.app_name), "MainActivity onResume");
        clearEditBox();
        UpdateAppUtils.setNavBarsChecked(this, R.id.nav_drawer_preferences, R.id.navigation_view, R.id.navigation);
    }
    
    /**
     * Clears the input and result when the activity stops.
     */
    @Override
    public void onStop() {
        MyDebug.Log_d(getResources().getString(R.string.app_name), "onStop");
        clearEditBox();
        super.onStop();
    }

    /**
     * Resets the screen to its empty state. Emptying the text also runs the watcher; the result is
     * then blanked, the counter goes back to the error colour and the field takes focus. Nothing
     * happens when the input view was not found, not even for the result view.
     */
    private void clearEditBox() {
        if (inputValue != null) {
            inputValue.setText("");
            if (textoutput != null) {
                textoutput.setText("");
            }
            if (textInputLayout != null) {
                textInputLayout.setCounterTextColor(counterColorStateListError);
            }
            inputValue.requestFocus();
        }
    }

    /**
     * Only reads the flag. Utils.runTutorial stores true under "first_run_tutorial", so the
     * tutorial starts by itself only on the first create.
     */
    private void doFirstRun()
    {
        // The flag lives in its own "first_run" preferences file, separate from the default
        // preferences read elsewhere in this class.
        SharedPreferences settings = getSharedPreferences("first_run", MODE_PRIVATE);
        boolean tutorialRunned = settings.getBoolean("first_run_tutorial", false);
        if (!tutorialRunned) {
            Utils.runTutorial(mainContext);
        }
    }

    /**
     * Static accessors that take the activity as a parameter. The anonymous listeners in onCreate
     * read and write the activity's private fields through these and the lookup wrappers further
     * down.
     */
    public static ColorStateList getCounterColorStateListCorrect(MainActivity mainActivity) {
        return mainActivity.counterColorStateListCorrect;
    }

    public static ColorStateList getCounterColorStateListError(MainActivity mainActivity) {
        return mainActivity.counterColorStateListError;
    }

    /**
     * Returns the resource-array index, not the position the spinner is showing.
     */
    public static int getCurrentSpinnerSelection(MainActivity mainActivity) {
        return mainActivity.currentSpinnerSelection;
    }

    public static Context getMainContext(MainActivity mainActivity) {
        return mainActivity.mainContext;
    }

    public static TextInputLayout getTextInputLayout(MainActivity mainActivity) {
        return mainActivity.textInputLayout;
    }

    public static TextView getTextoutput(MainActivity mainActivity) {
        return mainActivity.textoutput;
    }

    public static void setCurrentCountry(MainActivity mainActivity, String currentCountry) {
        mainActivity.currentCountry = currentCountry;
    }

    public static void setCurrentSpinnerSelection(MainActivity mainActivity, int currentSpinnerSelection) {
        mainActivity.currentSpinnerSelection = currentSpinnerSelection;
    }

    /**
     * Returns the table's own spelling of the code whose letters match the first two characters of
     * the given string, ignoring case, or "" when none does. The spinner listener passes its
     * display string, so an entry beginning "de" yields "DE" when the table holds "DE". The string
     * needs at least two characters.
     */
    private String getIbanCountryCode(String ibanStr) {
        for (int i = 0, maxLen = ibanDataArray.size(); i < maxLen; i++) {
            String countryTemp = ibanStr.substring(0, 2);
            String country = ibanDataArray.get(i).getCountry();
            if (countryTemp.equalsIgnoreCase(country)) {
                return country;
            }
        }
        return "";
    }

    /**
     * Same scan as getIbanCountryCode, but returns the matching entry's maxlen, or -1 when no code
     * matches. For example, a string starting "NO" gives 15, and one starting "MT" gives 31.
     */
    private int getIbanMaxLen(String ibanStr) {
        int ibanLen = -1;
        for (int i = 0, maxLen = ibanDataArray.size(); i < maxLen; i++) {
            String countryCode = ibanStr.substring(0, 2);
            if (countryCode.equalsIgnoreCase(ibanDataArray.get(i).getCountry())) {
                ibanLen = ibanDataArray.get(i).getMaxlen();
                break;
            }
        }
        return ibanLen;
    }

    /**
     * Returns the static instance assigned in onCreate; it is null before any instance has been
     * created.
     */
    public static Activity getMainActivity() {
        return mainactivity;
    }

    private int getMaxInputLen() {
        return maxInputLen;
    }

    /**
     * Maps a display string back to its index in the unsorted resource array by comparing
     * upper-cased first two characters, so the match ignores case. It returns -1 if no entry
     * shares the code. The resource array is read again on each call.
     */
    private int getSpinnerPosition(String selectedIbanCountry) {
        String country = selectedIbanCountry.substring(0, 2).toUpperCase();
        ArrayList<String> ibanAllCountries = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.iban_sorted_countries)));
        int pos = -1;
        for (int i = 0; i < ibanAllCountries.size(); i++) {
            String s = ibanAllCountries.get(i);
            s = s.toUpperCase().substring(0, 2);
            if (s.compareTo(country) == 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Validates the typed IBAN in a fixed order and stops at the first failure, each failure
     * leaving an error on the layout: length, then country prefix, then check digits, then stray
     * question marks. isToBeCreated is reset before checkTheCheckDigit, which may set it, so
     * create mode from an earlier press does not carry into this one.
     */
    private void mainButtonClick(View v, Activity mainActivity) {
        if ((mainActivity != null) && (inputValue != null) && (inputValue.getText() != null) && (textoutput != null)) {
            textoutput.setText("");
            if (v.getId() == R.id.main_button) {
                // Only input shorter than required can fail here, because the LengthFilter blocks
                // anything longer. The message is given the required length, for example 27 for
                // Italy.
                if (inputValue.getText().length() < getMaxInputLen()) {
                    if (textInputLayout != null) {
                        String errorMsg = mainActivity.getResources().getString(R.string.ibcdc_short_iban, getMaxInputLen());
                        textInputLayout.setError(Utils.getSpannedHTMLCode(errorMsg));
                    }
                    return;
                }
                // The text is taken exactly as typed; the checks below upper-case only the parts
                // they compare.
                String iban = inputValue.getText().toString();
                isToBeCreated = false;
                if (checkFirstTwoDigits(iban)) {
                    return;
                }
                String checkDigit = checkTheCheckDigit(iban);
                if (checkDigit.isEmpty()) {
                    return;
                }
                if (checkQuestionMark(iban)) {
                    return;
                }

                // Picks a routine per country code. Several codes share another country's routine:
                // BI, DJ and MR use the MR one, IE uses GB, MN uses XK, QA uses PS, SK uses CZ,
                // and SM uses IT. Any code without its own case falls to the IT routine. Each call
                // gets the same arguments: the raw text, the check digits, the create flag, the
                // required length, and the output and input views.
                switch (currentCountry.toUpperCase()) {
                    case "AD":  // Andorra
                        IbanCheckDigit.getIbanCheckDigit_AD(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "AE":  // United Arab Emirates
                        IbanCheckDigit.getIbanCheckDigit_AE(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "AL":  // Albania
                        IbanCheckDigit.getIbanCheckDigit_AL(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "AT":  // Austria
                        IbanCheckDigit.getIbanCheckDigit_AT(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "AZ":  // Azerbaijan
                        IbanCheckDigit.getIbanCheckDigit_AZ(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "BA":  // Bosnia and Herzegovina
                        IbanCheckDigit.getIbanCheckDigit_BA(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "BE":  // Belgium
                        IbanCheckDigit.getIbanCheckDigit_BE(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "BG":  // Bulgaria
                        IbanCheckDigit.getIbanCheckDigit_BG(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "BH":  // Bahrain
                        IbanCheckDigit.getIbanCheckDigit_BH(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "BI":  // Burundi
                        IbanCheckDigit.getIbanCheckDigit_MR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "BR":  // Brazil
                        IbanCheckDigit.getIbanCheckDigit_BR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "BY":  // Belarus
                        IbanCheckDigit.getIbanCheckDigit_BY(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "CH":  // Switzerland
                        IbanCheckDigit.getIbanCheckDigit_CH(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "CR":  // Costa Rica
                        IbanCheckDigit.getIbanCheckDigit_CR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "CY":  // Cyprus
                        IbanCheckDigit.getIbanCheckDigit_CY(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "CZ":  // Czech Republic
                        IbanCheckDigit.getIbanCheckDigit_CZ(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "DE":  // Germany
                        IbanCheckDigit.getIbanCheckDigit_DE(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "DJ":  // Djibouti
                        IbanCheckDigit.getIbanCheckDigit_MR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "DK":  // Denmark
                        IbanCheckDigit.getIbanCheckDigit_DK(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "DO":  // Dominican Republic
                        IbanCheckDigit.getIbanCheckDigit_DO(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "EE":  // Estonia
                        IbanCheckDigit.getIbanCheckDigit_EE(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "EG":  // Egypt
                        IbanCheckDigit.getIbanCheckDigit_EG(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "ES":  // Spain
                        IbanCheckDigit.getIbanCheckDigit_ES(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "FI":  // Finland
                        IbanCheckDigit.getIbanCheckDigit_FI(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "FK":  // Falkland Islands
                        IbanCheckDigit.getIbanCheckDigit_FK(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "FO":  // Faroe Islands
                        IbanCheckDigit.getIbanCheckDigit_FO(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "FR":  // France
                        IbanCheckDigit.getIbanCheckDigit_FR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "GB":  // United Kingdom
                        IbanCheckDigit.getIbanCheckDigit_GB(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "GE":  // Georgia
                        IbanCheckDigit.getIbanCheckDigit_GE(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "GI":  // Gibraltar
                        IbanCheckDigit.getIbanCheckDigit_GI(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "GL":  // Greenland
                        IbanCheckDigit.getIbanCheckDigit_GL(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "GR":  // Greece
                        IbanCheckDigit.getIbanCheckDigit_GR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "GT":  // Guatemala
                        IbanCheckDigit.getIbanCheckDigit_GT(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "HR":  // Croatia
                        IbanCheckDigit.getIbanCheckDigit_HR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "HU":  // Hungary
                        IbanCheckDigit.getIbanCheckDigit_HU(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "IE":  // Ireland
                        IbanCheckDigit.getIbanCheckDigit_GB(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "IL":  // Israel
                        IbanCheckDigit.getIbanCheckDigit_IL(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "IQ":  // Iraq
                        IbanCheckDigit.getIbanCheckDigit_IQ(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "IS":  // Iceland
                        IbanCheckDigit.getIbanCheckDigit_IS(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "IT":  // Italy
                        IbanCheckDigit.getIbanCheckDigit_IT(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "JO":  // Jordan
                        IbanCheckDigit.getIbanCheckDigit_JO(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "KW":  // Kuwait
                        IbanCheckDigit.getIbanCheckDigit_KW(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "KZ":  // Kazakhstan
                        IbanCheckDigit.getIbanCheckDigit_KZ(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "LB":  // Lebanon
                        IbanCheckDigit.getIbanCheckDigit_LB(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "LC":  // Saint Lucia
                        IbanCheckDigit.getIbanCheckDigit_LC(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "LI":  // Liechtenstein
                        IbanCheckDigit.getIbanCheckDigit_LI(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "LT":  // Lithuania
                        IbanCheckDigit.getIbanCheckDigit_LT(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "LU":  // Luxembourg
                        IbanCheckDigit.getIbanCheckDigit_LU(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "LV":  // Latvia
                        IbanCheckDigit.getIbanCheckDigit_LV(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "LY":  // Libya
                        IbanCheckDigit.getIbanCheckDigit_LY(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "MC":  // Monaco
                        IbanCheckDigit.getIbanCheckDigit_MC(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "MD":  // Moldova
                        IbanCheckDigit.getIbanCheckDigit_MD(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "ME":  // Montenegro
                        IbanCheckDigit.getIbanCheckDigit_ME(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "MK":  // North Macedonia
                        IbanCheckDigit.getIbanCheckDigit_MK(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "MN":  // Mongolia
                        IbanCheckDigit.getIbanCheckDigit_XK(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "MR":  // Mauritania
                        IbanCheckDigit.getIbanCheckDigit_MR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "MT":  // Malta
                        IbanCheckDigit.getIbanCheckDigit_MT(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "MU":  // Mauritius
                        IbanCheckDigit.getIbanCheckDigit_MU(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "NI":  // Nicaragua
                        IbanCheckDigit.getIbanCheckDigit_NI(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "NL":  // Netherlands
                        IbanCheckDigit.getIbanCheckDigit_NL(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "NO":  // Norway
                        IbanCheckDigit.getIbanCheckDigit_NO(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "PK":  // Pakistan
                        IbanCheckDigit.getIbanCheckDigit_PK(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "PL":  // Poland
                        IbanCheckDigit.getIbanCheckDigit_PL(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "PS":  // Palestinian
                        IbanCheckDigit.getIbanCheckDigit_PS(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "PT":  // Portugal
                        IbanCheckDigit.getIbanCheckDigit_PT(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "QA":  // Qatar
                        IbanCheckDigit.getIbanCheckDigit_PS(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "RO":  // Romania
                        IbanCheckDigit.getIbanCheckDigit_RO(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "RS":  // Serbia
                        IbanCheckDigit.getIbanCheckDigit_RS(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "RU":  // Russia
                        IbanCheckDigit.getIbanCheckDigit_RU(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SA":  // Saudi Arabia
                        IbanCheckDigit.getIbanCheckDigit_SA(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SC":  // Seychelles
                        IbanCheckDigit.getIbanCheckDigit_SC(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SD":  // Sudan
                        IbanCheckDigit.getIbanCheckDigit_SD(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SE":  // Sweden
                        IbanCheckDigit.getIbanCheckDigit_SE(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SI":  // Slovenia
                        IbanCheckDigit.getIbanCheckDigit_SI(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SK":  // Slovakia
                        IbanCheckDigit.getIbanCheckDigit_CZ(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SM":  // San Marino
                        IbanCheckDigit.getIbanCheckDigit_IT(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SO":  // Somalia
                        IbanCheckDigit.getIbanCheckDigit_SO(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "ST":  // Sao Tome and Principe
                        IbanCheckDigit.getIbanCheckDigit_ST(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "SV":  // El Salvador
                        IbanCheckDigit.getIbanCheckDigit_SV(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "TL":  // Timor-Leste
                        IbanCheckDigit.getIbanCheckDigit_TL(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "TN":  // Tunisia
                        IbanCheckDigit.getIbanCheckDigit_TN(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "TR":  // Turkey
                        IbanCheckDigit.getIbanCheckDigit_TR(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "UA":  // Ukraine
                        IbanCheckDigit.getIbanCheckDigit_UA(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "VA":  // Vatican City State
                        IbanCheckDigit.getIbanCheckDigit_VA(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "VG":  // Virgin Islands
                        IbanCheckDigit.getIbanCheckDigit_VG(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    case "XK":  // Kosovo
                        IbanCheckDigit.getIbanCheckDigit_XK(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                        break;

                    default:    // Italian algorithm
                        IbanCheckDigit.getIbanCheckDigit_IT(iban, checkDigit, isToBeCreated, maxInputLen, textoutput, mainContext, inputValue);
                }
            }
        }
    }

    /**
     * Static wrappers for the private lookups, called from the spinner listener with the selected
     * display string.
     */
    public static String lookupIbanCountryCode(MainActivity mainActivity, String ibanStr) {
        return mainActivity.getIbanCountryCode(ibanStr);
    }

    public static int lookupIbanMaxLen(MainActivity mainActivity, String ibanStr) {
        return mainActivity.getIbanMaxLen(ibanStr);
    }

    /**
     * Read by the text watcher on every change to decide the counter colour.
     */
    public static int readMaxInputLen(MainActivity mainActivity) {
        return mainActivity.getMaxInputLen();
    }

    public static int lookupSpinnerPosition(MainActivity mainActivity, String str) {
        return mainActivity.getSpinnerPosition(str);
    }

    /**
     * Entry point for the main button's click listener; the activity argument is passed through,
     * and a null one makes mainButtonClick do nothing.
     */
    public static void handleMainButtonClick(MainActivity mainActivity, View view, Activity activity) {
        mainActivity.mainButtonClick(view, activity);
    }

    /**
     * Called from the spinner listener with the length from lookupIbanMaxLen for the selected
     * entry.
     */
    public static void applyMaxInputLen(MainActivity mainActivity, int maxInputLen) {
        mainActivity.setMaxInputLen(maxInputLen);
    }
    
    /**
     * Shows the description string of the table entry at currentSpinnerSelection and makes it
     * selectable so it can be copied. An index not below the table size leaves the previous text
     * unchanged.
     */
    private void setCurrentTextLength() {
        TextView currentMaxLen = findViewById(R.id.idCurrentMaxLen);
        if (currentMaxLen != null) {
            currentMaxLen.setTextIsSelectable(true);
            if (currentSpinnerSelection < ibanDataArray.size()) {
                currentMaxLen.setText(getResources().getString(ibanDataArray.get(currentSpinnerSelection).getResId()));
            }
        }
    }
    
    // Initialize reference data
    private void setIbanDataArray() {
        // Italy is added first, so it is entry 0 of the table. Every code appears once, so each
        // first-match scan finds exactly one entry per code. Order matters only to those scans and
        // to setCurrentTextLength, which reads entries by index.
        final int ITALY_MAXLEN = 27;
        ibanDataArray = new ArrayList<IbanDataModel>();
        
        PrefsHelper.addIban("IT", ITALY_MAXLEN, R.string.ibcdc_maxiban_len_IT, ibanDataArray);  // Italy
        
        PrefsHelper.addIban("FR", 27, R.string.ibcdc_maxiban_len_FR, ibanDataArray); // France
        PrefsHelper.addIban("ES", 24, R.string.ibcdc_maxiban_len_ES, ibanDataArray); // Spain
        PrefsHelper.addIban("DE", 22, R.string.ibcdc_maxiban_len_DE, ibanDataArray); // Germany
        PrefsHelper.addIban("GB", 22, R.string.ibcdc_maxiban_len_GB, ibanDataArray); // United Kingdom
        PrefsHelper.addIban("GR", 27, R.string.ibcdc_maxiban_len_GR, ibanDataArray); // Greece
        PrefsHelper.addIban("PT", 25, R.string.ibcdc_maxiban_len_PT, ibanDataArray); // Portugal
        PrefsHelper.addIban("CH", 21, R.string.ibcdc_maxiban_len_CH, ibanDataArray); // Switzerland
        PrefsHelper.addIban("NL", 18, R.string.ibcdc_maxiban_len_NL, ibanDataArray); // Netherlands
        PrefsHelper.addIban("AT", 20, R.string.ibcdc_maxiban_len_AT, ibanDataArray); // Austria
        PrefsHelper.addIban("BE", 16, R.string.ibcdc_maxiban_len_BE, ibanDataArray); // Belgium
        PrefsHelper.addIban("LV", 21, R.string.ibcdc_maxiban_len_LV, ibanDataArray); // Latvia
        PrefsHelper.addIban("AL", 28, R.string.ibcdc_maxiban_len_AL, ibanDataArray); // Albania
        PrefsHelper.addIban("BA", 20, R.string.ibcdc_maxiban_len_BA, ibanDataArray); // Bosnia and Herzegovina
        PrefsHelper.addIban("BG", 22, R.string.ibcdc_maxiban_len_BG, ibanDataArray); // Bulgaria
        PrefsHelper.addIban("HR", 21, R.string.ibcdc_maxiban_len_HR, ibanDataArray); // Croatia
        PrefsHelper.addIban("CZ", 24, R.string.ibcdc_maxiban_len_CZ, ibanDataArray); // Czech Republic
        PrefsHelper.addIban("DK", 18, R.string.ibcdc_maxiban_len_DK, ibanDataArray); // Denmark
        PrefsHelper.addIban("EE", 20, R.string.ibcdc_maxiban_len_EE, ibanDataArray); // Estonia
        PrefsHelper.addIban("FI", 18, R.string.ibcdc_maxiban_len_FI, ibanDataArray); // Finland
        PrefsHelper.addIban("HU", 28, R.string.ibcdc_maxiban_len_HU, ibanDataArray); // Hungary
        PrefsHelper.addIban("IS", 26, R.string.ibcdc_maxiban_len_IS, ibanDataArray); // Iceland
        PrefsHelper.addIban("IE", 22, R.string.ibcdc_maxiban_len_IE, ibanDataArray); // Ireland
        PrefsHelper.addIban("LI", 21, R.string.ibcdc_maxiban_len_LI, ibanDataArray); // Liechtenstein
        PrefsHelper.addIban("LT", 20, R.string.ibcdc_maxiban_len_LT, ibanDataArray); // Lithuania
        PrefsHelper.addIban("LU", 20, R.string.ibcdc_maxiban_len_LU, ibanDataArray); // Luxembourg
        PrefsHelper.addIban("MK", 19, R.string.ibcdc_maxiban_len_MK, ibanDataArray); // North Macedonia
        PrefsHelper.addIban("MT", 31, R.string.ibcdc_maxiban_len_MT, ibanDataArray); // Malta
        PrefsHelper.addIban("MD", 24, R.string.ibcdc_maxiban_len_MD, ibanDataArray); // Moldova
        PrefsHelper.addIban("MC", 27, R.string.ibcdc_maxiban_len_MC, ibanDataArray); // Monaco
        PrefsHelper.addIban("ME", 22, R.string.ibcdc_maxiban_len_ME, ibanDataArray); // Montenegro
        PrefsHelper.addIban("NO", 15, R.string.ibcdc_maxiban_len_NO, ibanDataArray); // Norway
        PrefsHelper.addIban("PL", 28, R.string.ibcdc_maxiban_len_PL, ibanDataArray); // Poland
        PrefsHelper.addIban("RO", 24, R.string.ibcdc_maxiban_len_RO, ibanDataArray); // Romania
        PrefsHelper.addIban("SM", 27, R.string.ibcdc_maxiban_len_SM, ibanDataArray); // San Marino
        PrefsHelper.addIban("RS", 22, R.string.ibcdc_maxiban_len_RS, ibanDataArray); // Serbia
        PrefsHelper.addIban("SK", 24, R.string.ibcdc_maxiban_len_SK, ibanDataArray); // Slovakia
        PrefsHelper.addIban("SI", 19, R.string.ibcdc_maxiban_len_SI, ibanDataArray); // Slovenia
        PrefsHelper.addIban("SE", 24, R.string.ibcdc_maxiban_len_SE, ibanDataArray); // Sweden
        PrefsHelper.addIban("CY", 28, R.string.ibcdc_maxiban_len_CY, ibanDataArray); // Cyprus
        PrefsHelper.addIban("UA", 29, R.string.ibcdc_maxiban_len_UA, ibanDataArray); // Ukraine
        PrefsHelper.addIban("XK", 20, R.string.ibcdc_maxiban_len_XK, ibanDataArray); // Kosovo
        PrefsHelper.addIban("TR", 26, R.string.ibcdc_maxiban_len_TR, ibanDataArray); // Turkey

        PrefsHelper.addIban("BR", 29, R.string.ibcdc_maxiban_len_BR, ibanDataArray); // Brazil

        PrefsHelper.addIban("AD", 24, R.string.ibcdc_maxiban_len_AD, ibanDataArray); // Andorra
        PrefsHelper.addIban("AE", 23, R.string.ibcdc_maxiban_len_AE, ibanDataArray); // United Arab Emirates
        PrefsHelper.addIban("AZ", 28, R.string.ibcdc_maxiban_len_AZ, ibanDataArray); // Azerbaijan
        PrefsHelper.addIban("BH", 22, R.string.ibcdc_maxiban_len_BH, ibanDataArray); // Bahrain
        PrefsHelper.addIban("BY", 28, R.string.ibcdc_maxiban_len_BY, ibanDataArray); // Belarus
        PrefsHelper.addIban("CR", 22, R.string.ibcdc_maxiban_len_CR, ibanDataArray); // Costa Rica
        PrefsHelper.addIban("DO", 28, R.string.ibcdc_maxiban_len_DO, ibanDataArray); // Dominican Republic
        PrefsHelper.addIban("FO", 18, R.string.ibcdc_maxiban_len_FO, ibanDataArray); // Faroe Islands
        PrefsHelper.addIban("GE", 22, R.string.ibcdc_maxiban_len_GE, ibanDataArray); // Georgia
        PrefsHelper.addIban("GI", 23, R.string.ibcdc_maxiban_len_GI, ibanDataArray); // Gibraltar
        PrefsHelper.addIban("GL", 18, R.string.ibcdc_maxiban_len_GL, ibanDataArray); // Greenland
        PrefsHelper.addIban("GT", 28, R.string.ibcdc_maxiban_len_GT, ibanDataArray); // Guatemala
        PrefsHelper.addIban("IL", 23, R.string.ibcdc_maxiban_len_IL, ibanDataArray); // Israel
        PrefsHelper.addIban("IQ", 23, R.string.ibcdc_maxiban_len_IQ, ibanDataArray); // Iraq
        PrefsHelper.addIban("JO", 30, R.string.ibcdc_maxiban_len_JO, ibanDataArray); // Jordan
        PrefsHelper.addIban("KW", 30, R.string.ibcdc_maxiban_len_KW, ibanDataArray); // Kuwait
        PrefsHelper.addIban("KZ", 20, R.string.ibcdc_maxiban_len_KZ, ibanDataArray); // Kazakhstan
        PrefsHelper.addIban("LB", 28, R.string.ibcdc_maxiban_len_LB, ibanDataArray); // Lebanon
        PrefsHelper.addIban("LC", 32, R.string.ibcdc_maxiban_len_LC, ibanDataArray); // Saint Lucia
        PrefsHelper.addIban("MR", 27, R.string.ibcdc_maxiban_len_MR, ibanDataArray); // Mauritania
        PrefsHelper.addIban("MU", 30, R.string.ibcdc_maxiban_len_MU, ibanDataArray); // Mauritius
        PrefsHelper.addIban("PK", 24, R.string.ibcdc_maxiban_len_PK, ibanDataArray); // Pakistan
        PrefsHelper.addIban("PS", 29, R.string.ibcdc_maxiban_len_PS, ibanDataArray); // Palestinian
        PrefsHelper.addIban("QA", 29, R.string.ibcdc_maxiban_len_QA, ibanDataArray); // Qatar
        PrefsHelper.addIban("SA", 24, R.string.ibcdc_maxiban_len_SA, ibanDataArray); // Saudi Arabia
        PrefsHelper.addIban("SC", 31, R.string.ibcdc_maxiban_len_SC, ibanDataArray); // Seychelles
        PrefsHelper.addIban("ST", 25, R.string.ibcdc_maxiban_len_ST, ibanDataArray); // Sao Tome and Principe
        PrefsHelper.addIban("SV", 28, R.string.ibcdc_maxiban_len_SV, ibanDataArray); // El Salvador
        PrefsHelper.addIban("TL", 23, R.string.ibcdc_maxiban_len_TL, ibanDataArray); // Timor-Leste
        PrefsHelper.addIban("TN", 24, R.string.ibcdc_maxiban_len_TN, ibanDataArray); // Tunisia
        PrefsHelper.addIban("VA", 22, R.string.ibcdc_maxiban_len_VA, ibanDataArray); // Vatican City State
        PrefsHelper.addIban("VG", 24, R.string.ibcdc_maxiban_len_VG, ibanDataArray); // Virgin Islands

        PrefsHelper.addIban("BI", 27, R.string.ibcdc_maxiban_len_BI, ibanDataArray);    // Burundi - used MR method by default
        PrefsHelper.addIban("DJ", 27, R.string.ibcdc_maxiban_len_DJ, ibanDataArray);    // Djibouti - used MR method by default
        PrefsHelper.addIban("EG", 29, R.string.ibcdc_maxiban_len_EG, ibanDataArray);    // Egypt
        PrefsHelper.addIban("FK", 18, R.string.ibcdc_maxiban_len_FK, ibanDataArray);    // Falkland Islands
        PrefsHelper.addIban("LY", 25, R.string.ibcdc_maxiban_len_LY, ibanDataArray);    // Libya
        PrefsHelper.addIban("MN", 20, R.string.ibcdc_maxiban_len_MN, ibanDataArray);    // Mongolia - used XK method by default
        PrefsHelper.addIban("NI", 28, R.string.ibcdc_maxiban_len_NI, ibanDataArray);    // Nicaragua
        PrefsHelper.addIban("RU", 33, R.string.ibcdc_maxiban_len_RU, ibanDataArray);    // Russia
        PrefsHelper.addIban("SD", 18, R.string.ibcdc_maxiban_len_SD, ibanDataArray);    // Sudan
        PrefsHelper.addIban("SO", 23, R.string.ibcdc_maxiban_len_SO, ibanDataArray);    // Somalia
    }

    /**
     * Applies a new required length. It replaces the input's filters with a single LengthFilter,
     * dropping any others the field had, empties the field, refreshes the description, and updates
     * the counter limit, its error colour and the helper text showing the length. Example:
     * Germany's 22 gives a 22-character cap and a counter measured against 22.
     */
    private void setMaxInputLen(int maxInputLen) {
        this.maxInputLen = maxInputLen;
        if (inputValue != null) {
            inputValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLen)});
            // Emptying the field here means text typed for one country never stays under another
            // country's length cap.
            inputValue.setText("");
        }
        setCurrentTextLength();
        if (textInputLayout != null) {
            MyDebug.Log_d("__MAXLEN___", textInputLayout.getCounterMaxLength() + " -> " + getMaxInputLen());
            textInputLayout.setCounterMaxLength(this.maxInputLen);
            textInputLayout.setCounterTextColor(counterColorStateListError);
            String helperText = getResources().getString(R.string.required_fields, String.valueOf(this.maxInputLen));
            textInputLayout.setHelperText(helperText);
        }
    }

    /**
     * Reads the saved resource-array index, passing the table size to the preference helper, and
     * takes that resource entry's two-letter code. It returns the first position in the display
     * list with the same code, or -1. Both lists hold the same strings, so the loop bound taken
     * from the resource array also fits the display list.
     */
    private int getSavedSpinnerPosition(ArrayList<String> ibanListCountries) {
        ArrayList<String> ibanAllCountries = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.iban_sorted_countries)));
        String country = ibanAllCountries.get(SettingsUtils.getPreferenceSpinnerSelection(mainContext, ibanDataArray.size())).substring(0, 2).toUpperCase();
        int pos = -1;
        for (int i = 0; i < ibanAllCountries.size(); i++) {
            String s = ibanListCountries.get(i);
            s = s.toUpperCase().substring(0, 2);
            if (s.compareTo(country) == 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Returns the same static instance as getMainActivity; the main button listener passes it on
     * as the activity that mainButtonClick requires to be non-null.
     */
    public static Activity getCurrentActivity() {
        return mainactivity;
    }
}
