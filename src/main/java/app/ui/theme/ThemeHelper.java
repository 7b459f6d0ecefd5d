/*
 * Reads and writes the app's theme preferences, applies them to an activity's window, toolbar, app
 * bar, navigation drawer and bottom navigation, and expands "{@type/...}" placeholders in resource
 * strings. applyEdgeToEdgeLayout is the main entry: it calls applyStatusAndNavBars, which chooses
 * the dark- or light-keyed bar and contrast getters from AlignmentHelper.getNightMode, and then
 * adjusts the toolbar and app bar through resetToolbarInsets and adjustAppBarLayout.
 * getFormattedString and expandFormatTags call each other, so a string tag can pull in another
 * formatted string that has tags of its own. The index getters and setters keep a stored value
 * within its entries array and fall back to 0. The remaining methods are compatibility wrappers
 * for permissions, drawables, colors, HTML and locale names.
 */
package app.ui.theme;

import viewcompat.InsetsListener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.icu.text.CaseMap;
import android.icu.util.ULocale;
import android.os.Binder;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.concurrent.futures.AbstractResolvableFuture;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.dialog.HtmlListTagHandler;
import app.sysinfo.AlignmentHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import it.zenreno.ibancheckdigit.SettingsActivity;
import it.zenreno.ibancheckdigit.SettingsFragmentMain;
import it.zenreno.libs.supportutils.R;

import kotlin.Result;

