package app.sysinfo;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Property;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;
import androidx.core.view.ViewCompat;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.MetadataList;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.savedstate.SavedStateRegistryOwner;

import app.sysinfo2.StorageUtils;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import ui.MessageLayoutListener;

import it.zenreno.ibancheckdigit.AboutActivity;
import it.zenreno.ibancheckdigit.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Mixes two roles: static helpers callable without an instance, and an instance part that
 * subclasses complete by implementing every abstract hook at the end of the class. The only
 * instance state is alignmentType; pickValue, isSupported and reset give overridable defaults.
 */
public abstract class AlignmentHelper {

   // ─── Fields ───────────────────────────────────────────────────────────────

    public static boolean reflectedFieldChecked;
    public static boolean fieldCacheChecked;
    /**
     * Starts true and only ever turns false: the first NoSuchMethodError from suppressLayout below
     * Q clears it, and from then on calls below Q skip the attempt entirely for the rest of the
     * process.
     */
    public static boolean dynamicCallAvailable = true;
    /**
     * Set after the first lookup attempt of the ThemedResourceCache class whether it succeeded or
     * not, so a missing class is searched for and logged only once.
     */
    public static boolean themedCacheClassLoaded;
    /**
     * Same one-shot role for the mUnthemedEntries field lookup: once set, unthemedEntriesField is
     * reused as is, including when it stayed null after a failed lookup.
     */
    public static boolean unthemedEntriesFieldLoaded;

    public static Field reflectedField     = null;
    public static Field fieldCache          = null;
    /**
     * Made accessible when found; null means the field could not be found, and
     * flushThemedResourcesCache then does nothing.
     */
    public static Field unthemedEntriesField = null;
    /**
     * Null until found; stays null after a failed lookup, which ends every later flush at the
     * class check.
     */
    public static Class themedResourceCacheClass = null;


    /**
     * Value of Trace.TRACE_TAG_APP, read once by reflection and passed to isTagEnabledMethod on
     * every later call; meaningful only once isTagEnabledMethod is non-null.
     */
    public static long traceTagAppValue;
    /**
     * Set only on the reflection path of isTagEnabled; while it is null, isTagEnabled first tries
     * Trace.isEnabled directly, and once it is set that direct call is no longer attempted.
     */
    public static Method isTagEnabledMethod;

    // ─── Public Fields ────────────────────────────────────────────────────────
    public final int alignmentType;

    /**
     * The position passed in is stored unchanged as alignmentType; within this class only toString
     * reads it, and only the value 3 changes its output.
     */
    public AlignmentHelper(int position) {
        this.alignmentType = position;
    }

