/*
 * Shared helpers for the info screens. appendRow and appendListItem add an HTML row only when both
 * label and value are non-empty, and callers rely on that to hide unavailable readings.
 * resolveThemeColor turns a theme attribute name into a "#rrggbb" string. getStorageDirectories
 * gathers storage root paths from environment variables, the app's external files directories or a
 * list of known SD card paths. folderNames and altFolderNames are parallel lists of standard media
 * folder names.
 */
package app.sysinfo2;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import it.zenreno.ibancheckdigit.AboutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class StorageUtils {

    /**
     * Looks up attr by name among the app's attributes and resolves it through the activity theme.
     * An empty name, an unknown attribute, an unresolved value or any exception returns defVal
     * unchanged. attr itself must not be null, because isEmpty runs outside the try.
     */
    public static String resolveThemeColor(AboutActivity activity, String attr, String defVal) {
        String retc = defVal;
        if (!attr.isEmpty()) {
            try {
                int attrId = activity.getResources().getIdentifier(attr, "attr", activity.getPackageName());
                if (attrId != 0) {
                    Integer.toHexString(attrId);
                    TypedValue typedValue = new TypedValue();
                    Resources.Theme theme = activity.getTheme();
                    if (theme.resolveAttribute(attrId, typedValue, true)) {
                        // An eight-digit hex value carries alpha in its first two digits, which
                        // are cut off. For example, 0xFF3F51B5 becomes "ff3f51b5" and then
                        // "#3f51b5".
                        retc = Integer.toHexString(typedValue.data);
                        if (retc.length() == 8) {
                            retc = retc.substring(2);
                        }
                        retc = '#' + retc;
                    }
                }
            } catch (Exception exc) {
                // keep the default value
            }
        }
        return retc;
    }

    /**
     * Both arrays have 13 entries that pair up index by index. The alternative list uses "Images"
     * in place of DCIM and DIRECTORY_SCREENSHOTS in place of the Pictures/Screenshots subpath.
     */
    public static final String[] folderNames = {
            Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_AUDIOBOOKS,
            Environment.DIRECTORY_DOCUMENTS,
            Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RECORDINGS,
            Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_PICTURES + "/Screenshots"
    };
    public static final String[] altFolderNames = {
            Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_AUDIOBOOKS,
            Environment.DIRECTORY_DOCUMENTS,
            Environment.DIRECTORY_DOWNLOADS,
            "Images",
            Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RECORDINGS,
            Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_SCREENSHOTS
    };

    /**
     * These are read once when the class loads and are null when the variable is unset.
     */
    public static final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
    public static final String additionalStorage = System.getenv("SECONDARY_STORAGE");
    public static final String rawEmulatedStorage = System.getenv("EMULATED_STORAGE_TARGET");
    /**
     * These paths are probed only before M, and only when EXTERNAL_STORAGE is unset.
     */
    public static final String[] knownSdCardPaths = new String[]{"/storage/sdcard0", "/storage/sdcard1",
            "/storage/extsdcard", "/storage/sdcard0/external_sdcard", "/mnt/extsdcard", "/mnt/sdcard/external_sd",
            "/mnt/sdcard/ext_sd", "/mnt/external_sd", "/mnt/media_rw/sdcard1", "/removable/microsd", "/mnt/emmc",
            "/storage/external_SD", "/storage/ext_sd", "/storage/removable/sdcard1", "/data/sdext", "/data/sdext2",
            "/data/sdext3", "/data/sdext4", "/sdcard1", "/sdcard2", "/storage/microsd"};

    /**
     * Results go through a HashSet, so duplicate paths collapse and the returned order is not
     * defined. The secondary storages are added whichever branch runs.
     */
    public static String[] getStorageDirectories(AboutActivity m) {
        // Final set of paths
        Set<String> availableDirectoriesPaths = new HashSet<>();

        if (!TextUtils.isEmpty(rawEmulatedStorage)) {
            String rawStorageId = "";
            // Device has emulated storage; external storage paths should have a userId burned into them
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The last path segment is taken as the user id only if it is all digits. For example,
            // "/storage/emulated/0" gives "0", so the path added is the EMULATED_STORAGE_TARGET
            // value plus "/0". A non-numeric last segment adds the bare variable.
            String[] folders = path.split(File.separator);
            String lastSegment = folders[folders.length - 1];
            if (!TextUtils.isEmpty(lastSegment) && TextUtils.isDigitsOnly(lastSegment)) {
                rawStorageId = lastSegment;
            }

            if (TextUtils.isEmpty(rawStorageId)) {
                availableDirectoriesPaths.add(rawEmulatedStorage);
            } else {
                availableDirectoriesPaths.add(rawEmulatedStorage + File.separator + rawStorageId);
            }
        } else {
            // Device has physical external storage; use plain paths.
            Set<String> rawStrorageDirs = new HashSet<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Entries can be null for volumes that are not available, and those are skipped.
                File[] files = m.getExternalFilesDirs(null);

                for (File file : files) {
                    if (file != null) {
                        String applicationSpecificAbsolutePath = file.getAbsolutePath();
                        // The root is everything before "Android/data", trailing slash included.
                        // For example, "/storage/ABCD-1234/Android/data/pkg/files" gives
                        // "/storage/ABCD-1234/".
                        String rootDirectoryPath = applicationSpecificAbsolutePath.substring(0,
                                applicationSpecificAbsolutePath.indexOf("Android/data"));
                        rawStrorageDirs.add(rootDirectoryPath);
                    }
                }
            } else {
                if (TextUtils.isEmpty(rawExternalStorage)) {
                    List<String> results = new ArrayList<>();

                    // No EXTERNAL_STORAGE variable, so probe the known SD card paths
                    for (String knownPath : knownSdCardPaths) {
                        // Only known paths that exist on this device are kept.
                        if (new File(knownPath).exists()) {
                            results.add(knownPath);
                        }
                    }

                    rawStrorageDirs.addAll(results);
                } else {
                    rawStrorageDirs.add(rawExternalStorage);
                }
            }

            availableDirectoriesPaths.addAll(rawStrorageDirs);
        }

        // Add the paths of the secondary storages
        String[] rawSecondaryStorageDirs = TextUtils.isEmpty(additionalStorage) ? new String[0] : additionalStorage.split(File.pathSeparator);
        // SECONDARY_STORAGE may hold several paths joined by File.pathSeparator. For example,
        // "/storage/sdcard1:/storage/usb" adds two entries.
        Collections.addAll(availableDirectoriesPaths, rawSecondaryStorageDirs);

        return availableDirectoriesPaths.toArray(new String[availableDirectoriesPaths.size()]);
    }

    /**
     * Appends "<b>hdr</b> : txt<br>" and inserts both strings as given. A null or empty label or
     * value appends nothing, so callers pass "" to hide a row.
     */
    public static void appendRow(StringBuilder html, String hdr, String txt) {
        if (hdr != null && !hdr.isEmpty() && txt != null && !txt.isEmpty()) {
            html.append("<b>");
            html.append(hdr);
            html.append("</b>");
            html.append(" : ");
            html.append(txt);
            html.append("<br>");
        }
    }

    /**
     * Has the same skip rule as appendRow, but wraps the row in an li element instead of ending it
     * with a line break.
     */
    public static void appendListItem(StringBuilder html, String hdr, String txt) {
        if (hdr != null && !hdr.isEmpty() && txt != null && !txt.isEmpty()) {
            html.append("<li>");
            html.append("<b>");
            html.append(hdr);
            html.append("</b>");
            html.append(" : ");
            html.append(txt);
            html.append("</li>");
        }
    }

    public static String yesOrNo(boolean b) {
        return b ? "Yes" : "No";
    }

}
