package it.zenreno.ibancheckdigit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.HtmlCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.snackbar.Snackbar;

import app.dialog.WebDialogHelper;
import app.sysinfo.AlignmentHelper;
import app.sysinfo2.NetworkTransports;

import java.text.DateFormat;
import java.util.Date;

/** Static helpers shared by the app's screens. */
public final class Utils {

    private Utils() {
        throw new RuntimeException("Utility Class");
    }

    /** HTML rendered with its spans kept, for TextView.setText and TextInputLayout.setError. */
    public static CharSequence getSpannedHTMLCode(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** True when every char is a capital letter A..Z (the only letters the mod-97 table maps). */
    public static boolean isAlpha(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 'A' || c > 'Z') {
                return false;
            }
        }
        return true;
    }

    /** Screen width in dp. */
    public static int GetDeviceDPWidth(Context context) {
        return AlignmentHelper.getScreenWidthDp(context);
    }

    /** The theme's error colour (?attr/colorError), red when the theme has none. */
    public static int getErrorColor(Context context) {
        return MaterialColors.getColor(context, R.attr.colorError, Color.RED);
    }

    /**
     * Build variant from BuildConfig: 0 is the Google Store build, which is not premium and uses
     * the Play in-app update.
     */
    public static boolean isPremiumVariant() {
        return BuildConfig.BuildVariantInt != 0;
    }

    /** Tints the menu icons, and the overflow icon when asked, with the toolbar's icon colour. */
    public static void setMenuIconsColor(Toolbar toolbar, Menu menu, boolean tintOverflowIcon) {
        if ((toolbar == null) || (menu == null)) {
            return;
        }
        int color = MaterialColors.getColor(toolbar, R.attr.colorControlNormal, Color.GRAY);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = DrawableCompat.wrap(icon).mutate();
                DrawableCompat.setTint(icon, color);
                item.setIcon(icon);
            }
        }
        if (tintOverflowIcon && (toolbar.getOverflowIcon() != null)) {
            Drawable overflowIcon = DrawableCompat.wrap(toolbar.getOverflowIcon()).mutate();
            DrawableCompat.setTint(overflowIcon, color);
            toolbar.setOverflowIcon(overflowIcon);
        }
    }

    /**
     * Shows the tutorial and stores the flag that MainActivity.doFirstRun reads, so it starts by
     * itself only once.
     */
    public static void runTutorial(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("first_run", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_run_tutorial", true);
        editor.apply();
        new AlertDialog.Builder(context)
                .setTitle(R.string.tutorial_title)
                .setMessage(getSpannedHTMLCode(context.getString(R.string.tutorial_text)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void performAlertDialogMessageWebview(Activity activity, String html, String title) {
        new WebDialogHelper().show(activity, html, title);
    }

    public static void onEmptyDialogClickOne(DialogInterface dialog, int which) {
    }

    public static void onEmptyDialogClickTwo(DialogInterface dialog, int which) {
    }

    public static void onEmptyDialogClickThree(DialogInterface dialog, int which) {
    }

    public static void dismissSnackBarOnTextClick(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    public static void dismissSnackBarOnButtonClick(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    /** Opens the URL in a browser; a toast tells when no app can open it. */
    public static void openBrowser(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(browserIntent);
        } catch (Exception e) {
            MyDebug.printStackTrace(e);
            Toast.makeText(context, context.getString(R.string.app_activitynotfound_str), Toast.LENGTH_SHORT).show();
        }
    }

    /** True when any network is connected. */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = (cm == null) ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * False skips the scheduled update check. True when the "use all networks" preference is on,
     * or when the active network is Wi-Fi or Ethernet.
     */
    public static boolean checkOnlyWifiEthernetEnabled(Activity activity) {
        if (SettingsUtils.getPreferenceCheckUpdateUseAllNetworks(activity)) return true;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && (NetworkTransports.hasWifi(capabilities) || NetworkTransports.hasEthernet(capabilities));
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /** A time in milliseconds as a short date and a medium time of the default locale. */
    public static String getTimefromlong(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(millis));
    }

    /** True on the SDK emulators (goldfish/ranchu images, generic or sdk builds). */
    public static boolean isRunningUnderEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk");
    }

    /**
     * Puts the icon in the image view and, when a text view is given, the app name in it. An id
     * that is no drawable or mipmap (the drawer header passes a dimen) gives the app's own icon.
     * Every caller passes 0 as the last argument, which changes nothing.
     */
    public static void setDynamicColorAppIcon(ImageView imageView, TextView textView, Context context, int iconResId, int flags) {
        if (imageView != null) {
            String type = context.getResources().getResourceTypeName(iconResId);
            imageView.setImageResource("drawable".equals(type) || "mipmap".equals(type) ? iconResId : context.getApplicationInfo().icon);
        }
        if (textView != null) {
            textView.setText(context.getString(R.string.app_name));
        }
    }

    /**
     * Version name of an Android API level, "" when unknown. Both callers pass false for the two
     * flags, which change nothing.
     */
    public static String getAndroidOSName(int sdkInt, boolean withVersion, boolean withApiLevel) {
        switch (sdkInt) {
            case 19: return "KitKat";
            case 20: return "KitKat Watch";
            case 21:
            case 22: return "Lollipop";
            case 23: return "Marshmallow";
            case 24:
            case 25: return "Nougat";
            case 26:
            case 27: return "Oreo";
            case 28: return "Pie";
            case 29: return "Android 10";
            case 30: return "Android 11";
            case 31: return "Android 12";
            case 32: return "Android 12L";
            case 33: return "Android 13";
            case 34: return "Android 14";
            case 35: return "Android 15";
            case 36: return "Android 16";
            default: return "";
        }
    }

    /** Width x height in pixels and in dp, and the density in dpi, e.g. "1080x2400 px - 411x914 dp - 420 dpi". */
    public static CharSequence getDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + " px - "
                + Math.round(metrics.widthPixels / metrics.density) + "x" + Math.round(metrics.heightPixels / metrics.density) + " dp - "
                + metrics.densityDpi + " dpi";
    }

    /** Logs the version, the variant and the build time. */
    public static void writeLogCurrentBuild() {
        MyDebug.Log_d("__currentBuild__", BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ") "
                + BuildConfig.BuildVariantStr + " - " + getTimefromlong(BuildConfig.TIMESTAMP));
    }

    /**
     * Message dialog with one button. The button closes the dialog and then hands its view to the
     * listener. An HTML message is rendered.
     */
    public static void materialDisplayMessage(Activity activity, String message, String title, boolean isHtml,
                                              View.OnClickListener listener, String buttonText) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(isHtml ? getSpannedHTMLCode(message) : message)
                .setPositiveButton(buttonText, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        });
    }

    /** Opens the mail app with the app name and version as subject; a toast tells when none is there. */
    public static void sendEmail(Activity activity) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
        try {
            activity.startActivity(emailIntent);
        } catch (Exception e) {
            MyDebug.printStackTrace(e);
            Toast.makeText(activity, activity.getString(R.string.app_activitynotfound_str), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Long snackbar on the view with the given id, its text on up to five lines. Tapping the text
     * or the OK action dismisses it.
     */
    public static void displaySnackBarMultilinebyResource(Activity activity, int viewId, int stringResId) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(viewId), activity.getString(stringResId), Snackbar.LENGTH_LONG);
        TextView snackbarText = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (snackbarText != null) {
            snackbarText.setMaxLines(5);
            snackbarText.setOnClickListener(new SnackbarActionListener(snackbar, 0));
        }
        snackbar.setAction(activity.getString(R.string.AlertDialog_button_ok), new SnackbarActionListener(snackbar, 1));
        snackbar.show();
    }
}