    /**
     * From Q on, the ViewGroup method is called directly. Below Q the same call is still attempted
     * while dynamicCallAvailable holds; a NoSuchMethodError clears the flag so the call becomes a
     * no-op for every later request, while any other throwable still reaches the caller.
     */
    public static void suppressLayout(ViewGroup group, boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            group.suppressLayout(enable);
        } else if (dynamicCallAvailable) {
            try {
                group.suppressLayout(enable);
            } catch (NoSuchMethodError e) {
                dynamicCallAvailable = false;
            }
        }
    }

    /**
     * Reads attribute resId from the platform style Animation_Activity rather than from the
     * context's current theme, and returns -1 when that style does not set it. The TypedArray is
     * recycled before returning.
     */
    public static int getThemeResourceId(int resId, Context context) {
        TypedArray ta = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{resId});
        int resourceId = ta.getResourceId(0, -1);
        ta.recycle();
        return resourceId;
    }

    /**
     * Builds an HTML fragment in a fixed row order through appendRow and appendArrayRow, which
     * drop rows whose value is null or empty, so fields missing on a device simply vanish. The
     * context argument is not read. Rows tied to newer Build or VERSION fields are added only when
     * SDK_INT is high enough for those fields to exist.
     */
    public static StringBuilder buildDeviceInfo(AboutActivity context) {
        StringBuilder sb = new StringBuilder();
        Date date;
        boolean isToday;
        Field[] fields;
        String name;
        // -1 means no SDK extension version was found; it stays -1 below TIRAMISU or when the
        // extension map has no entry for the current SDK level, and then the extension row is
        // omitted.
        int sdkInt = -1;
        appendRow(sb, "Board", Build.BOARD);
        appendRow(sb, "Bootloader", Build.BOOTLOADER);
        appendRow(sb, "Brand", Build.BRAND);
        appendRow(sb, "CPU_ABI", Build.CPU_ABI);
        appendRow(sb, "CPU_ABI2", Build.CPU_ABI2);
        appendRow(sb, "Device", Build.DEVICE);
        appendRow(sb, "Display", Build.DISPLAY);
        appendRow(sb, "Fingerprint", Build.FINGERPRINT);
        appendRow(sb, "Hardware", Build.HARDWARE);
        appendRow(sb, "Host", Build.HOST);
        appendRow(sb, "ID", Build.ID);
        appendRow(sb, "Manufacturer", Build.MANUFACTURER);
        appendRow(sb, "Model", Build.MODEL);
        int build_version = Build.VERSION.SDK_INT;
        // "> R" means API 31 and up. These Build fields are referenced only there.
        if (build_version > Build.VERSION_CODES.R) {
            appendRow(sb, "ODM_SKU", Build.ODM_SKU);
        }
        appendRow(sb, "Product", Build.PRODUCT);
        if (build_version > Build.VERSION_CODES.R) {
            appendRow(sb, "SKU", Build.SKU);
        }
        if (build_version > Build.VERSION_CODES.R) {
            appendRow(sb, "SOC Manufacturer", Build.SOC_MANUFACTURER);
            appendRow(sb, "SOC Model", Build.SOC_MODEL);
        }
        if (build_version >= Build.VERSION_CODES.LOLLIPOP) {
            appendArrayRow(sb, "Supported 32 bit Abis", Build.SUPPORTED_32_BIT_ABIS);
            appendArrayRow(sb, "Supported 64 bit Abis", Build.SUPPORTED_64_BIT_ABIS);
            appendArrayRow(sb, "Supported Abis", Build.SUPPORTED_ABIS);
        }
        appendRow(sb, "Tags", Build.TAGS);
        long buildTime = Build.TIME;
        date = new Date(buildTime);
        isToday = android.text.format.DateUtils.isToday(buildTime);
        // A build timestamp that falls on the current day shows only the time; any other day shows
        // date and time. Both use MEDIUM style in the default locale and time zone.
        appendRow(sb, "Time", isToday ? DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date) : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date));
        appendRow(sb, "Type", Build.TYPE);
        appendRow(sb, "User", Build.USER);
        if(build_version >= Build.VERSION_CODES.M) {
            appendRow(sb, "Version Base OS", Build.VERSION.BASE_OS);
        }
        appendRow(sb, "Version Codename", Build.VERSION.CODENAME);
        appendRow(sb, "Version Incremental", Build.VERSION.INCREMENTAL);
        if(build_version >= Build.VERSION_CODES.M) {
            appendRow(sb, "Version Preview SDK Int", String.valueOf(Build.VERSION.PREVIEW_SDK_INT));
        }
        appendRow(sb, "Version Release", Build.VERSION.RELEASE);
        if(build_version >= Build.VERSION_CODES.R) {
            appendRow(sb, "Version Release/Codename", Build.VERSION.RELEASE_OR_CODENAME);
        }
        if(build_version >= Build.VERSION_CODES.TIRAMISU) {
            appendRow(sb, "Version Release or Preview Display", Build.VERSION.RELEASE_OR_PREVIEW_DISPLAY);
        }
        if(build_version >= Build.VERSION_CODES.TIRAMISU) {
            // The map is keyed by SDK level, and the loop keeps the value stored for the running
            // SDK_INT: a key of 33 with value 5 on a level-33 device produces the row value 5.
            java.util.Map<Integer, Integer> versions = android.os.ext.SdkExtensions.getAllExtensionVersions();
            for (java.util.Map.Entry<Integer, Integer> entry: versions.entrySet()) {
                if(entry.getKey() == Build.VERSION.SDK_INT) {
                    sdkInt = entry.getValue();
                    break;
                }
            }
        }
        if(sdkInt >= 0) {
            appendRow(sb, "Version SDK Extension", String.valueOf(sdkInt));
        }
        appendRow(sb, "Version SDK Integer", String.valueOf(Build.VERSION.SDK_INT));
        // Finds the constant name for the running level by reflecting over all public
        // VERSION_CODES fields. The loop does not stop at a match, so when several constants share
        // the value the last one in getFields order wins, and that order is not specified. With no
        // match the name stays empty and appendRow skips the row.
        fields = android.os.Build.VERSION_CODES.class.getFields();
        name = "";
        for (java.lang.reflect.Field field : fields) {
            try {
                int fieldValue = field.getInt(android.os.Build.VERSION_CODES.class);
                if (fieldValue == android.os.Build.VERSION.SDK_INT) {
                    name = field.getName();
                }
                // A public field that is not an int (Robolectric adds one) throws
                // IllegalArgumentException and is skipped like an unreadable one.
            } catch (IllegalAccessException | IllegalArgumentException e) {
            }
        }
        appendRow(sb, "Version SDK Name", name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appendRow(sb, "Version Security Patch", Build.VERSION.SECURITY_PATCH);
        }
        // WebView Version
        PackageInfo pi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WebView.getCurrentWebViewPackage() : null;
        // WebView.getCurrentWebViewPackage is called only from O on; below it, or when no package
        // or no version name is available, the row is left out.
        if (pi != null && pi.versionName != null && !pi.versionName.isEmpty()) {
            appendRow(sb, "WebView Version", pi.versionName);
        }
        return sb;
    }

    /**
     * Returns an HTML block: a colored Memory heading, three RAM rows, total, free and used rows
     * for the primary volume and, when present, the secondary one, then lists of existing folders
     * under each volume. Every getMemoryInfo call queries ActivityManager again and every section
     * calls getExternalFilesDirs again, so the rows are separate snapshots rather than one
     * consistent reading.
     */
    public static String buildStorageReport(AboutActivity context) {
        StringBuilder sb = new StringBuilder();
        sb.append("<br><h1><font color=");
        // The heading color comes from StorageUtils.resolveThemeColor, given a resource name and a
        // fallback string, and is written unquoted into the font element.
        sb.append(StorageUtils.resolveThemeColor(context, "web_chapter_text_color", "#7058AD"));
        sb.append(">Memory</font></h1>");
        // RAM Total
        StorageUtils.appendRow(sb, "RAM Total", formatByteSize(getMemoryInfo(context).totalMem));
        // RAM Available
        StorageUtils.appendRow(sb, "RAM Available", formatByteSize(getMemoryInfo(context).availMem));
        // RAM Used
        StorageUtils.appendRow(sb, "RAM Used", formatByteSize(getMemoryInfo(context).totalMem - getMemoryInfo(context).availMem));
        // External Memory Available
        boolean isExternalMemory = false;
        // getExternalFilesDirs yields one entry per storage volume; index 0 is the primary volume
        // and index 1 the first secondary one, and an entry may be null when its volume is
        // unavailable. A non-null second entry marks external memory as present; a thrown
        // exception leaves it absent.
        File[] filesDirs = context.getExternalFilesDirs(null);
        if(filesDirs.length > 1) {
            try {
                if(filesDirs[1] != null && (filesDirs[1].getFreeSpace() >= 0)) {
                    isExternalMemory = true;
                }
            } catch(Exception e) {
            }
        }
        // Storage Internal Total Size
        String external_section = "";
        // Each row repeats the lookup and guards both the array length and a null entry; on any
        // failure the value stays the empty string passed on to StorageUtils.appendRow.
        filesDirs = context.getExternalFilesDirs(null);
        if(filesDirs.length > 0) {
            try {
                if(filesDirs[0] != null) {
                    external_section = formatByteSize(filesDirs[0].getTotalSpace());
                }
            } catch(Exception e) {
            }
        }
        StorageUtils.appendRow(sb, "Storage Internal Total Size", external_section);
        // Storage Internal Available Size
        external_section = "";
        filesDirs = context.getExternalFilesDirs(null);
        if(filesDirs.length > 0) {
            try {
                if(filesDirs[0] != null) {
                    external_section = formatByteSize(filesDirs[0].getFreeSpace());
                }
            } catch(Exception e) {
            }
        }
        StorageUtils.appendRow(sb, "Storage Internal Available Size", external_section);
        // Storage Internal Used Size
        external_section = "";
        filesDirs = context.getExternalFilesDirs(null);
        if(filesDirs.length > 0) {
            try {
                if(filesDirs[0] != null) {
                    // Used space is total minus free; a negative difference leaves the value empty
                    // instead of formatting a negative size.
                    long used = filesDirs[0].getTotalSpace() - filesDirs[0].getFreeSpace();
                    if (used >= 0) {
                        external_section = formatByteSize(used);
                    }
                }
            } catch(Exception e) {
            }
        }
        StorageUtils.appendRow(sb, "Storage Internal Used Size", external_section);
        // Secondary-volume rows appear only when the earlier check found a usable second entry;
        // otherwise a single row answering No is added instead.
        if(isExternalMemory) {
            // Storage External Total Size
            external_section = "";
            filesDirs = context.getExternalFilesDirs(null);
            if(filesDirs.length > 1) {
                try {
                    if(filesDirs[1] != null) {
                        external_section = formatByteSize(filesDirs[1].getTotalSpace());
                    }
                } catch(Exception e) {
                }
            }
            StorageUtils.appendRow(sb, "Storage External Total Size", external_section);
            // Storage External Available Size
            external_section = "";
            filesDirs = context.getExternalFilesDirs(null);
            if(filesDirs.length > 1) {
                try {
                    if(filesDirs[1] != null) {
                        external_section = formatByteSize(filesDirs[1].getFreeSpace());
                    }
                } catch(Exception e) {
                }
            }
            StorageUtils.appendRow(sb, "Storage External Available Size", external_section);
            // Storage External Used Size
            external_section = "";
            filesDirs = context.getExternalFilesDirs(null);
            if(filesDirs.length > 1) {
                try {
                    if(filesDirs[1] != null) {
                        long used = filesDirs[1].getTotalSpace() - filesDirs[1].getFreeSpace();
                        if (used >= 0) {
                            external_section = formatByteSize(used);
                        }
                    }
                } catch(Exception e) {
                }
            }
            StorageUtils.appendRow(sb, "Storage External Used Size", external_section);
        } else {
            // External Memory Available
            StorageUtils.appendRow(sb, "External Memory Available", "No");
        }
        // Storage Internal
        filesDirs = context.getExternalFilesDirs(null);
        // Folder listing for the primary volume: StorageUtils.getStorageDirectories must return
        // exactly as many roots as there are files dirs, and the first root that is a strict
        // prefix of the app's files path is taken as that volume's root. Any exception inside,
        // including one from the folder tables, drops the row silently.
        if(filesDirs.length > 0) {
            try {
                if(filesDirs[0] != null) {
                    String[] dirs = StorageUtils.getStorageDirectories(context);
                    if (filesDirs.length == dirs.length) {
                        int j = 0;
                        for(; j < dirs.length; j++) {
                            // The strict length test keeps a root equal to the whole path from
                            // matching; for example a root /storage/emulated/0 matches
                            // /storage/emulated/0/Android/data/pkg/files.
                            if (dirs[j].length() < filesDirs[0].getPath().length() && filesDirs[0].getPath().startsWith(dirs[j])) {
                                String folderPath;
                                String folderAltName;
                                StringBuilder folders_list = new StringBuilder();
                                int i = 0;
                                // Walks the first 13 entries of StorageUtils.folderNames and
                                // altFolderNames in step, so both must hold at least 13 entries;
                                // only folders that exist on disk are listed, each under its
                                // alternate name.
                                for(; i < 13; i++) {
                                    File folder = new File(dirs[j], StorageUtils.folderNames[i]);
                                    if (folder.exists()) {
                                        folderPath = folder.getPath();
                                        folderAltName = StorageUtils.altFolderNames[i];
                                        StorageUtils.appendListItem(folders_list, folderAltName, folderPath);
                                    }
                                }
                                // The items are wrapped in an unordered list only after at least
                                // one folder was found, so a volume with none of the folders
                                // yields no row.
                                if (folders_list.length() > 0) {
                                    folders_list.insert(0, "<ul>");
                                    StorageUtils.appendRow(sb, "Storage Internal Folders", folders_list.append("</ul>").toString());
                                }
                                // Stops after the first matching root even when its list came out
                                // empty.
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Same listing for the secondary volume, matching its path at index 1 against the same
        // roots and emitting its own row title.
        if(isExternalMemory) {
            // Storage External
            filesDirs = context.getExternalFilesDirs(null);
            if(filesDirs.length > 1) {
                try {
                    if(filesDirs[1] != null) {
                        String[] dirs = StorageUtils.getStorageDirectories(context);
                        if (filesDirs.length == dirs.length) {
                            int j = 0;
                            for(; j < dirs.length; j++) {
                                if (dirs[j].length() < filesDirs[1].getPath().length() && filesDirs[1].getPath().startsWith(dirs[j])) {
                                    String folderPath;
                                    String folderAltName;
                                    StringBuilder folders_list = new StringBuilder();
                                    int i = 0;
                                    for(; i < 13; i++) {
                                        File folder = new File(dirs[j], StorageUtils.folderNames[i]);
                                        if (folder.exists()) {
                                            folderPath = folder.getPath();
                                            folderAltName = StorageUtils.altFolderNames[i];
                                            StorageUtils.appendListItem(folders_list, folderAltName, folderPath);
                                        }
                                    }
                                    if (folders_list.length() > 0) {
                                        folders_list.insert(0, "<ul>");
                                        StorageUtils.appendRow(sb, "Storage External Folders", folders_list.append("</ul>").toString());
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return String.valueOf(sb);
    }

    /**
     * Scrollbar extent for a RecyclerView LayoutManager given two of its children. Returns 0 when
     * there are no children, no items or a missing view. Without smooth scrolling it counts
     * positions inclusively: positions 3 and 7 give 5, in either order.
     */
    public static int computeVisibleSpan(RecyclerView.State state, OrientationHelper orientation, View referenceChild, View boundChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0) {
            return 0;
        }
        if (state.getItemCount() == 0) {
            return 0;
        }
        if (referenceChild == null || boundChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return Math.abs(layoutManager.getPosition(referenceChild) - layoutManager.getPosition(boundChild)) + 1;
        }
        // When the flag is set, it returns the pixel span between the two views, capped by
        // orientation.getTotalSpace().
        return Math.min(orientation.getDecoratedEnd(boundChild) - orientation.getDecoratedStart(referenceChild), orientation.getTotalSpace());
    }

    /**
     * Scrollbar offset for the same inputs. itemsBefore counts items ahead of the visible range:
     * the lower position normally, or in reverse layout the items after the higher one. With 20
     * items and positions 3..7 that is 3, or 20 - 7 - 1 = 12 when reversed; Math.max keeps it from
     * going negative.
     */
    public static int computeDistance(RecyclerView.State state, OrientationHelper orientation, View referenceChild, View boundChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0) {
            return 0;
        }
        if (state.getItemCount() == 0) {
            return 0;
        }
        if (referenceChild == null || boundChild == null) {
            return 0;
        }
        int minPosition = Math.min(layoutManager.getPosition(referenceChild), layoutManager.getPosition(boundChild));
        int maxPosition = Math.max(layoutManager.getPosition(referenceChild), layoutManager.getPosition(boundChild));
        int itemsBefore = reverseLayout ? Math.max(0, state.getItemCount() - maxPosition - 1) : Math.max(0, minPosition);
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        // The absolute value keeps the per-item size positive even when the bound child ends
        // before the reference child starts.
        int distanceInPixels = Math.abs(orientation.getDecoratedEnd(boundChild) - orientation.getDecoratedStart(referenceChild));
        float laidOutArea = distanceInPixels;
        // Pixels per item is the span from orientation.getDecoratedEnd(boundChild) to
        // orientation.getDecoratedStart(referenceChild), divided by the number of items it
        // covers, inclusive. For example, 300 px over positions 3..7 gives 60.
        float itemRange = (float) Math.abs(layoutManager.getPosition(referenceChild) - layoutManager.getPosition(boundChild)) + 1;
        float startAfterPadding = (float) orientation.getStartAfterPadding();
        float referenceStart = (float) orientation.getDecoratedStart(referenceChild);
        // startOffset is how far the reference child's start lies before the padded start edge:
        // padding 10 and a start of 0 give 10, while a child scrolled 20 px above the edge, start
        // -20, gives 30.
        float startOffset = (referenceStart * -1) + startAfterPadding;
        // itemsBefore times the per-item size, plus orientation.getStartAfterPadding() minus
        // orientation.getDecoratedStart(referenceChild), rounded to the nearest pixel. For
        // example, 4 × 60 + 10 gives 250.
        float rounded = Math.round(((float) itemsBefore) * (laidOutArea / itemRange) + startOffset);
        // The value is already rounded, so the cast only converts the type.
        return (int) rounded;
    }

    /**
     * Scroll range for the same inputs: the item count without smooth scrolling, otherwise the
     * estimated pixel length of the whole list. With 300 px across positions 3..7 each item is 60
     * px, and 20 items give 1200. The float result is truncated by the cast.
     */
    public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientation, View referenceChild, View boundChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0) {
            return 0;
        }
        if (state.getItemCount() == 0) {
            return 0;
        }
        if (referenceChild == null || boundChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return state.getItemCount();
        }
        int laidOutArea = orientation.getDecoratedEnd(boundChild) - orientation.getDecoratedStart(referenceChild);
        float itemSize = ((float) laidOutArea) / ((float) Math.abs(layoutManager.getPosition(referenceChild) - layoutManager.getPosition(boundChild)) + 1);
        float scrollRange = itemSize * ((float) state.getItemCount());
        return (int) scrollRange;
    }

    /**
     * Sums the elevation of every View ancestor. It stops at the first parent that is not a View.
     * setParentAbsoluteElevation runs only when the overlay is enabled and the total changed.
     */
    public static void updateParentAbsoluteElevation(View child, MaterialShapeDrawable background) {
        // Nothing happens unless the drawable's elevation overlay is enabled.
        if (background.isElevationOverlayEnabled()) {
            float x = 0.0F;
            for (ViewParent vp = child.getParent(); vp instanceof View; vp = vp.getParent()) {
                // ViewCompat.getElevation returns each ancestor's elevation only; translationZ is
                // not included in the sum.
                x += ViewCompat.getElevation((View) vp);
            }
            if (background.getParentAbsoluteElevation() != x) {
                background.setParentAbsoluteElevation(x);
            }
        }
    }

    /**
     * Only acts when the background is a MaterialShapeDrawable. Other backgrounds are
     * ignored.
     */
    public static void updateParentElevation(ViewGroup group) {
        Drawable background = group.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            updateParentAbsoluteElevation(group, (MaterialShapeDrawable) background);
        }
    }

    /**
     * Backgrounds of any other type are left unchanged and the elevation value is dropped.
     */
    public static void setElevation(ViewGroup group, float elevation) {
        Drawable background = group.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setElevation(elevation);
        }
    }

    /**
     * The default comes from a bool resource, falling back to false if reading it throws; the key
     * comes from a string resource, so it must match what setBooleanPreference writes.
     */
    public static boolean getPreferenceBoolean(Context context) {
        boolean defaultValue = false;
        try {
            defaultValue = context.getResources().getBoolean(R.bool.internal_preference_is_dark_theme_default_value);
        } catch (Exception e) {
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = String.valueOf(context.getString(R.string.internal_preference_is_dark_theme_key));
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Same pattern for the Material You key, except that the fallback when the default resource
     * cannot be read is true.
     */
    public static boolean getPreferenceBooleanTrue(Context context) {
        boolean defaultValue = true;
        try {
            defaultValue = context.getResources().getBoolean(R.bool.internal_preference_is_materialyou_default_value);
        } catch (Exception e) {
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = String.valueOf(context.getString(R.string.internal_preference_is_materialyou_key));
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Writes the same key getPreferenceBoolean reads. apply updates the in-memory preferences at
     * once and persists asynchronously, so an immediate read in this process already sees the new
     * value.
     */
    public static void setBooleanPreference(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = String.valueOf(context.getString(R.string.internal_preference_is_dark_theme_key));
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    /**
     * Defaults to 60 when nothing is stored; a value saved under this key with a non-int type
     * makes getInt throw ClassCastException.
     */
    public static int getPreferenceInterval(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = String.valueOf(context.getString(R.string.internal_preference_timer_interval_key));
        return preferences.getInt(key, 60);
    }

    /**
     * 0 while the configuration is in day mode, 1 in night mode (UI_MODE_NIGHT_YES).
     */
    public static int getNightMode(Context context) {
        // UI_MODE_NIGHT_MASK isolates the night bits of uiMode; an undefined night mode also
        // yields 0.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
    }

    /**
     * The breakpoint in dp used while none is stored, the default of ThemeHelper.getNavigationRailBreakpoint.
     */
    public static int getDefaultValue(Context context) {
        // The context is not read; the breakpoint is a constant.
        return 800;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for non-negative values: 5 dp at
     * density 2.75 gives 13.75 + 0.5 = 14.25, so 14.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Returns the display width in dp, or 0 when the context, display or window manager is
     * missing. From R it reads the context's display with real metrics, the full display size;
     * below R it reads the default display's app metrics. Example: 1080 px at 420 dpi gives 1080 /
     * 420 × 160 ≈ 411.4, truncated to 411.
     */
    public static int getScreenWidthDp(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int deviceWidth = 0;
        int deviceDensity = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display display = context.getDisplay();
            if (display == null) {
                return 0;
            }
            display.getRealMetrics(displayMetrics);
            deviceWidth = displayMetrics.widthPixels;
            deviceDensity = displayMetrics.densityDpi;
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return 0;
            }
            Display display = wm.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            deviceWidth = displayMetrics.widthPixels;
            deviceDensity = displayMetrics.densityDpi;
        }
        float screenWidth = deviceWidth;
        float referenceDensity = 160;
        return (int) ((screenWidth / deviceDensity) * referenceDensity);
    }

    /**
     * Adds to the resources' height the amount by which the real display height exceeds the
     * default display's app height. For example a resources height of 2200 px with app height 2200
     * and real height 2340 returns 2340; no positive difference adds nothing.
     */
    public static int getScreenHeightWithNav(AboutActivity activity) {
        DisplayMetrics smartDisplayMetrics = activity.getResources().getDisplayMetrics();
        int absHeight = smartDisplayMetrics.heightPixels;
        DisplayMetrics noSmartDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(noSmartDisplayMetrics);
        int realScreenHeight = noSmartDisplayMetrics.heightPixels;
        wm.getDefaultDisplay().getRealMetrics(noSmartDisplayMetrics);
        int realScreenHeightWithNav = noSmartDisplayMetrics.heightPixels;
        int noSmartNavSize = 0;
        if (realScreenHeightWithNav > realScreenHeight) {
            noSmartNavSize = realScreenHeightWithNav - realScreenHeight;
        }
        return absHeight + noSmartNavSize;
    }

    /**
     * A new MemoryInfo is filled on each call, so its figures reflect the moment of that call.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(AboutActivity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Divides by 1024 until the value drops under 1024 and prints two decimals with the matching
     * unit: 1536 gives 1.50 KB, 1023 gives 1023.00 bytes. String.format uses the default locale,
     * so the decimal separator may be a comma; negative values stay in bytes.
     */
    public static String formatByteSize(double size) {
        String[] units = {"bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        int unitIndex = 0;
        for (; unitIndex < 9 && !(size < 1024.0); size /= 1024.0, unitIndex++) {}
        return String.format("%.2f", Double.valueOf(size)) + " " + units[unitIndex];
    }

    /**
     * Joins the array with Arrays.toString and strips every square bracket, including any inside
     * elements: arm64-v8a and armeabi-v7a become arm64-v8a, armeabi-v7a. An empty key, a null
     * array or an empty array add nothing; a null key throws.
     */
    public static void appendArrayRow(StringBuilder sb, String key, String[] valueArray) {
        if (!key.isEmpty() && valueArray != null  && valueArray.length > 0) {
            sb.append("<b>");
            sb.append(key);
            sb.append("</b> : ");
            sb.append(Arrays.toString(valueArray).replace("[", "").replace("]", ""));
            sb.append("<br>");
        }
    }

    /**
     * TYPE_NULL, which is 0, marks a field with no text input type, so any other input type counts
     * as set.
     */
    public static boolean isInputTypeSet(EditText editText) {
        return editText.getInputType() != EditorInfo.TYPE_NULL;
    }

    /**
     * Same test as isInputTypeSet: editable here means only that the input type is not TYPE_NULL.
     */
    public static boolean isEditable(EditText editText) {
        return editText.getInputType() != EditorInfo.TYPE_NULL;
    }

    /**
     * Key and value are appended as given, without HTML escaping, so markup inside them is kept; a
     * null or empty value skips the row, while a null key throws.
     */
    public static void appendRow(StringBuilder sb, String key, String value) {
        if (!key.isEmpty() && value != null && !value.isEmpty()) {
            sb.append("<b>");
            sb.append(key);
            sb.append("</b> : ");
            sb.append(value);
            sb.append("<br>");
        }
    }

    /**
     * Reads a value written by writeBooleanTag: the tag name is the key with underscores removed,
     * and matching elements are searched anywhere in the document. Exactly one match with
     * non-empty text is required; zero or several matches, or empty text, return defaultValue. Any
     * casing of true gives true, any other text false.
     */
    public static boolean getXmlBoolean(Document document, String key, boolean defaultValue) {
        ArrayList<String> itemsList = new ArrayList<>();
        // normalize merges adjacent text nodes before the text is read; it changes the caller's
        // document.
        document.getDocumentElement().normalize();
        NodeList nodes = document.getElementsByTagName(key.replace("_", ""));
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String textContent = node.getTextContent();
            itemsList.add(textContent);
        }
        boolean value = defaultValue;
        if(itemsList.size() == 1 && !itemsList.get(0).isEmpty()) {
            value = itemsList.get(0).equalsIgnoreCase("true");
        }
        return value;
    }

    /**
     * Writes an element with no namespace whose name is newName without underscores, so is_dark
     * becomes isdark, holding true or false. Keys differing only in underscores share one tag
     * name. An IOException is swallowed and may leave a started tag unclosed.
     */
    public static void writeBooleanTag(XmlSerializer serializer, String newName, boolean value) {
        try {
            String name = newName.replace("_", "");
            serializer.startTag(null, name);
            serializer.text(String.valueOf(value));
            serializer.endTag(null, name);
        } catch (IOException e) {
        }
    }

    /**
     * Same shape as writeBooleanTag for an int, read back by getXmlInt.
     */
    public static void writeIntTag(XmlSerializer s, String newName, int value) {
        try {
            String name = newName.replace("_", "");
            s.startTag(null, name);
            s.text(String.valueOf(value));
            s.endTag(null, name);
        } catch (IOException e) {
        }
    }

    /**
     * Same lookup rules as getXmlBoolean; text that Integer.parseInt rejects, such as 12.5 or a
     * number beyond int range, keeps defaultValue, while 12 yields 12.
     */
    public static int getXmlInt(Document document, String key, int defaultValue) {
        ArrayList<String> itemsList = new ArrayList<>();
        document.getDocumentElement().normalize();
        NodeList nodes = document.getElementsByTagName(key.replace("_", ""));
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String textContent = node.getTextContent();
            itemsList.add(textContent);
        }
        int value = defaultValue;
        if(itemsList.size() == 1 && !itemsList.get(0).isEmpty()) {
            try {
                value = Integer.parseInt(itemsList.get(0));
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * From S on, when the UseThemeDynamicColors preference is true, colorAccent is read from the
     * platform DeviceDefault DayNight style itself, not the context's theme. Otherwise
     * colorSecondary is read from the context theme, looked up by name below Lollipop. An
     * unresolved attribute yields Color.GRAY.
     */
    public static int getAccentColor(Context mContext) {
        int sdkInt = Build.VERSION.SDK_INT;
        TypedArray ta;
        if (sdkInt >= Build.VERSION_CODES.S && PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("UseThemeDynamicColors", false)) {
            ta = mContext.obtainStyledAttributes(android.R.style.Theme_DeviceDefault_DayNight, new int[]{android.R.attr.colorAccent});
        } else {
            int attr = sdkInt >= Build.VERSION_CODES.LOLLIPOP ? R.attr.colorSecondary : mContext.getResources().getIdentifier("colorSecondary", "attr", mContext.getPackageName());
            ta = mContext.getTheme().obtainStyledAttributes(new int[]{attr});
        }
        int colorAccent = ta.getColor(0, Color.GRAY);
        ta.recycle();
        return colorAccent;
    }

    /**
     * getDimension gives a float in pixels that the cast truncates, 12.8 becoming 12; any
     * exception, such as a missing resource, returns defaultValue.
     */
    public static int getDimensionOr(Context mContext, int resource, int defaultValue) {
        try {
            return (int) mContext.getResources().getDimension(resource);
        } catch (Exception error) {
            return defaultValue;
        }
    }

    /**
     * Tabs are removed before measuring with the view's current paint; the text is set only when
     * its width is strictly below newScreenWidth, otherwise the view keeps its old text. The
     * result reports whether the text was set.
     */
    public static boolean setTextIfFits(String key, TextView view, int newScreenWidth) {
        key = key.replace("\t", "");
        boolean fit = view.getPaint().measureText(key) < newScreenWidth;
        if (fit) {
            view.setText(key);
        }
        return fit;
    }

    /**
     * Needs exactly one tab splitting two parts; split drops trailing empty strings, so a value
     * ending in its only tab gives one part and fails. The wider line must measure under
     * newScreenWidth; then both lines are set joined by a newline, otherwise nothing changes and
     * false is returned.
     */
    public static boolean setTwoLineTextIfFits(String value, TextView view, int newScreenWidth) {
        String[] lines = value.split("\t");
        boolean fit = false;
        if(lines.length == 2) {
            String firstLine = lines[0];
            String secondLine = lines[1];
            if (Math.max(view.getPaint().measureText(firstLine), view.getPaint().measureText(secondLine)) < newScreenWidth) {
                view.setText(firstLine + "\n" + secondLine);
                fit = true;
            }
        }
        return fit;
    }

    /**
     * Resolves one app attribute from the context theme, following references; the resolved data
     * is returned only on success, otherwise -1, which as a color int equals opaque white,
     * 0xFFFFFFFF.
     */
    public static int resolveThemeColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme() != null) {
            boolean resolved = context.getTheme().resolveAttribute(2130969535, value, true);
            int usableColor = value.data;
            if (resolved) {
                return usableColor;
            }
        }
        return -1;
    }

    /**
     * Maps stored ordinals to scale types; 4 and every unlisted value, negatives included, return
     * CENTER, while 5 returns CENTER_CROP.
     */
    public static ImageView.ScaleType toScaleType(int value) {
        switch (value) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 4:
            default:
                return ImageView.ScaleType.CENTER;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
        }
    }

    /**
     * While no reflected method is cached, Trace.isEnabled is tried first; on platforms without it
     * the linkage error falls through to reflection, which reads TRACE_TAG_APP and looks up
     * isTagEnabled(long), caching both. Reflection failures are logged at verbose level and give
     * false, and since the method then stays null they are retried on each call. An exception
     * thrown by isTagEnabled itself is rethrown, unwrapped when it is a RuntimeException.
     */
    public static boolean isTagEnabled() {
        boolean enabled = false;
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            // Trace.isEnabled() is missing on older platforms; fall back to reflection below
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagAppValue = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            enabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagAppValue);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return enabled;
    }

    /**
     * Animates the property along the path directly (API 21+).
     */
    public static ObjectAnimator createPathAnimator(Object target, Property property, Path path) {
        // A null converter means the animated values are the path's points as PointF, so the
        // property must accept PointF values.
        return ObjectAnimator.ofObject(target, property, (android.animation.TypeConverter) null, path);
    }

    /**
     * Wraps and mutates the icon drawable so tinting does not change other users of the same
     * drawable state. A stateful tint list is resolved once against the layout's drawable state
     * followed by the button's and applied as a single-color list: a focused layout with a pressed
     * button gets the color for both states. A null or stateless list is set as is, and a null
     * mode leaves the tint mode unchanged.
     */
    public static void applyIconTint(TextInputLayout layout, CheckableImageButton button, ColorStateList tintList, PorterDuff.Mode mode) {
        Drawable drawable = button.getDrawable();
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable).mutate();
            if (tintList != null && tintList.isStateful()) {
                int[] layoutState = layout.getDrawableState();
                int[] buttonState = button.getDrawableState();
                int length = layoutState.length;
                int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
                System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
                // Because only one color is applied, later state changes need
                // refreshIconDrawableState to update the tint.
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintList.getColorForState(mergedState, tintList.getDefaultColor())));
            } else {
                DrawableCompat.setTintList(drawable, tintList);
            }
            if (mode != null) {
                DrawableCompat.setTintMode(drawable, mode);
            }
        }
        // The image is replaced only when wrapping produced a different drawable; with no drawable
        // both sides are null and nothing changes.
        if (button.getDrawable() != drawable) {
            button.setImageDrawable(drawable);
        }
    }

    /**
     * Re-resolves a stateful tint against the current layout and button states and sets the
     * re-wrapped drawable; a missing drawable, a null list or a stateless list leaves the icon as
     * is. Call it when those states change after applyIconTint.
     */
    public static void refreshIconDrawableState(TextInputLayout layout, CheckableImageButton button, ColorStateList tintList) {
        Drawable drawable = button.getDrawable();
        if (button.getDrawable() != null && tintList != null && tintList.isStateful()) {
            int[] layoutState = layout.getDrawableState();
            int[] buttonState = button.getDrawableState();
            int length = layoutState.length;
            int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
            System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
            int colorForState = tintList.getColorForState(mergedState, tintList.getDefaultColor());
            Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(colorForState));
            button.setImageDrawable(wrapped);
        }
    }

    public static void scanParentsForHint(EditorInfo info, InputConnection connection, TextView view) {
        if (connection != null && info.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {}
        }
    }

    // Reads the emoji metadata table out of the "meta" table of an OpenType font file
    public static MetadataList readMetadata(MappedByteBuffer mappedBuffer) throws IOException {
        // duplicate shares the bytes but has its own position and byte order, so the caller's
        // buffer position is not moved.
        ByteBuffer buffer = mappedBuffer.duplicate();
        // OpenType data is big-endian; the setting applies only to this duplicate.
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4);
        // After skipping the 4-byte sfnt version, reads the unsigned 16-bit table count; the three
        // 2-byte search fields that follow are skipped next.
        int tableCount = buffer.getShort() & 0xffff;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        ((Buffer) buffer).position(buffer.position() + 6);
        int entryIndex = 0;
        int tableIndex = 0;
        long metaOffset;
        // Each 16-byte table record holds tag, checksum, offset and length; only tag and offset
        // are kept, the offset masked to an unsigned 32-bit value. A tableCount of 0 goes straight
        // to the -1 sentinel.
        while (true) {
            if (tableIndex >= tableCount) {
                metaOffset = -1L;
                break;
            }
            int tag = buffer.getInt();
            ((Buffer) buffer).position(buffer.position() + 4);
            metaOffset = buffer.getInt() & 0xffffffffL;
            ((Buffer) buffer).position(buffer.position() + 4);
            // "meta"
            if (1835365473 == tag) {
                break;
            }
            tableIndex++;
        }
        // -1 marks that no table matched, which ends in the IOException below.
        if (metaOffset != -1L) {
            // Skipping by the difference lands exactly at the absolute offset metaOffset.
            int skip = (int) (metaOffset - buffer.position());
            ((Buffer) buffer).position(buffer.position() + skip);
            ((Buffer) buffer).position(buffer.position() + 12);
            // The 12 bytes skipped are the version, flags and reserved fields of the meta header;
            // this count is the number of 12-byte data maps that follow.
            long dataMapCount = buffer.getInt() & 0xffffffffL;
            while (entryIndex < dataMapCount) {
                int tag = buffer.getInt();
                // Each data map holds a tag, an offset measured from the start of the meta table,
                // and a length that is read and discarded.
                long dataOffset = buffer.getInt() & 0xffffffffL;
                buffer.getInt();
                // "Emji" or "emji"
                if (1164798569 != tag && 1701669481 != tag) {
                    entryIndex++;
                    continue;
                }
                ((Buffer) buffer).position((int) (dataOffset + metaOffset));
                // The position is set to meta offset plus data offset, for example 1000 + 64 =
                // 1064, and the flatbuffer root is read from there.
                return MetadataList.getRootAsMetadataList(buffer);
            }
        }
        // Reached when no meta table exists or none of its data maps carries an accepted tag.
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Builds an emoji font config from the first system app that answers the LOAD_EMOJI_FONT
     * content-provider query, or returns null when there is none or its signatures cannot be read.
     * The helper is chosen by SDK level and supplies the provider package's signatures for the
     * font request.
     */
    public static FontRequestEmojiCompatConfig createEmojiConfig(Context context) {
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper helper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28()
                : new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper();
        PackageManager packageManager = context.getPackageManager();
        // A null package manager throws here with this message instead of failing later at the
        // query.
        Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        Iterator<ResolveInfo> iterator = packageManager.queryIntentContentProviders(intent, 0).iterator();
        // first provider that belongs to a system app
        ProviderInfo info = null;
        while (iterator.hasNext()) {
            ProviderInfo candidate = iterator.next().providerInfo;
            if (candidate == null) {
                continue;
            }
            ApplicationInfo applicationInfo = candidate.applicationInfo;
            // Providers from apps without FLAG_SYSTEM are skipped, as are results without provider
            // info or application info.
            if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                info = candidate;
                break;
            }
        }
        FontRequest query;
        if (info != null) {
            try {
                String authority = info.authority;
                String packageName = info.packageName;
                Signature[] signatures = helper.getSigningSignatures(packageManager, packageName);
                ArrayList list = new ArrayList<>();
                for (Signature signature : signatures) {
                    list.add(signature.toByteArray());
                }
                // FontRequest takes a list of certificate sets; all signature bytes go into one
                // set, wrapped in a single-element list.
                List certificates = Collections.singletonList(list);
                query = new FontRequest(authority, packageName, "emojicompat-emoji-font", certificates);
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                query = null;
            }
        } else {
            query = null;
        }
        return query != null ? new FontRequestEmojiCompatConfig(context, query) : null;
    }

    /**
     * The in-app update manager. AppUpdateManagerFactory keeps one per process, built from the
     * application context, so the activity is not retained.
     */
    public static AppUpdateManager getAppUpdateManager(Activity activity) {
        return AppUpdateManagerFactory.create(activity);
    }

    /**
     * Only 1 gives CutCornerTreatment. Every other value gives RoundedCornerTreatment.
     */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        if (cornerFamily == 0) {
            return new RoundedCornerTreatment();
        }
        if (cornerFamily != 1) {
            return new RoundedCornerTreatment();
        }
        return new CutCornerTreatment();
    }

    /**
     * Both null checks guard the whole method. Widths under 600 dp, including 0 when
     * getScreenWidthDp fails, make the window full width; at 411 dp the layout becomes
     * MATCH_PARENT by WRAP_CONTENT.
     */
    public static void adjustDialogLayout(Context context, AlertDialog dialog) {
        if (context != null && dialog != null) {
            // Below 600 dp width, the dialog becomes full width with wrapped height.
            if (getScreenWidthDp(context) < 600) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            // The bar is taken from the first visible button.
            View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            ViewParent parent;
            int visibleButtons;
            // Buttons are checked in the order positive, negative, neutral; the parent of the
            // first one that is non-null and not GONE is taken as the bar, and each such button is
            // counted.
            if (positiveButton != null && positiveButton.getVisibility() != View.GONE) {
                parent = positiveButton.getParent();
                visibleButtons = 1;
            } else {
                parent = null;
                visibleButtons = 0;
            }
            View negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeButton != null && negativeButton.getVisibility() != View.GONE) {
                if (parent == null) {
                    parent = negativeButton.getParent();
                }
                visibleButtons++;
            }
            View neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (neutralButton != null && neutralButton.getVisibility() != View.GONE) {
                if (parent == null) {
                    parent = neutralButton.getParent();
                }
                visibleButtons++;
            }
            // With two or more visible buttons in a LinearLayout bar, horizontal padding drops to
            // 5 dp, but only when both start and end padding exceed it; at density 2.75, padding
            // of 24 and 24 px becomes 14 each, with top and bottom kept.
            if (visibleButtons >= 2 && parent != null && parent instanceof LinearLayout) {
                View buttonBar = (LinearLayout) parent;
                int padding = dpToPx(5, dialog.getContext());
                int paddingStart = buttonBar.getPaddingStart();
                int paddingEnd = buttonBar.getPaddingEnd();
                if (paddingStart > padding && paddingEnd > padding) {
                    buttonBar.setPadding(padding, buttonBar.getPaddingTop(), padding, buttonBar.getPaddingBottom());
                }
                // A view with id spacer inside the bar, if there is one, is set to GONE and so
                // takes no space.
                View spacer = buttonBar.findViewById(R.id.spacer);
                if (spacer != null) {
                    spacer.setVisibility(View.GONE);
                }
            }
            View message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                // The listener receives the message view, the dialog and the context; a new one is
                // added on each call.
                message.getViewTreeObserver().addOnGlobalLayoutListener(new MessageLayoutListener(message, dialog, context));
            }
        }
    }

    // Clears the unthemed entries of the platform's ThemedResourceCache via reflection
    public static void flushThemedResourcesCache(Object cache) {
        // The class lookup runs once per process; a failure is logged once and leaves
        // themedResourceCacheClass null, so this and every later call return early.
        if (!themedCacheClassLoaded) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException e) {
                Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e);
            }
            themedCacheClassLoaded = true;
        }
        Class cacheClass = themedResourceCacheClass;
        if (cacheClass == null) {
            return;
        }
        if (!unthemedEntriesFieldLoaded) {
            try {
                unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries");
                // setAccessible lets Field.get read the private field.
                unthemedEntriesField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e);
            }
            unthemedEntriesFieldLoaded = true;
        }
        Field entriesField = unthemedEntriesField;
        if (entriesField == null) {
            return;
        }
        LongSparseArray entries;
        try {
            // cache must be a ThemedResourceCache instance; any other object makes Field.get throw
            // IllegalArgumentException, which is not caught here.
            entries = (LongSparseArray) entriesField.get(cache);
        } catch (IllegalAccessException e) {
            Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e);
            entries = null;
        }
        if (entries != null) {
            // Only the unthemed entries are cleared; a null field value is left alone.
            entries.clear();
        }
    }

    /**
     * Derives flags from listeners: focusable when the button has click listeners or a long-click
     * listener is given, clickable and pressable only with click listeners, long-clickable only
     * with the given listener. The listener is only tested for null and is not attached here.
     * Example: no click listener plus a listener makes the button focusable, long-clickable, not
     * clickable and important for accessibility.
     */
    public static void setIconClickable(CheckableImageButton button, View.OnLongClickListener listener) {
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean focusable = false;
        boolean longClickable = listener != null;
        if (hasOnClickListeners || longClickable) {
            focusable = true;
        }
        button.setFocusable(focusable);
        button.setClickable(hasOnClickListeners);
        button.setPressable(hasOnClickListeners);
        button.setLongClickable(longClickable);
        button.setImportantForAccessibility(!focusable ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    public static Drawable getDrawableCompat(Context mContext, int resId) {
        // AppCompatDrawableManager.get returns a process-wide instance, which loads the drawable
        // for this context.
        return AppCompatDrawableManager.get().getDrawable(mContext, resId);
    }

    public static void setTooltipText(View view, CharSequence text) {
        // TooltipCompat uses View.setTooltipText from API 26 and its own popup below that; a null
        // text clears the tooltip.
        TooltipCompat.setTooltipText(view, text);
    }

    /**
     * Invokes the static method getEmojiConsistencySet of android.text.EmojiConsistency by
     * reflection. Any throwable, such as the class being absent on older platforms, a null result,
     * or even one element that is not an int[], yields an empty set; otherwise the returned set
     * itself is handed back.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null);
            if (result == null) {
                return Collections.emptySet();
            }
            Set set = (Set) result;
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                if (!(iterator.next() instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable e) {
            return Collections.emptySet();
        }
    }

    public static final void setOnBackPressedDispatcherOwner(View view, OnBackPressedDispatcherOwner owner) {
        // Stores the owner as a view tag under this id, replacing any earlier tag with the same
        // id; passing null removes it.
        view.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, owner);
    }

    public static final void setSavedStateRegistryOwner(View view, SavedStateRegistryOwner owner) {
        // Same tag mechanism for the saved-state registry owner, under its own id.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }

    /**
     * The default ignores second and returns first; subclasses may override it.
     */
    public int pickValue(int first, int second) {
        return first;
    }

    /**
     * The default reports false.
     */
    public boolean isSupported() {
        return false;
    }

    /**
     * The default does nothing.
     */
    public void reset() {}

    @Override
    public String toString() {
        // Only alignmentType 3 produces Alignment: followed by getAlignmentName(); every other
        // value gives Object's class name and hash form.
        switch (alignmentType) {
            case 3:
                return "Alignment:" + getAlignmentName();
            default:
                return super.toString();
        }
    }

    /**
     * Every concrete subclass must implement all the abstract methods from here on; within this
     * class only getAlignmentName is called, from toString.
     */
    public abstract int getSheetEdge();

    public abstract void updateBackProgress(ViewGroup.MarginLayoutParams params, int margin);

    public abstract int getHiddenOffset();

    public abstract void updateSiblingLayoutParams(ViewGroup.MarginLayoutParams params, int start, int end);

    public abstract int getExpandedOffset();

    public abstract TransformationMethod wrapTransformationMethod(TransformationMethod method);

    public abstract int getOuterEdge(View view);

    public abstract int getParentInnerEdge(CoordinatorLayout parent);

    public abstract int getMinViewPosition();

    public abstract int calculateOffset(View view, ViewGroup.MarginLayoutParams params);

    public abstract int getMaxViewPosition();

    public abstract boolean isEnabled();

    public abstract boolean isExpandingOutwards(float velocity);

    public abstract boolean isReleasedCloseToInnerEdge(View child);

    public abstract boolean isSwipeSignificant(float xVelocity, float yVelocity);

    public abstract int getAdjacentMargin(ViewGroup.MarginLayoutParams params);

    public abstract void onFailed(Throwable throwable);

    public abstract float calculateSlideOffset(int position);

    public abstract void onLoaded(MetadataRepo repository);

    public abstract void setAllCaps(boolean allCaps);

    public abstract int clampViewPosition(View child, int position, int delta);

    public abstract void setEnabled(boolean enabled);

    public abstract int getInnerMargin(ViewGroup.MarginLayoutParams params);

    /**
     * Called by toString only when alignmentType is 3, so a subclass whose type is never 3 is not
     * reached through that path.
     */
    public abstract String getAlignmentName();

    public abstract int getOuterOffset();

    public abstract boolean shouldHide(View child, float velocity);

    public abstract InputFilter[] getFilters(InputFilter[] filters);

    public abstract void updateTransformationMethod();

    public abstract int getTargetOffset(View child, int state);

    public abstract void refresh();
}