import prefs.PrefsHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ThemeHelper {
    /**
     * Public and static, so one assignment is seen by every reader of the class in the process;
     * they stay null until some caller assigns them.
     */
    public static CharSequence[] entries;
    public static CharSequence[] entryValues;
    public static CharSequence[] entrySummaries;

    /**
     * Reads the label mode from the theme_index key, which defaults to 0 when unset, and accepts
     * it only within 0..entries-1 of settings_labelmode_entries. With three entries, a stored 5 or
     * -1 returns 0 and a stored 2 returns 2.
     */
    public static int getLabelModeIndex(Context context) {
        int maxIndex = context.getResources().getStringArray(R.array.settings_labelmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.ids_preference_theme_index), 0);
        if (index >= 0 && index <= maxIndex) {
            return index;
        }
        return 0;
    }

    /**
     * When this is on together with isNavigationRailEnabled, setThemedContentView uses the wide
     * layout whatever the screen width; false when unset.
     */
    public static boolean isNavigationRailForced(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.ids_preference_navigationrail_forced), false);
    }

    /**
     * Gate for setThemedContentView: while it is false the default layout is always used, and the
     * forced flag and breakpoint are never read.
     */
    public static boolean isNavigationRailEnabled(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_navigationrail_enabled), false);
    }

    /**
     * The four bar mode getters share settings_barmode_entries as their bound and read their own
     * key. A missing key, a negative value or a value past the last entry all give 0, which
     * applyStatusAndNavBars treats as "follow the theme".
     */
    public static int getNavigationBarModeLight(Activity activity) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_light_navigation_mode), 0);
        if (index >= 0 && index <= maxIndex) {
            return index;
        }
        return 0;
    }

    /**
     * Chosen by applyStatusAndNavBars when getNightMode returns 0. Same clamping as the light
     * variant.
     */
    public static int getNavigationBarModeDark(Activity activity) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_dark_navigation_mode), 0);
        if (index >= 0 && index <= maxIndex) {
            return index;
        }
        return 0;
    }

    /**
     * Chosen by applyStatusAndNavBars when getNightMode is non-zero; it decides
     * windowLightStatusBar-style appearance for the status bar.
     */
    public static int getStatusBarModeLight(Activity activity) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_light_status_mode), 0);
        if (index >= 0 && index <= maxIndex) {
            return index;
        }
        return 0;
    }

    /**
     * Read when getNightMode returns 0; an out-of-range stored value is reported as 0, the
     * theme-following mode.
     */
    public static int getStatusBarModeDark(Activity activity) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_dark_status_mode), 0);
        if (index >= 0 && index <= maxIndex) {
            return index;
        }
        return 0;
    }

    public static String getFormattedString(Context context, int resId, Object[]... formatArgs) {
        String string;
        Arrays.deepToString(formatArgs);
        if (formatArgs.length == 0) {
            string = context.getString(resId);
        } else {
            Object[] firstArgs = formatArgs[0];
            // A null first array gives the plain unformatted string. joinFormattedStrings relies
            // on this when it passes new Object[][]{null}.
            if (firstArgs != null) {
                string = context.getString(resId, firstArgs);
            } else {
                string = context.getString(resId);
            }
        }
        // Drops the array that was just used, so each nesting level consumes one argument array.
        // With exactly one array, expandFormatTags receives none and nested string tags are
        // resolved without arguments.
        if (formatArgs.length > 1) {
            return ThemeHelper.expandFormatTags(context, string, Arrays.copyOfRange(formatArgs, 1, formatArgs.length));
        }
        // The tags are expanded after the format arguments are applied, so a format argument that
        // itself contains "{@...}" is expanded as well.
        return ThemeHelper.expandFormatTags(context, string);
    }

    /**
     * Replaces every "{@type/...}" placeholder in the text with the value of the referenced resource.
     */
    public static String expandFormatTags(Context context, String text, Object[]... formatArgs) {
        // Matches "{@" up to the first "}", so a tag cannot contain braces. The matcher scans the
        // original text while replacements go into result. Text inserted by a replacement is
        // therefore not rescanned here, although string tags are expanded again through
        // getFormattedString.
        Pattern pattern = Pattern.compile("\\{@[^\\}]*\\}");
        String result = text;
        Matcher matcher = pattern.matcher(text);
        // String.replace swaps every occurrence of a tag at once. When the same tag appears twice,
        // its second match finds nothing left to replace.
        while (matcher.find()) {
            String tag = matcher.group(0);
            String type = null;
            String colorValue = "";
            String body;
            if (tag != null) {
                // Removes the braces, leaving for example "@string/app_name".
                body = tag.replace("{", "").replace("}", "");
            } else {
                body = null;
            }
            if (body != null) {
                // Every tag must contain a '/': the type is the text between '@' and the first
                // '/', lowercased. "{@Color/accent}" has the type "color".
                type = body.substring(1, body.indexOf("/")).toLowerCase();
            }
            if (type == null) continue;
            switch (type) {
                // Example: "{@attr.color/colorPrimary}" is replaced by the theme's "#RRGGBB" value
                // from resolveAttrColorHex. An empty result leaves the tag in place.
                case "attr.color": {
                    int slash = body.indexOf("/");
                    if (slash != -1) {
                        String color = ThemeHelper.resolveAttrColorHex(context, body.substring(slash + 1));
                        if (!color.isEmpty()) {
                            result = result.replace(tag, color);
                        }
                    }
                    continue;
                }
                case "string": {
                    // Passes "string/name" whole as the name, which getIdentifier accepts in
                    // "type/name" form. An unknown name gives 0 and leaves the tag unchanged.
                    int identifier = context.getResources().getIdentifier(body.substring(1), type, context.getPackageName());
                    if (identifier != 0) {
                        // The nested string receives this call's remaining argument arrays, so its
                        // own first array formats it.
                        if (formatArgs.length > 0) {
                            result = result.replace(tag, ThemeHelper.getFormattedString(context, identifier, formatArgs));
                            continue;
                        }
                        result = result.replace(tag, ThemeHelper.getFormattedString(context, identifier));
                    }
                    continue;
                }
                case "drawable": {
                    // Form "{@drawable/icon.50}": the part before the dot is the drawable and the
                    // part after it is a percentage scale. A tag without a dot is left unchanged.
                    int dot = body.indexOf(".");
                    if (dot != -1) {
                        String name = body.substring(1, dot);
                        String scaleText = body.substring(dot + 1);
                        int scale;
                        if (!scaleText.isEmpty()) {
                            try {
                                // A numeric scale is clamped to 0..100, so "150" becomes 100 and
                                // "-20" becomes 0. Text that is not a number falls through to an
                                // integer resource lookup below.
                                scale = Integer.parseInt(scaleText);
                                if (scale < 0) {
                                    scale = 0;
                                }
                                if (scale > 100) {
                                    scale = 100;
                                }
                            } catch (Exception exception) {
                                scale = -1;
                            }
                            if (scale < 0) {
                                // A non-numeric scale is taken as the name of an integer resource,
                                // which is clamped the same way. If no such resource exists, or it
                                // cannot be read, the scale becomes 100.
                                int integerId = context.getResources()
                                        .getIdentifier(scaleText, "integer", context.getPackageName());
                                if (integerId != 0) {
                                    try {
                                        scale = context.getResources().getInteger(integerId);
                                        if (scale < 0) {
                                            scale = 0;
                                        }
                                        if (scale > 100) {
                                            scale = 100;
                                        }
                                    } catch (Exception exception) {
                                        scale = -1;
                                    }
                                } else {
                                    scale = -1;
                                }
                                if (scale < 0) {
                                    scale = 100;
                                }
                            }
                        } else {
                            // "{@drawable/icon.}" with nothing after the dot means full size.
                            scale = 100;
                        }
                        int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
                        if (identifier != 0) {
                            try {
                                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), identifier,
                                        context.getTheme());
                                if (drawable != null) {
                                    int intrinsicWidth = drawable.getIntrinsicWidth();
                                    int intrinsicHeight = drawable.getIntrinsicHeight();
                                    // Writes HTML-style size attributes, not an image. With
                                    // integer arithmetic, a 48x24 drawable at scale 50 gives
                                    // width="24" height="12". A failure to load the drawable
                                    // leaves the tag as it was.
                                    result = result.replace(tag,
                                            "width=\"" + intrinsicWidth * scale / 100 + "\" height=\""
                                            + intrinsicHeight * scale / 100 + "\"");
                                }
                            } catch (Exception exception) {
                            }
                        }
                    }
                    continue;
                }
                case "string.nightmode": {
                    // Form "{@string.nightmode/dayText/nightText}". Only the first '/' after the
                    // type separates the two texts, so the night text may itself contain '/'.
                    int slash = body.indexOf("/");
                    if (slash >= 0) {
                        String values = body.substring(slash + 1);
                        int separator = values.indexOf("/");
                        if (separator >= 0) {
                            String dayText = values.substring(0, separator);
                            String nightText = values.substring(separator + 1);
                            // When getNightMode returns 0 the first text is used; any other value
                            // selects the second.
                            if (AlignmentHelper.getNightMode(context) == 0) {
                                result = result.replace(tag, dayText);
                                continue;
                            }
                            result = result.replace(tag, nightText);
                        }
                    }
                    continue;
                }
                case "string.webkit": {
                    int slash = body.indexOf("/");
                    if (slash >= 0) {
                        // Form "{@string.webkit/first.second}", naming two string resources.
                        String names = body.substring(slash + 1);
                        int dot = names.indexOf(".");
                        if (dot >= 0) {
                            String oldName = names.substring(0, dot);
                            String newName = names.substring(dot + 1);
                            int oldId = context.getResources().getIdentifier(oldName, "string", context.getPackageName());
                            int newId = context.getResources().getIdentifier(newName, "string", context.getPackageName());
                            if (oldId != 0 && newId != 0) {
                                String string = context.getString(oldId);
                                String newString = context.getString(newId);
                                // The WebView package can only be queried from API 26. On older
                                // releases, or when no package is reported, the first string is
                                // always chosen.
                                PackageInfo webViewPackage = Build.VERSION.SDK_INT >= 26 ? WebView.getCurrentWebViewPackage() : null;
                                if (webViewPackage != null && webViewPackage.versionCode >= 278512410) {
                                    string = newString;
                                }
                                // An empty chosen string leaves the tag in place rather than
                                // removing it.
                                if (!string.isEmpty()) {
                                    result = result.replace(tag, string);
                                }
                            }
                        }
                    }
                    continue;
                }
                case "date": {
                    int slash = body.indexOf("/");
                    if (slash >= 0) {
                        // Form "{@date/31/12/2020.en-US,2}": everything after the first '/' is
                        // split at the first '.' into the date and the language tag. An optional
                        // ",n" gives the java.text.DateFormat style (0 FULL to 3 SHORT).
                        String value = body.substring(slash + 1);
                        int dot = value.indexOf(".");
                        if (dot != -1) {
                            String dateText = value.substring(0, dot);
                            String languageTag = value.substring(dot + 1);
                            int comma = languageTag.indexOf(",");
                            int style;
                            if (comma != -1) {
                                String styleText = languageTag.substring(comma + 1);
                                languageTag = languageTag.substring(0, comma);
                                try {
                                    style = Integer.parseInt(styleText);
                                } catch (Exception exception) {
                                    // A style that is not a number, or no style at all, gives 1,
                                    // which is DateFormat.LONG.
                                    style = 1;
                                }
                            } else {
                                style = 1;
                            }
                            DateFormat dateInstance = DateFormat.getDateInstance();
                            Locale locale;
                            if (Build.VERSION.SDK_INT >= 21) {
                                locale = Locale.forLanguageTag(languageTag);
                            } else {
                                locale = Locale.getDefault();
                            }
                            // The input date must be written as day/month/year. It is parsed with
                            // the target locale and then re-rendered in that locale's chosen
                            // style.
                            DateFormat format = new SimpleDateFormat("dd/MM/yyyy", locale);
                            try {
                                Date date = format.parse(dateText);
                                if (date != null) {
                                    String formatted = DateFormat.getDateInstance(style, locale).format(date);
                                    result = result.replace(tag, formatted);
                                }
                            } catch (Exception exception) {
                                // unparsable dates leave the placeholder in place
                            }
                        }
                    }
                    continue;
                }
                case "array": {
                    // Form "{@array/names.2}" selects entry 2 of a string-array resource. The
                    // index must be a non-negative decimal integer; an index past the end leaves
                    // the tag unchanged.
                    int dot = body.indexOf(".");
                    if (dot != -1) {
                        String name = body.substring(1, dot);
                        String indexText = body.substring(dot + 1);
                        if (!indexText.isEmpty()) {
                            int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
                            if (identifier != 0) {
                                String[] stringArray = context.getResources().getStringArray(identifier);
                                int index = Integer.parseInt(indexText);
                                if (index < stringArray.length) {
                                    result = result.replace(tag, stringArray[index]);
                                }
                            }
                        }
                    }
                    continue;
                }
                case "color": {
                    // Form "{@color/name}" or "{@color/name.1}". getString on a color resource
                    // yields its "#..." text.
                    int dot = body.indexOf(".");
                    if (dot != -1) {
                        String name = body.substring(1, dot);
                        String option = body.substring(dot + 1);
                        int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
                        if (identifier != 0) {
                            colorValue = context.getString(identifier);
                            // "#AARRGGBB" becomes "#RRGGBB"
                            if (option.equalsIgnoreCase("1") && colorValue.length() == 9) {
                                colorValue = colorValue.substring(0, 1).concat(colorValue.substring(3));
                            }
                        }
                    } else {
                        int identifier = context.getResources().getIdentifier(body.substring(1), type, context.getPackageName());
                        if (identifier != 0) {
                            colorValue = context.getString(identifier);
                        }
                    }
                    // Unlike most other types, a color tag is always replaced. An unknown color
                    // name leaves colorValue empty and so removes the tag from the text.
                    result = result.replace(tag, colorValue);
                    continue;
                }
                case "dimen": {
                    int dot = body.indexOf(".");
                    // With the ".1" option, the raw resource text, such as "16.0dip", is inserted
                    // as is. Any other option leaves the tag untouched.
                    if (dot != -1) {
                        String name = body.substring(1, dot);
                        String option = body.substring(dot + 1);
                        int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
                        if (identifier != 0 && option.equalsIgnoreCase("1")) {
                            result = result.replace(tag, context.getString(identifier));
                        }
                        continue;
                    }
                    int identifier = context.getResources().getIdentifier(body.substring(1), type, context.getPackageName());
                    if (identifier != 0) {
                        String string = context.getString(identifier);
                        // Percent values keep only their integer part: "50.5%" becomes "50%".
                        // Values with neither a density unit nor '%', such as "12.0px", leave the
                        // tag unchanged.
                        if (!string.toLowerCase().contains("dip") && !string.toLowerCase().contains("dp")
                                && !string.toLowerCase().contains("sp")) {
                            if (string.toLowerCase().contains("%")) {
                                result = result.replace(tag,
                                        (int) Float.parseFloat(string.toLowerCase().replaceAll("%", "")) + "%");
                            }
                            continue;
                        }
                        // Strips all letters and scales by the display density with rounding. At
                        // density 1.5, "10.0dip" gives 10*1.5+0.5=15.5, which becomes "15px".
                        // Values in sp use the same density factor.
                        int pixels = (int) (Float.parseFloat(string.toLowerCase().replaceAll("([a-z])", ""))
                                * context.getResources().getDisplayMetrics().density + 0.5F);
                        result = result.replace(tag, pixels + "px");
                    }
                    continue;
                }
                case "style": {
                    int hash = body.indexOf("#");
                    if (hash != -1) {
                        String name = body.substring(1, hash);
                        if (!body.substring(hash + 1).isEmpty()) {
                            int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
                            if (identifier != 0) {
                                TypedValue value = new TypedValue();
                                Resources.Theme theme = context.getTheme();
                                theme.resolveAttribute(2130969201, value, true);
                                TypedArray array = context.obtainStyledAttributes(identifier,
                                        new int[]{android.R.attr.background});
                                int resourceId = array.getResourceId(0, android.R.color.black);
                                array.recycle();
                            }
                        }
                    }
                    continue;
                }
                case "imgdaynight": {
                    // Form "{@imgdaynight/day.png,night.png}": the text after the first comma is
                    // used whenever getNightMode is non-zero. An empty choice leaves the tag.
                    int slash = body.indexOf("/");
                    if (slash >= 0) {
                        String values = body.substring(slash + 1);
                        int comma = values.indexOf(",");
                        if (comma >= 0) {
                            String image = values.substring(0, comma);
                            String nightImage = values.substring(comma + 1);
                            if (AlignmentHelper.getNightMode(context) != 0) {
                                image = nightImage;
                            }
                            if (!image.isEmpty()) {
                                result = result.replace(tag, image);
                            }
                        }
                    }
                    continue;
                }
                case "integer": {
                    // Inserts the integer resource in decimal. A name that resolves to a different
                    // resource type throws inside the try, and the tag stays.
                    int identifier = context.getResources().getIdentifier(body.substring(1), type, context.getPackageName());
                    if (identifier != 0) {
                        try {
                            String value = String.valueOf(context.getResources().getInteger(identifier));
                            if (!value.isEmpty()) {
                                result = result.replace(tag, value);
                            }
                        } catch (Exception exception) {
                        }
                    }
                    continue;
                }
                // Unknown types are left in the text as written.
                default: {
                    continue;
                }
            }
        }
        return result;
    }

    /**
     * From API 23 the service is looked up by class directly. Below that, the class is mapped to a
     * service name first, and a class with no known name returns null.
     */
    public static Object getSystemServiceCompat(Context context, Class serviceClass) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23) {
            return context.getSystemService(serviceClass);
        }
        String serviceName;
        if (sdkInt >= 23) {
            serviceName = context.getSystemServiceName(serviceClass);
        } else {
            serviceName = ContextCompat.getSystemServiceName(context, serviceClass);
        }
        if (serviceName != null) {
            return context.getSystemService(serviceName);
        }
        return null;
    }

    /**
     * True only when the device runs API 35 or later and the app also targets 35 or later. If
     * either is lower, the edge-to-edge path of applyEdgeToEdgeLayout is not taken.
     */
    public static boolean isEdgeToEdgeEnforced(Activity activity) {
        int targetSdkVersion = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
        return Build.VERSION.SDK_INT >= 35 && targetSdkVersion >= 35;
    }

    /**
     * Parses a locale-config XML resource into the sorted list of its locale tags. The root
     * element must be "locale-config", or an XmlPullParserException is thrown; an empty document
     * fails the same way with "No start tag found".
     */
    public static ArrayList parseLocaleConfig(XmlResourceParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        int next;
        do {
            next = parser.next();
        } while (next != XmlPullParser.START_TAG && next != XmlPullParser.END_DOCUMENT);
        if (next != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        if (!parser.getName().equals("locale-config")) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
                    + ", expected locale-config");
        }
        int depth = parser.getDepth();
        AttributeSet attributes = Xml.asAttributeSet(parser);
        ArrayList list = new ArrayList<>();
        while (true) {
            int event = parser.next();
            // && binds tighter than ||, so the loop ends at the end of the document or at the
            // root's own end tag.
            if (event == XmlPullParser.END_DOCUMENT || event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            // Only direct children of the root are considered; deeper elements are consumed by the
            // skip loop below.
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                if ("locale".equals(parser.getName())) {
                    // Index 0 of the LocaleConfig_Locale styleable holds the locale's name
                    // attribute, read through the parser's current attributes.
                    TypedArray array = resources.obtainAttributes(attributes, R.styleable.LocaleConfig_Locale);
                    list.add(array.getString(0));
                    array.recycle();
                    continue;
                }
                // skip the unknown element together with its children
                int skippedDepth = parser.getDepth();
                int skipped;
                do {
                    skipped = parser.next();
                } while (skipped != XmlPullParser.END_DOCUMENT && (skipped != XmlPullParser.END_TAG || parser.getDepth() > skippedDepth));
            }
        }
        // Sorts the tags as strings, so "it" and "en" are returned as ["en", "it"].
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        Iterator iterator = list.iterator();
        if (iterator.hasNext()) {
            while (true) {
                builder.append((CharSequence) iterator.next());
                if (!iterator.hasNext()) {
                    break;
                }
                builder.append(",");
            }
        }
        String.valueOf(LocaleListCompat.forLanguageTags(builder.toString()));
        // The returned list is the sorted one, not a LocaleListCompat.
        return list;
    }

    /**
     * Adds the animators to the set to run together, after prepending a no-op animator that lasts
     * as long as the longest one. Each animator contributes its duration plus its start delay:
     * with A at 300 ms after a 100 ms delay and B at 200 ms, the spacer lasts 400 ms. The caller's
     * list is modified, since the spacer is inserted at index 0.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, ArrayList animators) {
        int size = animators.size();
        long totalDuration = 0L;
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) animators.get(i);
            long startDelay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        // an empty animator spanning the whole set keeps its total duration
        Animator spacer = ValueAnimator.ofInt(0, 0);
        spacer.setDuration(totalDuration);
        animators.add(0, spacer);
        animatorSet.playTogether(animators);
    }

    /**
     * Applies a single color to the end icon. The color is chosen from a stateful list using the
     * layout's drawable state followed by the button's. Nothing changes when the button has no
     * drawable or the list is null or not stateful.
     */
    public static void updateEndIconTint(TextInputLayout textInputLayout, CheckableImageButton button,
            ColorStateList colorStateList) {
        Drawable drawable = button.getDrawable();
        if (button.getDrawable() != null && colorStateList != null && colorStateList.isStateful()) {
            int[] layoutState = textInputLayout.getDrawableState();
            int[] buttonState = button.getDrawableState();
            int length = layoutState.length;
            int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
            System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
            int color = colorStateList.getColorForState(mergedState, colorStateList.getDefaultColor());
            // mutate() gives the wrapped drawable its own state, so the tint does not spread to
            // other users of the same drawable resource.
            Drawable tinted = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(tinted, ColorStateList.valueOf(color));
            button.setImageDrawable(tinted);
        }
    }

    /**
     * Sets up the activity's window insets and bar appearance from preferences. The
     * hide-toolbar-on-scroll and full-screen flags decide which views keep their scroll behaviour
     * and which fit system windows. The view ids may point to missing views; every lookup is
     * null-checked before use.
     */
    public static void applyEdgeToEdgeLayout(AppCompatActivity activity, int coordinatorId, int navigationViewId,
            int appBarId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String hideToolbarOnScrollKey = activity.getString(R.string.ids_preference_hidetoolbar_scrolling);
        int navigationBarHeight = 0;
        boolean hideToolbarOnScroll = preferences.getBoolean(hideToolbarOnScrollKey, false);
        boolean fullScreenMode = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.ids_preference_fullscreenmode), false);
        // Enforced edge-to-edge path: it sets the bars, toolbar, app bar and drawer header, then
        // installs an insets listener on the decor view and returns before the older path below.
        if (ThemeHelper.isEdgeToEdgeEnforced(activity)) {
            Window window = activity.getWindow();
            if (window != null) {
                ThemeHelper.applyStatusAndNavBars(activity);
                View toolbar = activity.findViewById(R.id.toolbar);
                // The toolbar keeps its scroll behaviour only when the hide-toolbar preference
                // is on.
                if (toolbar != null && !hideToolbarOnScroll) {
                    ThemeHelper.resetToolbarInsets(toolbar);
                }
                if (activity.findViewById(0) != null) {
                    throw new ClassCastException();
                }
                View appBar = activity.findViewById(appBarId);
                if (appBar != null) {
                    ThemeHelper.adjustAppBarLayout(appBar, hideToolbarOnScroll);
                }
                NavigationView navigationView = activity.findViewById(navigationViewId);
                if (navigationView != null && navigationView.getHeaderCount() > 0) {
                    View header = navigationView.getHeaderView(0);
                    if (header != null) {
                        // The drawer header is excluded from fitting system windows in both paths.
                        header.setFitsSystemWindows(false);
                    }
                }
                // ViewCompat keeps one insets listener per view, so this replaces any listener
                // already set on the decor view.
                InsetsListener insetsListener = new InsetsListener(9);
                ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), insetsListener);
                return;
            }
        }
        // Non-enforced path. Below API 30 only the bar appearance and the toolbar flags are
        // touched, and the insets handling that follows is skipped.
        ThemeHelper.applyStatusAndNavBars(activity);
        if (activity.findViewById(0) != null) {
            throw new ClassCastException();
        }
        View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null && !hideToolbarOnScroll) {
            ThemeHelper.resetToolbarInsets(toolbar);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            if (!fullScreenMode) {
                CoordinatorLayout coordinatorLayout = activity.findViewById(coordinatorId);
                if (coordinatorLayout != null) {
                    // In full-screen mode the coordinator does not fit system windows, so content
                    // can extend under the bars.
                    coordinatorLayout.setFitsSystemWindows(true);
                }
            }
            NavigationView navigationView = activity.findViewById(navigationViewId);
            if (navigationView != null) {
                navigationView.setFitsSystemWindows(true);
                if (navigationView.getHeaderCount() > 0) {
                    View header = navigationView.getHeaderView(0);
                    if (header != null) {
                        header.setFitsSystemWindows(false);
                    }
                }
                if (!fullScreenMode) {
                    // The status and navigation bar heights come from the framework's "android"
                    // dimens. A missing dimen gives 0, and a zero height leaves the matching
                    // margin as it was.
                    int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int statusBarHeight;
                    if (statusBarId != 0) {
                        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarId);
                    } else {
                        statusBarHeight = 0;
                    }
                    int navigationBarId = activity.getResources()
                            .getIdentifier("navigation_bar_height", "dimen", "android");
                    if (navigationBarId != 0) {
                        navigationBarHeight = activity.getResources().getDimensionPixelSize(navigationBarId);
                    }
                    ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
                    // Margins are applied only when the navigation view sits in a drawer with
                    // DrawerLayout.LayoutParams. Any other parent leaves its layout params untouched.
                    if (layoutParams != null && layoutParams instanceof DrawerLayout.LayoutParams) {
                        ViewGroup.MarginLayoutParams params = (DrawerLayout.LayoutParams) layoutParams;
                        if (statusBarHeight > 0) {
                            params.topMargin = statusBarHeight;
                        }
                        if (navigationBarHeight > 0) {
                            params.bottomMargin = navigationBarHeight;
                        }
                        // Setting the layout params again makes the view pick up the changed
                        // margins at its next layout.
                        navigationView.setLayoutParams(params);
                    }
                }
            }
            View appBar = activity.findViewById(appBarId);
            if (appBar != null) {
                ThemeHelper.adjustAppBarLayout(appBar, hideToolbarOnScroll);
            }
        }
    }

    /**
     * ResourcesCompat caches the inflated lists per Resources and Theme pair and per resource id.
     * An entry is reused only while the configuration is unchanged and the theme hash still
     * matches, with 0 standing for a null theme. A stale entry is removed on lookup.
     */
    public static ColorStateList getColorStateListCompat(int resId, Context context) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Passing the context's theme lets the color list resolve theme-attribute references
        // against it.
        return ResourcesCompat.getColorStateList(resources, resId, theme);
    }

    /**
     * Bar modes: 0 follows the theme, 1 turns the option off, 2 turns it on.
     */
    public static void applyStatusAndNavBars(FragmentActivity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 30) {
                // From API 30 the window no longer fits system windows, so content draws behind
                // the bars and each view must handle insets itself.
                WindowCompat.setDecorFitsSystemWindows(window, false);
            }
            boolean edgeToEdge = ThemeHelper.isEdgeToEdgeEnforced(activity);
            View decorView = activity.getWindow().getDecorView();
            WindowInsetsControllerCompat barsController = new WindowInsetsControllerCompat(window, decorView);
            int nightMode = AlignmentHelper.getNightMode(activity);
            if (sdkInt >= 23) {
                int statusBarMode;
                // When getNightMode returns 0, the dark-keyed status mode is read; any other value
                // reads the light-keyed one. The same pairing is used for the navigation mode and
                // both contrast settings below.
                if (nightMode == 0) {
                    statusBarMode = ThemeHelper.getStatusBarModeDark(activity);
                } else {
                    statusBarMode = ThemeHelper.getStatusBarModeLight(activity);
                }
                if (statusBarMode != 0) {
                    if (statusBarMode != 1) {
                        if (statusBarMode == 2) {
                            barsController.setAppearanceLightStatusBars(true);
                        }
                    } else {
                        barsController.setAppearanceLightStatusBars(false);
                    }
                } else {
                    // Mode 0 copies windowLightStatusBar from the current theme and uses false
                    // when the theme does not set it. Any mode other than 0, 1 or 2 leaves the
                    // appearance unchanged.
                    int[] attrs = {android.R.attr.windowLightStatusBar};
                    TypedArray array = activity.getTheme().obtainStyledAttributes(attrs);
                    boolean lightStatusBar = array.getBoolean(0, false);
                    array.recycle();
                    barsController.setAppearanceLightStatusBars(lightStatusBar);
                }
            }
            // Light navigation bar appearance and the windowLightNavigationBar attribute start at
            // API 27, so this part is skipped on older releases.
            if (sdkInt >= 27) {
                int navigationBarMode;
                if (nightMode == 0) {
                    navigationBarMode = ThemeHelper.getNavigationBarModeDark(activity);
                } else {
                    navigationBarMode = ThemeHelper.getNavigationBarModeLight(activity);
                }
                if (navigationBarMode != 0) {
                    if (navigationBarMode != 1) {
                        if (navigationBarMode == 2) {
                            barsController.setAppearanceLightNavigationBars(true);
                        }
                    } else {
                        barsController.setAppearanceLightNavigationBars(false);
                    }
                } else {
                    int[] attrs = {android.R.attr.windowLightNavigationBar};
                    TypedArray array = activity.getTheme().obtainStyledAttributes(attrs);
                    boolean lightNavigationBar = array.getBoolean(0, false);
                    array.recycle();
                    barsController.setAppearanceLightNavigationBars(lightNavigationBar);
                }
            }
            // Window bar colors are set only when edge-to-edge is not enforced. Each bar takes the
            // stored custom color when that bar's contrast-enable preference is on for the current
            // night mode; otherwise it takes the theme color, with a fixed fallback when the theme
            // has none.
            if (sdkInt >= 21 && !edgeToEdge) {
                if (nightMode == 0 && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_light_status_enable_contrast), false)) {
                    Integer.toHexString(ThemeHelper.getStatusBarColorLight(activity));
                    // The custom color defaults to Color.TRANSPARENT when the preference has never
                    // been stored.
                    window.setStatusBarColor(ThemeHelper.getStatusBarColorLight(activity));
                } else if (nightMode > 0 && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_dark_status_enable_contrast), false)) {
                    Integer.toHexString(ThemeHelper.getStatusBarColorDark(activity));
                    window.setStatusBarColor(ThemeHelper.getStatusBarColorDark(activity));
                } else {
                    int[] attrs = {android.R.attr.statusBarColor};
                    TypedArray array = activity.getTheme().obtainStyledAttributes(attrs);
                    int color = array.getColor(0, -8355712);
                    array.recycle();
                    window.setStatusBarColor(color);
                }
                if (nightMode == 0 && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_light_navigation_enable_contrast), false)) {
                    Integer.toHexString(ThemeHelper.getNavigationBarColorLight(activity));
                    window.setNavigationBarColor(ThemeHelper.getNavigationBarColorLight(activity));
                } else if (nightMode > 0 && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_dark_navigation_enable_contrast), false)) {
                    Integer.toHexString(ThemeHelper.getNavigationBarColorDark(activity));
                    window.setNavigationBarColor(ThemeHelper.getNavigationBarColorDark(activity));
                } else {
                    int[] attrs = {android.R.attr.navigationBarColor};
                    TypedArray array = activity.getTheme().obtainStyledAttributes(attrs);
                    int color = array.getColor(0, -8355712);
                    array.recycle();
                    window.setNavigationBarColor(color);
                }
            }
            // System contrast enforcement for the bars exists from API 29. It uses the same
            // three-way mode as appearance, and mode 0 copies the theme's enforce attribute, which
            // defaults to false.
            if (sdkInt >= 29) {
                int statusBarContrast;
                if (nightMode == 0) {
                    statusBarContrast = ThemeHelper.getStatusBarContrastDark(activity);
                } else {
                    statusBarContrast = ThemeHelper.getStatusBarContrastLight(activity);
                }
                if (statusBarContrast != 0) {
                    if (statusBarContrast != 1) {
                        if (statusBarContrast == 2) {
                            window.setStatusBarContrastEnforced(true);
                        }
                    } else {
                        window.setStatusBarContrastEnforced(false);
                    }
                } else {
                    int[] attrs = {android.R.attr.enforceStatusBarContrast};
                    TypedArray array = activity.getTheme().obtainStyledAttributes(attrs);
                    boolean enforced = array.getBoolean(0, false);
                    array.recycle();
                    window.setStatusBarContrastEnforced(enforced);
                }
                int navigationBarContrast;
                if (nightMode == 0) {
                    navigationBarContrast = ThemeHelper.getNavigationBarContrastDark(activity);
                } else {
                    navigationBarContrast = ThemeHelper.getNavigationBarContrastLight(activity);
                }
                if (navigationBarContrast != 0) {
                    if (navigationBarContrast != 1) {
                        if (navigationBarContrast == 2) {
                            window.setNavigationBarContrastEnforced(true);
                        }
                    } else {
                        window.setNavigationBarContrastEnforced(false);
                    }
                } else {
                    int[] attrs = {android.R.attr.enforceNavigationBarContrast};
                    TypedArray array = activity.getTheme().obtainStyledAttributes(attrs);
                    boolean enforced = array.getBoolean(0, false);
                    array.recycle();
                    window.setNavigationBarContrastEnforced(enforced);
                }
            }
        }
    }

    /**
     * Removes scrolling behaviour from the toolbar so it stays fixed. MaterialToolbar is tested
     * first because it is also a Toolbar; if the branches were swapped, its fitsSystemWindows and
     * interpolator would not be reset.
     */
    public static void resetToolbarInsets(View view) {
        if (view instanceof MaterialToolbar) {
            MaterialToolbar toolbar = (MaterialToolbar) view;
            toolbar.setFitsSystemWindows(false);
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            if (layoutParams instanceof AppBarLayout.LayoutParams) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
                toolbar.setFitsSystemWindows(false);
                params.setScrollFlags(0);
                params.setScrollInterpolator(null);
            }
        } else if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            // The plain Toolbar branch casts without checking, so a plain Toolbar passed here must
            // be laid out inside an AppBarLayout.
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setScrollFlags(0);
            }
        }
    }

    /**
     * Restarts the app at SettingsActivity in a new, cleared task. The current activity is
     * finished first, and the intent is then launched through the fragment.
     */
    public static void openSettingsActivity(FragmentActivity activity, SettingsFragmentMain settingsFragmentMain) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        settingsFragmentMain.startActivity(intent);
    }

    /**
     * The wide layout is used when both navigation-rail preferences are on. When the rail preference
     * alone is on, it is used once the screen width in dp reaches the value from
     * getNavigationRailBreakpoint, 800 by default: a 600 dp screen gets the default layout.
     */
    public static void setThemedContentView(AppCompatActivity activity, int defaultLayout, int wideLayout) {
        if (ThemeHelper.isNavigationRailEnabled(activity)) {
            if (ThemeHelper.isNavigationRailForced(activity)) {
                activity.setContentView(wideLayout);
            } else if (AlignmentHelper.getScreenWidthDp(activity) >= ThemeHelper.getNavigationRailBreakpoint(activity)) {
                activity.setContentView(wideLayout);
            } else {
                activity.setContentView(defaultLayout);
            }
        } else {
            activity.setContentView(defaultLayout);
        }
    }

    /**
     * Views other than AppBarLayout are ignored. The status bar foreground gets the colorSurface
     * attribute, and lift-on-scroll stays active only while hiding the toolbar on scroll is
     * enabled.
     */
    public static void adjustAppBarLayout(View view, boolean hideToolbarOnScroll) {
        if (view instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) view;
            appBarLayout.setStatusBarForegroundColor(MaterialColors.getColor(appBarLayout, com.google.android.material.R.attr.colorSurface));
            appBarLayout.setFitsSystemWindows(false);
            if (!hideToolbarOnScroll) {
                // Lift-on-scroll is turned off and its target id is cleared together, so the app
                // bar no longer follows any scrolling view.
                appBarLayout.setLiftOnScroll(false);
                appBarLayout.setLiftOnScrollTargetViewId(View.NO_ID);
            }
        }
    }

    /**
     * Keeps the button's interaction flags consistent with its listeners. With only a long-click
     * listener, the button is focusable and long-clickable but not clickable or pressable, and it
     * stays important for accessibility. With no listeners it is excluded from accessibility.
     */
    public static void updateClickableState(CheckableImageButton button, View.OnLongClickListener onLongClickListener) {
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean focusable = false;
        int importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
        boolean longClickable;
        if (onLongClickListener != null) {
            longClickable = true;
        } else {
            longClickable = false;
        }
        if (hasOnClickListeners || longClickable) {
            focusable = true;
        }
        button.setFocusable(focusable);
        button.setClickable(hasOnClickListeners);
        button.setPressable(hasOnClickListeners);
        button.setLongClickable(longClickable);
        button.setImportantForAccessibility(!focusable ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : importantForAccessibility);
    }

    /**
     * Label mode index 0 maps to label mode 1, index 1 to mode 0, and index 2 to mode 2. The minimum
     * width uses its own dimension for index 2 and is truncated to whole pixels.
     */
    public static void setBottomNavLabelMode(NavigationBarView navigationBar, AppCompatActivity activity) {
        int mode = ThemeHelper.getLabelModeIndex(activity);
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2) {
                    navigationBar.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_UNLABELED);
                }
            } else {
                navigationBar.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_SELECTED);
            }
        } else {
            navigationBar.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        }
        // The index is read again here. Index 2 uses the compact minimum width dimension; any
        // other index uses the default one.
        int minimumWidth = (int) (ThemeHelper.getLabelModeIndex(activity) == 2
                ? activity.getResources().getDimension(R.dimen.navbar_minwidth_compact)
                : activity.getResources().getDimension(R.dimen.navbar_minwidth_default));
        navigationBar.setMinimumWidth(minimumWidth);
    }

    /**
     * Applies a tint list and an optional mode to a mutated wrapper of the end icon. A stateful
     * list is reduced to one color from the merged layout and button state. A non-stateful or null
     * list is set as is, and a null list clears the tint.
     */
    public static void setEndIconTintAndMode(TextInputLayout textInputLayout, CheckableImageButton button,
            ColorStateList colorStateList, PorterDuff.Mode mode) {
        Drawable drawable = button.getDrawable();
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable).mutate();
            if (colorStateList != null && colorStateList.isStateful()) {
                int[] layoutState = textInputLayout.getDrawableState();
                int[] buttonState = button.getDrawableState();
                int length = layoutState.length;
                int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
                System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(
                        colorStateList.getColorForState(mergedState, colorStateList.getDefaultColor())));
            } else {
                DrawableCompat.setTintList(drawable, colorStateList);
            }
            if (mode != null) {
                DrawableCompat.setTintMode(drawable, mode);
            }
        }
        // The drawable is reassigned only when wrapping produced a different object. With no
        // drawable, both sides are null and the button is left alone.
        if (button.getDrawable() != drawable) {
            button.setImageDrawable(drawable);
        }
    }

    /**
     * Returns 0 when granted, -1 when the permission itself is denied, and -2 when its app op is
     * not allowed, matching androidx PermissionChecker. Below API 23 no app op is found, so a
     * granted permission returns 0.
     */
    public static int checkPermissionCompat(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int checkPermission = context.checkPermission(permission, myPid, myUid);
        int result = -1;
        if (checkPermission != -1) {
            int sdkInt = Build.VERSION.SDK_INT;
            String op;
            if (sdkInt >= 23) {
                op = AppOpsManager.permissionToOp(permission);
            } else {
                op = null;
            }
            // A permission with no app op is granted as soon as checkPermission passes.
            if (op != null) {
                // Without a package name, the first package registered for the uid is used; a uid
                // with no packages returns -1.
                if (packageName == null) {
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return result;
                    }
                    packageName = packagesForUid[0];
                }
                int currentUid = android.os.Process.myUid();
                String currentPackageName = context.getPackageName();
                int opMode = 1;
                // For the app's own uid and package on API 29 and later, the op is checked for the
                // calling uid and then for this app's op package. Only mode 0 (allowed) passes
                // both.
                if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
                    if (sdkInt >= 29) {
                        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                        opMode = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                        if (opMode == 0) {
                            opMode = appOpsManager.checkOpNoThrow(op, myUid,
                                    context.getOpPackageName());
                        }
                    } else if (sdkInt >= 23) {
                        // Below API 29, noteProxyOpNoThrow records the op as well as checking it.
                        opMode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op,
                                packageName);
                    }
                } else if (sdkInt >= 23) {
                    opMode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op,
                            packageName);
                }
                // Any op mode other than allowed, such as ignored or errored, reports -2 even
                // though the permission is granted.
                if (opMode != 0) {
                    return -2;
                }
            }
            result = 0;
        }
        return result;
    }

    /**
     * Returns 0 when granted and -1 when denied, and throws NullPointerException for a null
     * permission.
     */
    public static int checkSelfPermission(Context context, String permission) {
        boolean granted = true;
        int result = 0;
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // POST_NOTIFICATIONS exists only from API 33. On older releases it counts as granted
        // exactly when notifications are enabled for the app.
        if (sdkInt < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            granted = NotificationManagerCompat.from(context).areNotificationsEnabled();
            return !granted ? -1 : result;
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Keeps the badge position within 0..entries-1 of settings_badgeposition_entries, storing 0
     * otherwise, under the font_size key that getBadgePositionIndex also reads. apply() updates
     * memory at once and writes to disk in the background.
     */
    public static void setBadgePositionIndex(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_badgeposition_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_font_size), value);
        editor.apply();
    }

    /**
     * The bar mode and contrast setters share settings_barmode_entries as their bound and differ
     * only in their key. With three entries, index 3 is stored as 0, the theme-following mode.
     */
    public static void setNavigationBarModeLight(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_light_navigation_mode), value);
        editor.apply();
    }

    /**
     * The same rule as the other setters: only 0..length-1 of the label mode array is kept, and
     * anything else is saved as 0.
     */
    public static void setLabelModeIndex(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_labelmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_theme_index), value);
        editor.apply();
    }

    /**
     * Stores the navigation bar mode used when getNightMode returns 0.
     */
    public static void setNavigationBarModeDark(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_dark_navigation_mode), value);
        editor.apply();
    }

    /**
     * Stores the navigation bar contrast mode read through getNavigationBarContrastDark when
     * getNightMode returns 0.
     */
    public static void setNavigationBarContrastDark(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_dark_navigation_contrast), value);
        editor.apply();
    }

    /**
     * Stores the status bar contrast mode read when getNightMode is non-zero.
     */
    public static void setStatusBarContrastLight(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_light_status_contrast), value);
        editor.apply();
    }

    /**
     * Stores the status bar appearance mode read when getNightMode is non-zero.
     */
    public static void setStatusBarModeLight(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_light_status_mode), value);
        editor.apply();
    }

    /**
     * Stores the status bar appearance mode read when getNightMode returns 0.
     */
    public static void setStatusBarModeDark(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_dark_status_mode), value);
        editor.apply();
    }

    /**
     * Stores the navigation bar contrast mode read when getNightMode is non-zero.
     */
    public static void setNavigationBarContrastLight(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_light_navigation_contrast), value);
        editor.apply();
    }

    /**
     * Stores the status bar contrast mode read when getNightMode returns 0.
     */
    public static void setStatusBarContrastDark(FragmentActivity activity, int index) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int value = index < 0 || index > maxIndex ? 0 : index;
        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity, Context.MODE_PRIVATE);
        editor.putInt(activity.getString(R.string.ids_preference_dark_status_contrast), value);
        editor.apply();
    }

    /**
     * The four color getters return stored ARGB ints with no range check. An unset key gives
     * Color.TRANSPARENT (0).
     */
    public static int getNavigationBarColorDark(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_dark_navigation_color), Color.TRANSPARENT);
    }

    public static int getNavigationBarColorLight(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_light_navigation_color), Color.TRANSPARENT);
    }

    public static int getStatusBarColorDark(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_dark_status_color), Color.TRANSPARENT);
    }

    public static int getStatusBarColorLight(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_light_status_color), Color.TRANSPARENT);
    }

    /**
     * The contrast getters clamp like the mode getters, against the same settings_barmode_entries
     * bound, so an out-of-range value means "follow the theme attribute".
     */
    public static int getNavigationBarContrastLight(Activity activity) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_light_navigation_contrast), 0);
        return index >= 0 && index <= maxIndex ? index : 0;
    }

    public static int getNavigationBarContrastDark(Activity activity) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_dark_navigation_contrast), 0);
        return index >= 0 && index <= maxIndex ? index : 0;
    }

    public static int getStatusBarContrastLight(Activity activity) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_light_status_contrast), 0);
        return index >= 0 && index <= maxIndex ? index : 0;
    }

    public static int getStatusBarContrastDark(Activity activity) {
        int maxIndex = activity.getResources().getStringArray(R.array.settings_barmode_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ids_preference_dark_status_contrast), 0);
        return index >= 0 && index <= maxIndex ? index : 0;
    }

    /**
     * Reads the font_size key, which is where setBadgePositionIndex stores the badge position.
     */
    public static int getBadgePositionIndex(Context context) {
        int maxIndex = context.getResources().getStringArray(R.array.settings_badgeposition_entries).length - 1;
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.ids_preference_font_size), 0);
        return index >= 0 && index <= maxIndex ? index : 0;
    }

    public static int getNavigationRailBreakpoint(Context context) {
        // Defaults to 800 dp and is clamped to 0..100000: a stored -5 becomes 0 and 150000 becomes
        // 100000. A breakpoint of 0 makes every screen width choose the wide layout.
        int value = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.ids_preference_navigationrail_breakpoint), 800);
        if (value < 0) {
            value = 0;
        }
        return value > 100000 ? 100000 : value;
    }

    /**
     * False when the preference has never been stored.
     */
    public static boolean isCustomNightMode(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ids_preference_custom_night), false);
    }

    /**
     * API 24 and later use Html.fromHtml in legacy mode. Older releases use Html.fromHtml with
     * HtmlListTagHandler. Either way, toString drops all spans and keeps only the plain text.
     */
    public static String fromHtmlCompat(String html) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(html, null, new HtmlListTagHandler()).toString();
    }

    /**
     * Returns the text unchanged when prefix, suffix and extraSuffix are all null. Otherwise it
     * joins, in this order, the expanded prefix (or "" when null), the text, the expanded suffix
     * and the expanded extra suffix through PrefsHelper.concat. Passing {null} makes nested string
     * tags resolve without format arguments.
     */
    public static String joinFormattedStrings(Context context, String text, String prefix, String suffix,
            String extraSuffix) {
        if (prefix != null || suffix != null || extraSuffix != null) {
            text = PrefsHelper.concat(
                    prefix != null ? "" + ThemeHelper.expandFormatTags(context, prefix, new Object[][]{null}) : "",
                    text);
            if (suffix != null) {
                text = PrefsHelper.concat(text, ThemeHelper.expandFormatTags(context, suffix, new Object[][]{null}));
            }
            if (extraSuffix != null) {
                text = PrefsHelper.concat(text,
                        ThemeHelper.expandFormatTags(context, extraSuffix, new Object[][]{null}));
            }
        }
        return text;
    }

    /**
     * From API 24, names come from ICU in displayLocale, with dialect names for Persian, Romanian
     * and Chinese. Only the first code point is capitalized, so "italiano" becomes "Italiano".
     * Earlier releases use the default locale's name with everything after the first character
     * lowercased, so "English (United States)" becomes "English (united states)".
     */
    public static String getLocaleDisplayName(Locale locale, Locale displayLocale) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 24) {
            ULocale uLocale = ULocale.forLocale(displayLocale);
            String language = locale.getLanguage();
            String displayName;
            if (!"fa".equals(language) && !"ro".equals(language) && !"zh".equals(language)) {
                displayName = ULocale.getDisplayName(locale.toLanguageTag(), uLocale);
            } else {
                displayName = ULocale.getDisplayNameWithDialect(locale.toLanguageTag(), uLocale);
            }
            if (!displayName.isEmpty()) {
                if (sdkInt >= 29) {
                    // wholeString treats the whole name as one unit and noLowercase keeps the rest
                    // as it is, so only the first letter changes.
                    displayName = CaseMap.toTitle().wholeString().noLowercase().apply(displayLocale, null,
                            displayName);
                } else {
                    int offsetByCodePoints = displayName.offsetByCodePoints(0, 1);
                    displayName = displayName.substring(0, offsetByCodePoints).toUpperCase(displayLocale)
                            + displayName.substring(offsetByCodePoints);
                }
            }
            return displayName;
        }
        String displayName = locale.getDisplayName();
        return displayName.length() > 1
                ? displayName.substring(0, 1).toUpperCase() + displayName.substring(1).toLowerCase() : displayName;
    }

    /**
     * Resolves a theme attribute by name and returns its data as "#" plus hex digits. Eight-digit
     * values lose their first two digits (the alpha byte), so 0xFF112233 becomes "#112233".
     * Shorter hex strings are kept as they are, so data 0x00112233 also gives "#112233". A null or
     * empty name, an unknown attribute or any exception gives "".
     */
    public static String resolveAttrColorHex(Context context, String attrName) {
        String result = "";
        if (attrName != null && !attrName.isEmpty()) {
            try {
                int identifier = context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
                if (identifier != 0) {
                    Integer.toHexString(identifier);
                    TypedValue value = new TypedValue();
                    if (context.getTheme().resolveAttribute(identifier, value, true)) {
                        String hex = Integer.toHexString(value.data);
                        result = "#" + (hex.length() == 8 ? hex.substring(2, 8) : hex);
                    }
                }
            } catch (Exception exception) {
                // an unresolvable attribute yields an empty color
            }
        }
        return result;
    }

    /**
     * From API 21 the drawable is inflated with the context's theme; earlier releases load it
     * without theme attributes.
     */
    public static Drawable getDrawableCompat(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(resId);
        }
        return context.getResources().getDrawable(resId);
    }

    /**
     * From API 23 the color is resolved with the context's theme; earlier releases ignore the
     * theme.
     */
    public static int getColorCompat(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(resId);
        }
        return context.getResources().getColor(resId);
    }

    /**
     * Maps 1 to FIT_START, 2 to FIT_CENTER, 3 to FIT_END, 5 to CENTER_CROP and 6 to CENTER_INSIDE.
     * 0 falls out of the switch to FIT_XY, and every other value, including 4, gives CENTER.
     */
    public static ImageView.ScaleType toScaleType(int type) {
        switch (type) {
            default: {
                return ImageView.ScaleType.CENTER;
            }
            case 6: {
                return ImageView.ScaleType.CENTER_INSIDE;
            }
            case 5: {
                return ImageView.ScaleType.CENTER_CROP;
            }
            case 3: {
                return ImageView.ScaleType.FIT_END;
            }
            case 2: {
                return ImageView.ScaleType.FIT_CENTER;
            }
            case 1: {
                return ImageView.ScaleType.FIT_START;
            }
            // Case 0 has no statement and leaves the switch, so it reaches the FIT_XY return
            // below.
            case 0:
        }
        return ImageView.ScaleType.FIT_XY;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast to T is erased at runtime, so any Throwable passes through unchanged.
        // The RuntimeException return type lets callers write "throw rethrow(...)" without
        // declaring checked exceptions.
        throw (T) throwable;
    }

    /**
     * A Result.Failure has its exception rethrown unchanged, checked or not. Any other value
     * returns normally.
     */
    public static final void rethrowCause(Object result) {
        try {
            if (result instanceof Result.Failure) {
                // Throwing inside the try sends the failure's exception into the catch, which
                // rethrows it without wrapping and without any throws clause.
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable throwable) {
            throw ThemeHelper.rethrow(throwable);
        }
    }

    public static int lastIndex(AbstractList list) {
        // Gives -1 for an empty list.
        return list.size() - 1;
    }

    /**
     * Instance methods that subclasses must implement; the static helpers of this class do not
     * depend on them.
     */
    public abstract int computeTopInset(View view, ViewGroup.MarginLayoutParams params);

    public abstract int getDefaultInsetWidth();

    public abstract ViewPropertyAnimator animateViewProperty(View view, int offset);

    public abstract boolean compareAndSetValue(AbstractResolvableFuture future, Object expect, Object update);
}
