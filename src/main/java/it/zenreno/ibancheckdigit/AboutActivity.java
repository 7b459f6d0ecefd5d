/*
 * Builds the About screen and a device report. onCreate sets the theme and layout, the toolbar,
 * the drawer and the navigation rail, the app and link buttons, and the version rows. It also
 * registers a result launcher, and it stores this activity in aboutactivity, which onClick and the
 * update helpers use as their Activity. Tapping the app image shows a short device summary, whose
 * callback runs showBuildInformation. That method gathers battery, camera, CPU, display, storage
 * and sensor data as HTML sections and opens them in a web dialog. onPostCreate and
 * onConfigurationChanged re-sync the drawer toggle that onCreate builds.
 */
package it.zenreno.ibancheckdigit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Range;
import android.util.Size;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.dialog.WebDialogHelper;
import app.sysinfo.AlignmentHelper;
import app.sysinfo2.BatteryInfo;
import app.sysinfo2.CameraHelper;
import app.sysinfo2.StorageUtils;
import app.sysinfo2.SysFileReader;
import app.ui.theme.ThemeHelper;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import comparator.LanguageComparator;

import it.zenreno.ibancheckdigit.ui.UpdateAppUtils;
import it.zenreno.libs.supportutils.autogridlayout.AutoGridLayout;

import links.LinkItem;
import links.LinkList;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * One onNavigationItemSelected method serves both the drawer's NavigationView listener and the
 * NavigationBarView listener, because both interfaces declare a method with that signature.
 * onClick handles the fixed buttons and every link button or image taken from LinkList.
 */
public class AboutActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, NavigationBarView.OnItemSelectedListener {

    /**
     * Stays null until late in onCreate, after toolbar, drawer and rail setup. onClick returns at
     * once while it is null. Once set, it is the Activity handed to the dialogs, browser helpers
     * and update utilities.
     */
    private Activity aboutactivity;
    /**
     * Both request codes are only compared in onActivityResult. For either code, any result other
     * than RESULT_OK clears the immediate-installing flag through UpdateAppUtils.
     */
    private static final int UPDATE_IMMEDIATE_REQUEST_CODE = 4502;
    private static final int UPDATE_FLEXIBLE_REQUEST_CODE = 6708;

    /**
     * onCreate registers it through registerForActivityResult and replaces it on each creation.
     * Because it is static, code can reach it without an instance. Its callback acts only on
     * RESULT_OK with non-null data, and only in the premium variant, where the data goes to
     * UpdateAppClass.openFileActivity.
     */
    static ActivityResultLauncher<Intent> launchOpenFileActivity;

    /**
     * Created in onCreate only when both the drawer layout and the navigation view exist. It can
     * stay null, so onPostCreate and onConfigurationChanged check it before forwarding to it.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle = null;

    /**
     * Fills text_to_show_sb with HTML sections in this order: battery, camera (API 21 and up),
     * CPU, display, storage report, sensors. Each section starts with an h1 heading in the theme
     * chapter color. The device-info block from AlignmentHelper is then placed ahead of the
     * sections to make the shareable HTML, and the result opens in a WebDialogHelper dialog.
     */
    private void showBuildInformation(View view) {

        StringBuilder text_to_show_sb = new StringBuilder();
        String current_text;
        String value_str;

        // The battery section, heading included, is left out when getBatteryInfo returns null or
        // an empty string, so the report may start straight at the camera section.
        String battery_info = BatteryInfo.getBatteryInfo(this);
        if (battery_info != null) {
            if (!battery_info.isEmpty()) {
                String colorHex_web_chapter_text_color = StorageUtils.resolveThemeColor(this, "web_chapter_text_color", "#7058AD");
                text_to_show_sb.append("<h1><font color=").append(colorHex_web_chapter_text_color).append(">Battery</font></h1>").append(battery_info);
            }
        }

        // sb_details is reused as the scratch builder for each section. It is reset before the
        // CPU, display and sensor sections so no section carries text from the one before it.
        StringBuilder sb_details = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String colorHex_web_chapter_text_color = StorageUtils.resolveThemeColor(this, "web_chapter_text_color", "#7058AD");
            sb_details.append("<br><h1><font color=").append(colorHex_web_chapter_text_color).append(">Camera</font></h1>");

            // helper to talk to the native camera system
            CameraHelper mCameraHelper = new CameraHelper(this);

            // A null camera id list becomes an empty array, so the loop is skipped and the camera
            // section holds only its heading.
            String[] mCameraIdList = mCameraHelper.getCameraIdList();
            if (mCameraIdList == null) mCameraIdList = new String[0];
            for (String camIndex : mCameraIdList) {
                // The label stays "Camera <id>" unless LENS_FACING is present and is front, back
                // or external, e.g. id "2" with no facing value stays "Camera 2".
                String cam_id = "Camera " + camIndex;

                CameraCharacteristics mCameraCharacteristics = mCameraHelper.getCameraCharacteristics(camIndex);
                // Make sure the device supports this camera.
                if (mCameraCharacteristics != null) {
                    // Every row found for this camera goes into one ul list. The list is closed
                    // later and added to sb_details under the camera label as a single row.
                    StringBuilder sb_detailsCamera = new StringBuilder();
                    Integer lensFacing = mCameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if (lensFacing != null) {
                        switch (lensFacing) {
                            case CameraCharacteristics.LENS_FACING_FRONT:
                                cam_id = "Front Camera";
                                break;
                            case CameraCharacteristics.LENS_FACING_BACK:
                                cam_id = "Back Camera";
                                break;
                            case CameraCharacteristics.LENS_FACING_EXTERNAL:
                                cam_id = "External Camera";
                                break;
                            default:
                                break;
                        }
                    }

                    sb_detailsCamera.append("<ul>");

                    // The resolution comes from the sensor's active array rectangle. An empty
                    // rectangle, or a zero pixel count, leaves out the Resolution item.
                    Rect val_rect = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    if (val_rect != null) {
                        if (!val_rect.isEmpty()) {
                            int camera_w = val_rect.width();
                            int camera_h = val_rect.height();

                            long pixels = (long) camera_w * camera_h;   // only the camera resolution .width and .height
                            if (pixels > 0) {
                                // Megapixels are decimal millions, shown to one place, e.g. 4000 x
                                // 3000 = 12,000,000 pixels gives "12.0 MP (4000 x 3000 pixels)".
                                // The long product keeps large sensors from overflowing int.
                                float val_mp = pixels / 1000.0f / 1000.0f;
                                current_text = String.format(Locale.getDefault(), "%.1f", val_mp);

                                current_text += " MP (" + camera_w + " x " + camera_h + " pixels)";

                                StorageUtils.appendListItem(sb_detailsCamera, "Resolution", current_text);
                            }
                        }
                    }


                    // From API 30 the zoom ratio range is shown, as one number when lower equals
                    // upper, e.g. "1.0 - 10.0" or "1.0". Older releases show the max digital zoom
                    // truncated by intValue, so 4.5 becomes "4x".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Range<Float> val_zoom = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
                        if (val_zoom != null) {
                            if (val_zoom.getLower().equals(val_zoom.getUpper()))
                                current_text = String.valueOf(val_zoom.getLower());
                            else
                                current_text = String.format("%s - %s", val_zoom.getLower(), val_zoom.getUpper());

                            StorageUtils.appendListItem(sb_detailsCamera, "Zoom Range", current_text);
                        }
                    } else {
                        Float val_zoom = mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                        if (val_zoom != null) {
                            StorageUtils.appendListItem(sb_detailsCamera, "Max Zoom Ratio", val_zoom.intValue() + "x");
                        }
                    }


                    // The ISO range is shown as "100 - 3200 iso", or as one value when both bounds
                    // are equal.
                    Range<Integer> val_rangeSensitivity = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                    if (val_rangeSensitivity != null) {
                        if (val_rangeSensitivity.getLower().equals(val_rangeSensitivity.getUpper())) {
                            current_text = val_rangeSensitivity.getLower() + " iso";
                        } else {
                            current_text = String.format("%s - %s iso", val_rangeSensitivity.getLower(), val_rangeSensitivity.getUpper());
                        }
                        StorageUtils.appendListItem(sb_detailsCamera, "Sensitivity", current_text);
                    }

                    // A focal length is listed only when the lens reports exactly one. Lenses with
                    // several focal lengths get no Focal Length item.
                    float[] af_values = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                    if (af_values != null) {
                        if (af_values.length == 1) {
                            StorageUtils.appendListItem(sb_detailsCamera, "Focal Length", af_values[0] + " mm");
                        }
                    }

                    // This block and the five after it share one pattern. Each mode int is mapped
                    // to a name, and ints outside the switch map to the empty string and add no
                    // name. The item is appended only when the joined text is not empty, so a
                    // missing key array leaves the item out.
                    StringBuilder sb = new StringBuilder();
                    int available_modes_int[] = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                    if (available_modes_int != null) {
                        for (int i = 0; i < available_modes_int.length; i++) {
                            int available_mode_int = available_modes_int[i];
                            if (i > 0) {
                                sb.append(", ");
                            }
                            String available_mode_str = "";
                            switch (available_mode_int) {
                                case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                                    available_mode_str = "Auto";
                                    break;
                                case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                                    available_mode_str = "Continuous-picture";
                                    break;
                                case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                                    available_mode_str = "Continuous-video";
                                    break;
                                case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                                    available_mode_str = "Macro";
                                    break;
                                case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                                    available_mode_str = "Off";
                                    break;
                                case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                                    available_mode_str = "Digital-focus";
                                    break;
                                default:
                                    break;
                            }
                            if (!available_mode_str.isEmpty()) {
                                sb.append(available_mode_str);
                            }
                        }
                    }


                    if (!String.valueOf(sb).isEmpty()) {
                        StorageUtils.appendListItem(sb_detailsCamera, "Auto Focus Modes", String.valueOf(sb));
                    }



                    // The builder is replaced for the white-balance modes so their text is not
                    // joined onto the autofocus list.
                    sb = new StringBuilder();
                    available_modes_int = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
                    if (available_modes_int != null) {
                        for (int i = 0; i < available_modes_int.length; i++) {
                            int available_mode_int = available_modes_int[i];
                            if (i > 0) {
                                sb.append(", ");
                            }
                            String available_mode_str = "";
                            switch (available_mode_int) {
                                case CameraCharacteristics.CONTROL_AWB_MODE_AUTO:
                                    available_mode_str = "Auto";
                                    break;
                                case CameraCharacteristics.CONTROL_AWB_MODE_INCANDESCENT:
                                    available_mode_str = "Incandescent Light";
                                    break;
                                case CameraCharacteristics.CONTROL_AWB_MODE_FLUORESCENT:
                                    available_mode_str = "Fluorescent Light";
                                    break;
                                case CameraCharacteristics.CONTROL_AWB_MODE_WARM_FLUORESCENT:
                                    available_mode_str = "Warm Fluorescent Light";
                                    break;
                                case CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT:
                                    available_mode_str = "Daylight light";
                                    break;
                                case CameraCharacteristics.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
                                    available_mode_str = "Cloudy Daylight Light";
                                    break;
                                case CameraCharacteristics.CONTROL_AWB_MODE_TWILIGHT:
                                    available_mode_str = "Twilight Light";
                                    break;
                                case CameraCharacteristics.CONTROL_AWB_MODE_SHADE:
                                    available_mode_str = "Shade Light";
                                    break;
                                case CameraCharacteristics.CONTROL_AWB_MODE_OFF:
                                    available_mode_str = "Off";
                                    break;
                                default:
                                    break;
                            }
                            if (!available_mode_str.isEmpty()) {
                                sb.append(available_mode_str);
                            }
                        }
                    }


                    if (!String.valueOf(sb).isEmpty()) {
                        StorageUtils.appendListItem(sb_detailsCamera, "Auto-White-Balance Modes", String.valueOf(sb));
                    }



                    // Auto-exposure modes use the same mapping pattern. The ON_EXTERNAL_FLASH
                    // constant exists only from API 28; on older releases that value simply does
                    // not appear in the returned array.
                    sb = new StringBuilder();
                    available_modes_int = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
                    if (available_modes_int != null) {
                        for (int i = 0; i < available_modes_int.length; i++) {
                            int available_mode_int = available_modes_int[i];
                            if (i > 0) {
                                sb.append(", ");
                            }
                            String available_mode_str = "";
                            switch (available_mode_int) {
                                case CameraCharacteristics.CONTROL_AE_MODE_ON:
                                    available_mode_str = "On";
                                    break;
                                case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH:
                                    available_mode_str = "Auto Flash";
                                    break;
                                case CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                                    available_mode_str = "Always Flash";
                                    break;
                                case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:
                                    available_mode_str = "Flash Redeye";
                                    break;
                                case CameraCharacteristics.CONTROL_AE_MODE_ON_EXTERNAL_FLASH:
                                    available_mode_str = "External Flash";
                                    break;
                                case CameraCharacteristics.CONTROL_AE_MODE_OFF:
                                    available_mode_str = "Off";
                                    break;
                                default:
                                    break;
                            }
                            if (!available_mode_str.isEmpty()) {
                                sb.append(available_mode_str);
                            }
                        }
                    }


                    if (!String.valueOf(sb).isEmpty()) {
                        StorageUtils.appendListItem(sb_detailsCamera, "Auto-Exposure Modes", String.valueOf(sb));
                    }


                    // Anti-banding modes list the mains-frequency filters the camera offers, e.g.
                    // "Auto, 50 Hz, 60 Hz, Off".
                    sb = new StringBuilder();
                    available_modes_int = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES);
                    if (available_modes_int != null) {
                        for (int i = 0; i < available_modes_int.length; i++) {
                            int available_mode_int = available_modes_int[i];
                            if (i > 0) {
                                sb.append(", ");
                            }
                            String available_mode_str = "";
                            switch (available_mode_int) {
                                case CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_AUTO:
                                    available_mode_str = "Auto";
                                    break;
                                case CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_50HZ:
                                    available_mode_str = "50 Hz";
                                    break;
                                case CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_60HZ:
                                    available_mode_str = "60 Hz";
                                    break;
                                case CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_OFF:
                                    available_mode_str = "Off";
                                    break;
                                default:
                                    break;
                            }
                            if (!available_mode_str.isEmpty()) {
                                sb.append(available_mode_str);
                            }
                        }
                    }


                    if (!String.valueOf(sb).isEmpty()) {
                        StorageUtils.appendListItem(sb_detailsCamera, "Auto-Exposure Anti-Banding Modes", String.valueOf(sb));
                    }


                    // The supported color effect modes are listed with the same pattern.
                    sb = new StringBuilder();
                    available_modes_int = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
                    if (available_modes_int != null) {
                        for (int i = 0; i < available_modes_int.length; i++) {
                            int available_mode_int = available_modes_int[i];
                            if (i > 0) {
                                sb.append(", ");
                            }
                            String available_mode_str = "";
                            switch (available_mode_int) {
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_OFF:
                                    available_mode_str = "Off";
                                    break;
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_MONO:
                                    available_mode_str = "Mono";
                                    break;
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_NEGATIVE:
                                    available_mode_str = "Negative";
                                    break;
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_SOLARIZE:
                                    available_mode_str = "Solarize";
                                    break;
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_SEPIA:
                                    available_mode_str = "Sepia";
                                    break;
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_POSTERIZE:
                                    available_mode_str = "Posterize";
                                    break;
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_WHITEBOARD:
                                    available_mode_str = "Whiteboard";
                                    break;
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_BLACKBOARD:
                                    available_mode_str = "Blackboard";
                                    break;
                                case CameraCharacteristics.CONTROL_EFFECT_MODE_AQUA:
                                    available_mode_str = "Aqua";
                                    break;
                                default:
                                    break;
                            }
                            if (!available_mode_str.isEmpty()) {
                                sb.append(available_mode_str);
                            }
                        }
                    }


                    if (!String.valueOf(sb).isEmpty()) {
                        StorageUtils.appendListItem(sb_detailsCamera, "Color Effects", String.valueOf(sb));
                    }



                    // The chromatic aberration correction modes are listed with the same pattern.
                    sb = new StringBuilder();
                    available_modes_int = mCameraCharacteristics.get(CameraCharacteristics.COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES);
                    if (available_modes_int != null) {
                        for (int i = 0; i < available_modes_int.length; i++) {
                            int available_mode_int = available_modes_int[i];
                            if (i > 0) {
                                sb.append(", ");
                            }
                            String available_mode_str = "";
                            switch (available_mode_int) {
                                case CameraCharacteristics.COLOR_CORRECTION_ABERRATION_MODE_OFF:
                                    available_mode_str = "Off";
                                    break;
                                case CameraCharacteristics.COLOR_CORRECTION_ABERRATION_MODE_FAST:
                                    available_mode_str = "Fast";
                                    break;
                                case CameraCharacteristics.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY:
                                    available_mode_str = "High Quality";
                                    break;
                                default:
                                    break;
                            }
                            if (!available_mode_str.isEmpty()) {
                                sb.append(available_mode_str);
                            }
                        }
                    }


                    if (!String.valueOf(sb).isEmpty()) {
                        StorageUtils.appendListItem(sb_detailsCamera, "Aberration Correction Modes", String.valueOf(sb));
                    }


                    int[] avail_exposure = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES);
                    int[] avail_effects = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
                    int[] avail_color = mCameraCharacteristics.get(CameraCharacteristics.COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES);


                    // The AE and AWB lock flags are read only on API 23 and up. Each row appears
                    // only when its key returns a non-null Boolean, shown through yesOrNo.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Boolean autoExposureLockSupported = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE);
                        if (autoExposureLockSupported != null) {
                            StorageUtils.appendListItem(sb_detailsCamera, "Auto-Exposure Lock", StorageUtils.yesOrNo(autoExposureLockSupported));
                        }

                        Boolean autoWhiteBalanceLockSupported = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE);
                        if (autoWhiteBalanceLockSupported != null) {
                            StorageUtils.appendListItem(sb_detailsCamera, "Auto-White Balance Lock", StorageUtils.yesOrNo(autoWhiteBalanceLockSupported));
                        }
                    }



                    // A null FLASH_INFO_AVAILABLE leaves out the row rather than showing "no".
                    Boolean hasFlash = mCameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (hasFlash != null) {
                        StorageUtils.appendListItem(sb_detailsCamera, "Flash Available", StorageUtils.yesOrNo(hasFlash));
                    }



                    // The OIS row appears only when the lens reports exactly one stabilization
                    // mode. It reads yes only when that mode is ON, so a lens that lists OFF alone
                    // reads no.
                    int[] af_ois_values = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
                    if (af_ois_values != null) {
                        if (af_ois_values.length == 1) {
                            int val_ois = af_ois_values[0];
                            boolean is_ois = (val_ois == CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON);
                            StorageUtils.appendListItem(sb_detailsCamera, "Optical Image Stabilization", StorageUtils.yesOrNo(is_ois));
                        }
                    }



                    // Each output format adds one "Stream supported (NAME)" item that lists all
                    // its output sizes. A format whose switch case leaves formatStr empty adds no
                    // item: RAW12, YCBCR_P010 and any unlisted int fall in this group.
                    StreamConfigurationMap streamConfigurationMap = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (streamConfigurationMap != null) {
                        int[] formats = streamConfigurationMap.getOutputFormats();
                        for (int formatInt : formats) {
                            String formatStr = "";
                            switch (formatInt) {
                                case PixelFormat.RGBA_8888:
                                    formatStr = "RGBA_8888";
                                    break;
                                case PixelFormat.RGBX_8888:
                                    formatStr = "RGBX_8888";
                                    break;
                                case ImageFormat.RGB_565:
                                    formatStr = "RGB_565";
                                    break;
                                case PixelFormat.RGB_888:
                                    formatStr = "RGB_888";
                                    break;
                                case ImageFormat.NV16:
                                    formatStr = "NV16";
                                    break;
                                case ImageFormat.NV21:
                                    formatStr = "NV21";
                                    break;
                                case ImageFormat.YUY2:
                                    formatStr = "YUY2";
                                    break;
                                case ImageFormat.YV12:
                                    formatStr = "YV12";
                                    break;
                                case ImageFormat.Y8:
                                    formatStr = "Y8";
                                    break;
                                case ImageFormat.Y16:
                                    formatStr = "Y16";
                                    break;
                                case ImageFormat.HEIC:
                                    formatStr = "HEIC";
                                    break;
                                case ImageFormat.JPEG:
                                    formatStr = "JPEG";
                                    break;
                                case ImageFormat.DEPTH_POINT_CLOUD:
                                    formatStr = "DEPTH_POINT_CLOUD";
                                    break;
                                case ImageFormat.RAW_DEPTH:
                                    formatStr = "RAW_DEPTH";
                                    break;
                                case ImageFormat.DEPTH_JPEG:
                                    formatStr = "DEPTH_JPEG";
                                    break;
                                case ImageFormat.DEPTH16:
                                    formatStr = "DEPTH16";
                                    break;
                                case ImageFormat.YUV_420_888:
                                    formatStr = "YUV_420_888";
                                    break;
                                case ImageFormat.JPEG_R:
                                    formatStr = "JPEG/R";
                                    break;
                                case ImageFormat.PRIVATE:
                                    formatStr = "PRIVATE";
                                    break;
                                case ImageFormat.RAW10:
                                    formatStr = "RAW10";
                                    break;
                                case ImageFormat.RAW12:
                                    break;
                                case ImageFormat.RAW_PRIVATE:
                                    formatStr = "RAW_PRIVATE";
                                    break;
                                case ImageFormat.RAW_SENSOR:
                                    formatStr = "RAW_SENSOR";
                                    break;
                                case ImageFormat.RAW_DEPTH10:
                                    formatStr = "RAW_DEPTH10";
                                    break;
                                case ImageFormat.YCBCR_P010:
                                    break;
                                default:
                                    break;
                            }
                            if (!formatStr.isEmpty()) {

                                // Every size for the format is joined with ", ". The sb length
                                // check keeps the separator off the first entry.
                                Size[] sizes = streamConfigurationMap.getOutputSizes(formatInt);


                                sb = new StringBuilder();

                                for (Size size : sizes) {
                                    if (sb.length() > 0) {
                                        sb.append(", ");
                                    }

                                    int width = size.getWidth();
                                    int height = size.getHeight();

                                    // search the least common multiple of width and height
                                    int maxValue = Math.max(width, height);

                                    // The loop counts up from the larger side until a value
                                    // divides by both width and height, then steps once more
                                    // before it exits. For 1920 x 1080 it stops at 17280 and
                                    // leaves maxValue at 17281.
                                    boolean keepChecking = true;
                                    while (keepChecking) {
                                        if ((maxValue % width == 0) && (maxValue % height == 0)) {
                                            keepChecking = false;
                                        }
                                        maxValue++;
                                    }
                                    // The ratio parts come from integer division, e.g. 17281 /
                                    // 1080 = 16 and 17281 / 1920 = 9, giving "16:9". aspectRatioH
                                    // (over height) is printed first, so the width side of the
                                    // ratio leads.
                                    int aspectRatioH = maxValue / height;
                                    int aspectRatioW = maxValue / width;

                                    long pixels = (long) width * height;   // only the camera resolution .width and .height
                                    String megapixels_str = "";
                                    if (pixels > 0) {
                                        float val_mp = pixels / 1000.0f / 1000.0f;
                                        megapixels_str = String.format(Locale.getDefault(), "%.1f", val_mp);
                                    }
                                    // Each entry reads like "4000x3000 (4:3 -> 12.0 MP)". The
                                    // megapixel part is left out only when the pixel count is
                                    // zero.
                                    sb.append(width).append("x").append(height);
                                    sb.append(" (").append(aspectRatioH).append(":").append(aspectRatioW);
                                    if (!megapixels_str.isEmpty()) {
                                        sb.append(" -> ").append(megapixels_str).append(" MP");
                                    }
                                    sb.append(")");

                                }
                                StorageUtils.appendListItem(sb_detailsCamera, "Stream supported (" + formatStr + ")", String.valueOf(sb));
                            }
                        }

                    }

                    List<CameraCharacteristics.Key<?>> camera_details = mCameraCharacteristics.getKeys();
                    current_text = String.valueOf(camera_details.size());
                    for (int i = 0; i < camera_details.size(); i++) {
                        CameraCharacteristics.Key item = camera_details.get(i);
                        value_str = item.toString() + "=" + mCameraCharacteristics.get(item);
                    }

                    // The camera label is wrapped in a font tag with the paragraph theme color
                    // before appendRow, so each camera's name stands out from its list.
                    sb_detailsCamera.append("</ul>");
                    String current_colorHex_web_paragraph_text_color = StorageUtils.resolveThemeColor(this, "web_paragraph_text_color", "#00897B");
                    cam_id = "<font color=" + current_colorHex_web_paragraph_text_color + ">" + cam_id + "</font>";
                    StorageUtils.appendRow(sb_details, cam_id, sb_detailsCamera.toString());

                }
            }


            // The camera section is added even when no camera had characteristics, because its
            // heading alone keeps the text non-empty.
            current_text = String.valueOf(sb_details);
            if (!current_text.isEmpty()) {
                text_to_show_sb.append(current_text);
            }
        }




        sb_details = new StringBuilder();


        String colorHex_web_chapter_text_color = StorageUtils.resolveThemeColor(this, "web_chapter_text_color", "#7058AD");
        sb_details.append("<h1><font color=").append(colorHex_web_chapter_text_color).append(">CPU</font></h1>");

        // The core count is the number of processors the Java runtime reports as available, which
        // can differ from the number of CPU entries in /proc/cpuinfo.
        StorageUtils.appendRow(sb_details, "Cores", String.valueOf(Runtime.getRuntime().availableProcessors()));



        // The cpufreq files are read for cpu0 only. Their values are in kHz, so dividing by 1000
        // gives MHz, e.g. 1800000 becomes "1800 Mhz" with the "##.##" pattern.
        String cpuInfoFile = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
        double freq = SysFileReader.readIntFromFile(cpuInfoFile);
        StorageUtils.appendRow(sb_details, "Min Freq", new DecimalFormat("##.##").format(freq / 1000) + " Mhz");



        // The same kHz-to-MHz conversion applies to the maximum hardware frequency.
        cpuInfoFile = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        freq = SysFileReader.readIntFromFile(cpuInfoFile);
        StorageUtils.appendRow(sb_details, "Max Freq", new DecimalFormat("##.##").format(freq / 1000) + " Mhz");



        // scaling_cur_freq is cpu0's current frequency at the moment the dialog is built, not an
        // average.
        cpuInfoFile = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
        freq = SysFileReader.readIntFromFile(cpuInfoFile);
        StorageUtils.appendRow(sb_details, "Clock Speed", new DecimalFormat("##.##").format(freq / 1000) + " Mhz");




        // The scaling limits are read in the same way as the hardware limits and shown as separate
        // rows.
        cpuInfoFile = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq";
        freq = SysFileReader.readIntFromFile(cpuInfoFile);
        StorageUtils.appendRow(sb_details, "Min Scale Freq", new DecimalFormat("##.##").format(freq / 1000) + " Mhz");



        cpuInfoFile = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";
        freq = SysFileReader.readIntFromFile(cpuInfoFile);
        StorageUtils.appendRow(sb_details, "Max Scale Freq", new DecimalFormat("##.##").format(freq / 1000) + " Mhz");



        // reqGlEsVersion packs the major version in the high 16 bits, so 0x20000 is major 2, minor
        // 0. GPU Supported reads yes only for OpenGL ES 2.0 or newer.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // OpenGL ES 2.0 or newer
        boolean gl_es_version = configurationInfo.reqGlEsVersion >= 0x20000;
        StorageUtils.appendRow(sb_details, "GPU Supported", StorageUtils.yesOrNo(gl_es_version));


        // Each /proc/cpuinfo line is kept with a <br> after it. If the read throws, current_text
        // is overwritten at once below, so the error is not shown. Only the lines read before the
        // failure are kept, and none means no CPU Info block.
        StringBuilder sb_cpuinfo = new StringBuilder();
        try {
            File readFile = new File("/proc/cpuinfo");
            Scanner reader = new Scanner(readFile);
            while (reader.hasNextLine()) {
                String currentLine = reader.nextLine();
                sb_cpuinfo.append(currentLine).append("<br>");
            }
            reader.close();
        } catch (Exception ex) {
            current_text = String.valueOf(ex);
        }

        current_text = sb_cpuinfo.toString();
        if (!current_text.isEmpty()) {
            // The raw cpuinfo text sits in a collapsible details element, so the dialog opens with
            // it folded under a "CPU Info" summary.
            sb_details.append("<details><summary>CPU Info</summary>");
            sb_details.append(current_text);
            sb_details.append("</details>");
        }



        current_text = String.valueOf(sb_details);
        if (!current_text.isEmpty()) {
            text_to_show_sb.append(current_text);
        }



        sb_details = new StringBuilder();
        current_text = StorageUtils.resolveThemeColor(this, "web_chapter_text_color", "#7058AD");
        sb_details.append("<h1><font color=").append(current_text).append(">Display</font></h1>");




        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The width comes from the resources' display metrics, and the height from
        // AlignmentHelper's navigation-inclusive value. The two sources can describe different
        // areas.
        StorageUtils.appendRow(sb_details, "Screen Resolution", displayMetrics.widthPixels + " x " + AlignmentHelper.getScreenHeightWithNav(this) + " pixels");

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int xdpi = Math.round(metrics.xdpi);
        int ydpi = Math.round(metrics.ydpi);

        // Each side in inches is pixels over density, e.g. 1080 / 400 = 2.7 and 2400 / 400 = 6.0.
        // Then sqrt(2.7^2 + 6.0^2) gives about 6.58 inches for the diagonal.
        double diagonalInches = Math.sqrt(Math.pow(displayMetrics.widthPixels / metrics.xdpi, 2) + Math.pow(AlignmentHelper.getScreenHeightWithNav(this) / metrics.ydpi, 2));
        // The width is recovered from the diagonal and the pixel aspect ratio: 6.58 / sqrt(1 +
        // (2400/1080)^2) = 6.58 / 2.437, about 2.70 inches. The height is that width times
        // 2400/1080, about 6.0 inches.
        double screenWidthInches = diagonalInches / Math.sqrt(1 + Math.pow((double) AlignmentHelper.getScreenHeightWithNav(this) / displayMetrics.widthPixels, 2));
        double screenHeightInches = screenWidthInches * ((double) AlignmentHelper.getScreenHeightWithNav(this) / displayMetrics.widthPixels);
        int screenWidthMm = (int) Math.round(screenWidthInches * 25.4);
        int screenHeightMm = (int) Math.round(screenHeightInches * 25.4);

        StorageUtils.appendRow(sb_details, "Screen Diagonal", new DecimalFormat("##.##").format(diagonalInches) + " inches");




        // The Screen Size row is computed again with the same formulas from fresh metrics. Inches
        // are turned to millimetres at 25.4 and rounded, e.g. 2.70 gives 69 mm and 6.0 gives 152
        // mm.
        metrics = new DisplayMetrics();
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidthInches = Math.sqrt(Math.pow(displayMetrics.widthPixels / metrics.xdpi, 2) + Math.pow(AlignmentHelper.getScreenHeightWithNav(this) / metrics.ydpi, 2));
        screenWidthInches = screenWidthInches / Math.sqrt(1 + Math.pow((double) AlignmentHelper.getScreenHeightWithNav(this) / displayMetrics.widthPixels, 2));
        screenHeightInches = screenWidthInches * ((double) AlignmentHelper.getScreenHeightWithNav(this) / displayMetrics.widthPixels);
        screenWidthMm = (int) Math.round(screenWidthInches * 25.4);
        screenHeightMm = (int) Math.round(screenHeightInches * 25.4);
        StorageUtils.appendRow(sb_details, "Screen Size", String.valueOf(screenWidthMm) + " mm x " + screenHeightMm + " mm");




        // Each DPI value is read from its own fresh DisplayMetrics and rounded to a whole number,
        // e.g. 403.41 becomes 403.
        metrics = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        xdpi = Math.round(metrics.xdpi);
        metrics = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        ydpi = Math.round(metrics.ydpi);
        StorageUtils.appendRow(sb_details, "xdpi / ydpi", xdpi + " / " + ydpi + " dpi");



        // The float refresh rate is cut to an int by the cast, so 59.94 Hz shows as "59 Hz" and
        // 120.0 as "120 Hz".
        int screenRefreshrate = (int) ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate();
        StorageUtils.appendRow(sb_details, "Refresh Rate", screenRefreshrate + " Hz");




        // isScreenHdr exists only from API 26, so older releases get no Hdr Capable row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Configuration configuration = new Configuration();
            StorageUtils.appendRow(sb_details, "Hdr Capable", StorageUtils.yesOrNo(getResources().getConfiguration().isScreenHdr()));

        }




        // isNightModeActive exists only from API 30, so older releases get no Night Mode row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            Configuration configuration = new Configuration();
            StorageUtils.appendRow(sb_details, "Night Mode Enabled", StorageUtils.yesOrNo(getResources().getConfiguration().isNightModeActive()));

        }



        current_text = String.valueOf(sb_details);
        if (!current_text.isEmpty()) {
            text_to_show_sb.append(current_text);
        }





        // The storage section arrives fully built as HTML from AlignmentHelper and is appended
        // only when it is not empty.
        String storageReport = AlignmentHelper.buildStorageReport(this);
        if (!storageReport.isEmpty()) {
            text_to_show_sb.append(storageReport);
        }




        sb_details = new StringBuilder();

        current_text = StorageUtils.resolveThemeColor(this, "web_chapter_text_color", "#7058AD");
        sb_details.append("<h1><font color=").append(current_text).append(">Sensors</font></h1>");



        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

        // The sensors are copied into a new ArrayList before sorting, so the list from
        // getSensorList is not reordered in place. LanguageComparator(1) sets the order of the
        // rows.
        ArrayList<Sensor> sensorsList = new ArrayList<>(sensors);
        Collections.sort(sensorsList, new LanguageComparator(1));

        for (int i = 0; i < sensorsList.size(); i++) {
            StringBuilder sb_detailsSensor = new StringBuilder();
            // Each sensor gets its own ul list, later added as one row under its name in the
            // paragraph theme color.
            Sensor sensor = sensorsList.get(i);

            value_str = sensor.getVendor();
            sb_detailsSensor.append("<ul>");
            StorageUtils.appendListItem(sb_detailsSensor, "Vendor", value_str);



            value_str = String.valueOf(sensor.getVersion());
            StorageUtils.appendListItem(sb_detailsSensor, "Version", value_str);


            // value_str first holds the numeric type, but every switch branch overwrites it. A
            // known type becomes a quoted italic name, and any other type becomes empty.
            int sensorType = sensor.getType();
            value_str = String.valueOf(sensorType);

            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    value_str = "Accelerometer";
                    break;
                case Sensor.TYPE_AMBIENT_TEMPERATURE:
                    value_str = "Ambient Temperature";
                    break;
                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                    value_str = "Game Rotation Vector";
                    break;
                case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                    value_str = "Geomagnetic Rotation Vector";
                    break;
                case Sensor.TYPE_GRAVITY:
                    value_str = "Gravity";
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    value_str = "Gyroscope";
                    break;
                case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
                    value_str = "Uncalibrated Gyroscope";
                    break;
                case Sensor.TYPE_HEART_BEAT:
                    value_str = "Heart Beat";
                    break;
                case Sensor.TYPE_HEART_RATE:
                    value_str = "Heart Rate";
                    break;
                case Sensor.TYPE_LIGHT:
                    value_str = "Light";
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    value_str = "Linear Acceleration";
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    value_str = "Magnetic Field";
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
                    value_str = "Uncalibrated Magnetic Field";
                    break;
                case Sensor.TYPE_MOTION_DETECT:
                    value_str = "Motion detect";
                    break;
                case Sensor.TYPE_ORIENTATION:
                    value_str = "Orientation";
                    break;
                case Sensor.TYPE_POSE_6DOF:
                    value_str = "Pose sensor with 6 degrees of freedom";
                    break;
                case Sensor.TYPE_PRESSURE:
                    value_str = "Pressure";
                    break;
                case Sensor.TYPE_PROXIMITY:
                    value_str = "Proximity";
                    break;
                case Sensor.TYPE_TEMPERATURE:
                    value_str = "Temperature";
                    break;
                case Sensor.TYPE_RELATIVE_HUMIDITY:
                    value_str = "Humidity";
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    value_str = "Rotation Vector";
                    break;
                case Sensor.TYPE_SIGNIFICANT_MOTION:
                    value_str = "Significant Motion";
                    break;
                case Sensor.TYPE_STATIONARY_DETECT:
                    value_str = "Stationary detect";
                    break;
                case Sensor.TYPE_STEP_COUNTER:
                    value_str = "Step Counter";
                    break;
                case Sensor.TYPE_STEP_DETECTOR:
                    value_str = "Step Detector";
                    break;
                case 22: // tilt detector, hidden in the SDK
                    value_str = "Tilt Detector";
                    break;
                case 23: // wake gesture, hidden in the SDK
                    value_str = "Wake Gesture";
                    break;
                case 24: // glance gesture, hidden in the SDK
                    value_str = "Glance Gesture";
                    break;
                case 25: // pick-up gesture, hidden in the SDK
                    value_str = "Pick-Up Gesture";
                    break;
                case 26: // wrist tilt gesture, hidden in the SDK
                    value_str = "Wrist Tilt Gesture";
                    break;
                case 27: // device orientation, hidden in the SDK
                    value_str = "Device Orientation";
                    break;
                case Sensor.TYPE_LOW_LATENCY_OFFBODY_DETECT:
                    value_str = "Low latency off-body detect";
                    break;
                case Sensor.TYPE_ACCELEROMETER_UNCALIBRATED:
                    value_str = "Uncalibrated accelerometer";
                    break;
                case Sensor.TYPE_HINGE_ANGLE:
                    value_str = "Hinge angle";
                    break;
                case Sensor.TYPE_HEAD_TRACKER:
                    value_str = "Head tracker";
                    break;
                case Sensor.TYPE_ACCELEROMETER_LIMITED_AXES:
                    value_str = "Limited axes accelerometer";
                    break;
                case Sensor.TYPE_GYROSCOPE_LIMITED_AXES:
                    value_str = "Limited axes gyroscope";
                    break;
                case Sensor.TYPE_ACCELEROMETER_LIMITED_AXES_UNCALIBRATED:
                    value_str = "Uncalibrated limited axes accelerometer";
                    break;
                case Sensor.TYPE_GYROSCOPE_LIMITED_AXES_UNCALIBRATED:
                    value_str = "Uncalibrated limited axes gyroscope";
                    break;
                case Sensor.TYPE_HEADING:
                    value_str = "Heading";
                    break;
                case Sensor.TYPE_DYNAMIC_SENSOR_META:
                    value_str = "Dynamic sensor meta event";
                    break;
                // An unlisted type clears value_str, so no Type line is written for that
                // sensor.
                default:
                    value_str = "";
                    break;
            }
            if (!value_str.isEmpty()) {
                StorageUtils.appendListItem(sb_detailsSensor, "Type", "<i>\"" + value_str + "\"</i>");
            }


            // Max Range and Resolution are shown as raw floats in the sensor's own units, with no
            // unit suffix added.
            value_str = String.valueOf(sensor.getMaximumRange());
            StorageUtils.appendListItem(sb_detailsSensor, "Max Range", value_str);



            value_str = String.valueOf(sensor.getResolution());
            StorageUtils.appendListItem(sb_detailsSensor, "Resolution", value_str);



            // getPower returns milliamps, printed straight from the float, e.g. "0.5 mA".
            value_str = sensor.getPower() + " mA";
            StorageUtils.appendListItem(sb_detailsSensor, "Power", value_str);



            // NumberFormat groups digits for the default locale, e.g. 10000 becomes "10,000 µs" in
            // an English locale. A min delay of 0 is printed as "0 µs".
            value_str = NumberFormat.getInstance().format(sensor.getMinDelay()) + " µs";
            StorageUtils.appendListItem(sb_detailsSensor, "Min Delay", value_str);




            // getMaxDelay needs API 21. The row appears only for a positive value, so a sensor
            // reporting 0 gets no Max Delay row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int maxDelay = sensor.getMaxDelay();
                if (maxDelay > 0) {
                    value_str = NumberFormat.getInstance().format(maxDelay) + " µs";
                    StorageUtils.appendListItem(sb_detailsSensor, "Max Delay", value_str);
                }
            }

            sb_detailsSensor.append("</ul>");

            value_str = sensor.getName();
            current_text = StorageUtils.resolveThemeColor(AboutActivity.this, "web_paragraph_text_color", "#00897B");
            value_str = "<font color=" + current_text + ">" + value_str + "</font>";

            StorageUtils.appendRow(sb_details, value_str, sb_detailsSensor.toString());

        }



        current_text = String.valueOf(sb_details);
        if (!current_text.isEmpty()) {
            text_to_show_sb.append(current_text);
        }





        // The device-info block is built again here, independent of the one shown by
        // openBuildInformationDialog, and goes ahead of the gathered sections.
        StringBuilder mSystemInfoViewStringBuilder = AlignmentHelper.buildDeviceInfo(this);


        String colorHex_web_chapter_text_color_app = StorageUtils.resolveThemeColor(this, "web_chapter_text_color", "#7058AD");
        // Three texts go to the dialog. The plain sections without the device header,
        // stringToShare_html with the header and device info, and stringToShare_html_links, which
        // wraps the same text in {@string/...} placeholders for the export header, top link and
        // footer.
        String stringToShare_html = "<h1><font color=" + colorHex_web_chapter_text_color_app + ">" + getString(R.string.device_information) + "</font></h1>" + mSystemInfoViewStringBuilder + text_to_show_sb;

        String stringToShare_html_links = "{@string/mywebsite_export_about_header}" + "<h1><font color=" + colorHex_web_chapter_text_color_app + ">" + getString(R.string.device_information) + "</font></h1>" + mSystemInfoViewStringBuilder + text_to_show_sb + "{@string/mywebsite_href_top}{@string/mywebsite_export_about_footer}";

        WebDialogHelper wb = new WebDialogHelper();
        wb.message = getString(R.string.device_information);
        // The final true flag and the tab, link and copy-icon strings are passed through to
        // WebDialogHelper.showDialog. The dialog's title comes from the message field set just
        // before.
        wb.showDialog(aboutactivity, String.valueOf(text_to_show_sb), stringToShare_html, stringToShare_html_links, getString(R.string.softportal_href_description), getString(R.string.tab_document), getString(R.string.tab_links_str), getString(R.string.iconCopy), true);

    }

    /**
     * Each request code is checked in its own if. Both codes handle a non-OK result the same way,
     * so a cancelled or failed update of either kind clears the immediate-installing flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyDebug.Log_d("___onActivityResult___", "requestCode = " + requestCode + " - resultCode = " + resultCode + " - data = " + data);

        if (requestCode == UPDATE_IMMEDIATE_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                UpdateAppUtils.setLastImmediateInstalling(aboutactivity, false);
            }
        }


        if (requestCode == UPDATE_FLEXIBLE_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                UpdateAppUtils.setLastImmediateInstalling(aboutactivity, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves through super only when there is no drawer or drawerLayout.isOpen() returns
        // false. Otherwise it calls close() and stays on this screen.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            if (drawerLayout.isOpen()) {
                drawerLayout.close();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Every click passes through two stages. First a switch over the fixed button ids, then a scan
     * of LinkList for a matching link image or store button. An id can match in both stages, and
     * both then act.
     */
    @Override
    public void onClick(View v) {

        // Clicks that arrive before onCreate has set aboutactivity are ignored, since the helpers
        // below need that Activity.
        if (aboutactivity == null) {
            return;
        }

        MyDebug.Log_d("___onClick___", "v.getId() = " + v.getId());

        String version;

        switch (v.getId()) {

            case R.id.buttonVisitwebsite: {

                Utils.openBrowser(aboutactivity, getString(R.string.mywebsite_href_link));
                break;
            }

            case R.id.buttonFullVariant: {

                Utils.openBrowser(aboutactivity, getString(R.string.fullvariant_href_link));
                break;
            }

            case R.id.buttonContactus: {

                Utils.sendEmail(aboutactivity);
                break;
            }

            // The update procedure is started with false as its second argument. The listener is
            // attached only where onCreate enabled this button.
            case R.id.buttonCheckUpdate: {
                UpdateAppClass.updateAppProcedure(aboutactivity, false);
                break;
            }

            // The release, licenses, thanks and Softportal buttons each open a WebDialogHelper
            // with a title string and a description string taken from resources.
            case R.id.buttonAppRelease: {

                version = getString(R.string.app_changelog_linkrelease);
                WebDialogHelper myWebDialog = new WebDialogHelper();
                myWebDialog.show(aboutactivity, version, getString(R.string.app_changelog_linkreleasedescription));
                break;
            }

            case R.id.buttonAppLicenses: {

                String title = getString(R.string.app_changelog_linkpremium);
                WebDialogHelper myWebDialog = new WebDialogHelper();
                myWebDialog.show(aboutactivity, title, getString(R.string.app_changelog_linklicensesdescription));
                break;
            }

            case R.id.buttonAppThanks: {

                String title = getString(R.string.app_changelog_linkfree);
                WebDialogHelper myWebDialog = new WebDialogHelper();
                myWebDialog.show(aboutactivity, title, getString(R.string.app_changelog_linkfreedescription));
                break;
            }

            case R.id.buttonSoftportal: {

                String title = getString(R.string.app_changelog_linksoftportal);
                WebDialogHelper myWebDialog = new WebDialogHelper();
                myWebDialog.show(aboutactivity, title, getString(R.string.softportal_href_description));
                break;
            }

            // The app image opens the short device-info dialog. Its callback then builds the full
            // report through showBuildInformation.
            case R.id.imageViewapp: {

                openBuildInformationDialog();

                break;
            }
        }



        int button_id = v.getId();

        // A new LinkList is built on each click. An item matches when its image id or store button
        // id equals the clicked id, and the button id alone never matches here.
        ArrayList<LinkItem> linkList = new LinkList(AboutActivity.this);
        for (int i = 0; i < linkList.size(); i++) {
            LinkItem linkItem = linkList.get(i);
            if (linkItem.imageId == button_id || linkItem.storeButtonId == button_id) {
                String link_str = getString(linkItem.linkResId);
                if (link_str != null) {

                    if (!link_str.startsWith("http://") && !link_str.startsWith("https://"))
                        link_str = "http://" + link_str;

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(link_str));

                    // NEW_TASK with CLEAR_TASK opens the browser in a fresh task rather than on
                    // top of this activity's task.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // When no installed activity can handle ACTION_VIEW for the URI, or the start
                    // throws, a short toast replaces the crash.
                    try {
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.app_activitynotfound_str), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }


    }

    /**
     * The drawer toggle must hear configuration changes, such as rotation, to keep its icon in
     * step. It is skipped when onCreate created no toggle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Vector compat and the activity theme are set before super.onCreate, and the themed content
     * view after it. The views are then created with the chosen theme, and every later
     * findViewById depends on that layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        SettingsUtils.SetActivityTheme(this);

        super.onCreate(savedInstanceState);

        ThemeHelper.setThemedContentView(this, R.layout.activity_about, R.layout.bottom_nav_menu);

        ThemeHelper.applyEdgeToEdgeLayout(this, R.id.coordinator_layout, R.id.nav_view, R.id.bottom_app_bar);

        // Toolbar Setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // In the debug state, the build timestamp is formatted as a SHORT date and time and
            // appended in parentheses to the current title, and the result is passed to setTitle().
            // Otherwise only the app name is passed to setSubtitle().
            if (MyDebug.getCurrentDebugState()) {
                // build timestamp
                long millisec = 1745845873687L;
                Date currentTime = new Date(millisec);
                String mDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(currentTime);
                String oldtitle = String.valueOf(getSupportActionBar().getTitle());
                String newTitle = oldtitle + " (" + mDate + ")";
                getSupportActionBar().setTitle(newTitle);

                getSupportActionBar().setSubtitle(Utils.getDisplayMetrics(this));
            } else
                getSupportActionBar().setSubtitle(getString(R.string.app_name));

        }



        // The hamburger toggle and the drawer item listener are set up only when the layout has
        // both the drawer and the navigation view. Otherwise the toggle field stays null.
        NavigationView navigationView = findViewById(R.id.nav_view);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && navigationView != null) {
            actionBarDrawerToggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close
            );
            drawer.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();
            navigationView.setNavigationItemSelectedListener(this);
        }


        // BottomNavigationView setup
        NavigationRailView bottomNavigationView = findViewById(R.id.bottom_navigation);
        if (bottomNavigationView != null) {
            bottomNavigationView.setOnItemSelectedListener(this);
            ThemeHelper.setBottomNavLabelMode(bottomNavigationView, this);
        }
        // This is the point after which onClick stops ignoring clicks. Listeners attached below
        // cannot fire before it, since they are set later in this method.
        aboutactivity = AboutActivity.this;

        ImageView imageViewapp = (ImageView) findViewById(R.id.imageViewapp);
        if (imageViewapp != null) {
            imageViewapp.setOnClickListener(this);
            AlignmentHelper.setTooltipText(imageViewapp, getString(R.string.device_information));
        }

        Button buttonFullVariant = (Button) findViewById(R.id.buttonFullVariant);
        if (buttonFullVariant != null) {
            buttonFullVariant.setOnClickListener(this);
            AlignmentHelper.setTooltipText(buttonFullVariant, getString(R.string.fullvariant_description));
        }

        Button buttonContactus = (Button) findViewById(R.id.buttonContactus);
        if (buttonContactus != null) {
            buttonContactus.setOnClickListener(this);
            AlignmentHelper.setTooltipText(buttonContactus, getString(R.string.contactus_href_description));
        }

        Button buttonVisitwebsite = (Button) findViewById(R.id.buttonVisitwebsite);
        if (buttonVisitwebsite != null) {
            buttonVisitwebsite.setOnClickListener(this);
            AlignmentHelper.setTooltipText(buttonVisitwebsite, getString(R.string.mywebsite_href_description));
        }

        Button buttonSoftportal = (Button) findViewById(R.id.buttonSoftportal);
        if (buttonSoftportal != null) {
            buttonSoftportal.setOnClickListener(this);
            AlignmentHelper.setTooltipText(buttonSoftportal, getString(R.string.softportal_href_description));
        }

        Button buttonAppThanks = (Button) findViewById(R.id.buttonAppThanks);
        if (buttonAppThanks != null) {
            buttonAppThanks.setOnClickListener(this);
            AlignmentHelper.setTooltipText(buttonAppThanks, getString(R.string.app_changelog_linkfreedescription));
        }

        Button buttonAppRelease = (Button) findViewById(R.id.buttonAppRelease);
        if (buttonAppRelease != null) {
            buttonAppRelease.setOnClickListener(this);
            AlignmentHelper.setTooltipText(buttonAppRelease, getString(R.string.app_changelog_linkreleasedescription));
        }

        Button buttonAppLicenses = (Button) findViewById(R.id.buttonAppLicenses);
        if (buttonAppLicenses != null) {
            buttonAppLicenses.setOnClickListener(this);
            AlignmentHelper.setTooltipText(buttonAppLicenses, getString(R.string.app_changelog_linklicensesdescription));
        }

        // The update button gets its tooltip in every case. It is enabled and wired in the premium
        // variant, and otherwise only on API 21 and up. Below that it stays disabled with no click
        // listener.
        Button buttonCheckUpdate = (Button) findViewById(R.id.buttonCheckUpdate);
        if (buttonCheckUpdate != null) {
            AlignmentHelper.setTooltipText(buttonCheckUpdate, getString(R.string.updateVersion_btn_description));
            if (Utils.isPremiumVariant()) {
                buttonCheckUpdate.setEnabled(true);
                buttonCheckUpdate.setOnClickListener(this);
                UpdateAppUtils.setAboutWindowUpdateBadge(aboutactivity, buttonCheckUpdate, (FrameLayout) findViewById(R.id.frame_layout));
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    buttonCheckUpdate.setEnabled(true);
                    buttonCheckUpdate.setOnClickListener(this);
                    UpdateAppUtils.setAboutWindowUpdateBadge(aboutactivity, buttonCheckUpdate, (FrameLayout) findViewById(R.id.frame_layout));
                } else {
                    buttonCheckUpdate.setEnabled(false);
                }
            }
        }


        // Each LinkList item has a button, a store button and an image. The entry whose package
        // equals this app's package is hidden and removed from its AutoGridLayout or GridLayout
        // parent. Every other entry is shown and its store button and image are wired to onClick.
        ArrayList<LinkItem> linkList = new LinkList(AboutActivity.this);
        String app_packagename = getPackageName();
        for (int i = 0; i < linkList.size(); i++) {
            LinkItem linkItem = linkList.get(i);
            String packagename = getString(linkItem.packageNameResId);
            View buttonBootstrap = findViewById(linkItem.buttonId);
            View buttonBootstrapStore = findViewById(linkItem.storeButtonId);
            View imageBootstrap = findViewById(linkItem.imageId);
            // hide the link to this same app
            if (packagename.equalsIgnoreCase(app_packagename)) {
                buttonBootstrap.setVisibility(View.GONE);
                ViewParent parentView = buttonBootstrap.getParent();
                if (parentView instanceof AutoGridLayout) {
                    AutoGridLayout gridLayout = (AutoGridLayout) parentView;

                    // The scan compares view references, so only the exact button is removed, and
                    // it stops at the first match.
                    for (int j = 0; j < gridLayout.getChildCount(); j++) {
                        if (buttonBootstrap == gridLayout.getChildAt(j)) {
                            gridLayout.removeViewAt(j);
                            break;
                        }
                    }


                } else if (parentView instanceof GridLayout) {
                    GridLayout gridLayout = (GridLayout) parentView;

                    for (int j = 0; j < gridLayout.getChildCount(); j++) {
                        if (buttonBootstrap == gridLayout.getChildAt(j)) {
                            gridLayout.removeViewAt(j);
                            break;
                        }
                    }
                }

            } else {

                buttonBootstrap.setVisibility(View.VISIBLE);
                buttonBootstrapStore.setOnClickListener(this);
                imageBootstrap.setOnClickListener(this);
                AlignmentHelper.setTooltipText(buttonBootstrap, getString(linkItem.descriptionResId));
            }
        }



        // After views may have been removed from the grid, requestLayout and invalidate make the
        // grid measure and draw again without the gap.
        AutoGridLayout gridLayout = (AutoGridLayout) findViewById(R.id.autoGridLayout);
        if (gridLayout != null) {
            gridLayout.requestLayout();
            gridLayout.invalidate();
        }


        // Everything below runs inside one try. An exception here, e.g. from getPackageInfo, is
        // only logged, and every later step is skipped, including the result launcher
        // registration.
        try {

            // build timestamp
            long millisec = 1745845873687L;

            Date currentTime = new Date(millisec);
            // The build date is formatted as a MEDIUM date in the default locale, with no time
            // part, unlike the debug title, which uses SHORT date and time.
            DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
            String mDate = formatter.format(currentTime);

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentVersion = packageInfo.versionName;

            Utils.writeLogCurrentBuild();

            TextView textViewApplicationversion = (TextView) findViewById(R.id.textViewApplicationversion);
            if (textViewApplicationversion != null) {
                textViewApplicationversion.setText(currentVersion);
            }



            TextView textViewApplicationbuiddate = (TextView) findViewById(R.id.textViewApplicationbuiddate);
            if (textViewApplicationbuiddate != null) {
                textViewApplicationbuiddate.setText(String.valueOf(mDate));
            }




            TextView textViewStore = (TextView) findViewById(R.id.textViewstore);
            if (textViewStore != null) {
                StringBuilder stringvalue = new StringBuilder();
                String storeString = "Google Store";


                stringvalue.append(storeString);

                textViewStore.setText(stringvalue.toString());
            }



            TableRow tableRow_compiledwithosversion = (TableRow) findViewById(R.id.tableRow_compiledwithosversion);
            if (tableRow_compiledwithosversion != null) {
                TextView textViewCompiledwithosversion = (TextView) findViewById(R.id.textViewCompiledwithosversion);
                if (textViewCompiledwithosversion != null) {
                    // The compiled-with row shows the fixed KITKAT constant, 19, with the OS name
                    // in parentheses when Utils returns one, or the bare number when it returns an
                    // empty string.
                    int build_version_sdk_int = Build.VERSION_CODES.KITKAT;
                    String current_string = Utils.getAndroidOSName(build_version_sdk_int, false, false);

                    if (!current_string.isEmpty()) {
                        current_string = build_version_sdk_int + " (" + current_string + ")";
                    } else {
                        current_string = String.valueOf(build_version_sdk_int);
                    }

                    textViewCompiledwithosversion.setText(current_string);
                }
            }

            TableRow tableRow_targetosversion = (TableRow) findViewById(R.id.tableRow_targetosversion);
            if (tableRow_targetosversion != null) {
                TextView textViewTargetosversion = (TextView) findViewById(R.id.textViewTargetosversion);
                if (textViewTargetosversion != null) {
                    // The target row reads targetSdkVersion from the application info and is
                    // formatted the same way as the compiled-with row.
                    int build_version_sdk_int = getApplicationContext().getApplicationInfo().targetSdkVersion;
                    String current_string = Utils.getAndroidOSName(build_version_sdk_int, false, false);

                    if (!current_string.isEmpty()) {
                        current_string = build_version_sdk_int + " (" + current_string + ")";
                    } else {
                        current_string = String.valueOf(build_version_sdk_int);
                    }
                    textViewTargetosversion.setText(current_string);
                }
            }

            TableRow tableRow_androidosversion = (TableRow) findViewById(R.id.tableRow_androidosversion);
            if (tableRow_androidosversion != null) {
                TextView textViewAndroidosversion = (TextView) findViewById(R.id.textViewAndroidosversion);
                if (textViewAndroidosversion != null) {
                    String codename = Build.VERSION.CODENAME;
                    // release builds show the version number, preview builds the codename
                    if (codename.toLowerCase().contains("rel")) {
                        String current_string = Utils.getAndroidOSName(Build.VERSION.SDK_INT, false, false);
                        if (!current_string.isEmpty()) {
                            textViewAndroidosversion.setText(Build.VERSION.RELEASE + " (" + current_string + ")");
                        } else {
                            textViewAndroidosversion.setText(Build.VERSION.RELEASE);
                        }
                    } else if (Utils.GetDeviceDPWidth(this) >= 640) {
                        textViewAndroidosversion.setText(codename + " (" + Build.ID + ")");
                    } else {
                        textViewAndroidosversion.setText(codename);
                    }
                }
            }

            TableLayout tableLatyout_clickable = (TableLayout) findViewById(R.id.tableLatyout_clickable);
            if (tableLatyout_clickable != null) {
                // The toggle shows all three OS rows only when all three are GONE. In any other
                // state, mixed ones included, a tap hides all three.
                tableLatyout_clickable.setOnClickListener(v -> {
                    if (tableRow_compiledwithosversion != null && tableRow_targetosversion != null && tableRow_androidosversion != null) {
                        if (tableRow_compiledwithosversion.getVisibility() == View.GONE && tableRow_targetosversion.getVisibility() == View.GONE && tableRow_androidosversion.getVisibility() == View.GONE) {
                            tableRow_compiledwithosversion.setVisibility(View.VISIBLE);
                            tableRow_targetosversion.setVisibility(View.VISIBLE);
                            tableRow_androidosversion.setVisibility(View.VISIBLE);
                        } else {
                            tableRow_compiledwithosversion.setVisibility(View.GONE);
                            tableRow_targetosversion.setVisibility(View.GONE);
                            tableRow_androidosversion.setVisibility(View.GONE);
                        }
                    }
                });
            }



            TextView textViewCompilerversion = (TextView) findViewById(R.id.textViewcompilerversion);
            // The label is chosen in a global layout listener because getMeasuredWidth is only
            // meaningful after layout. The listener removes itself first, so the choice runs once.
            textViewCompilerversion.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            textViewCompilerversion.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            Context context = aboutactivity;
                            TextView view = textViewCompilerversion;


                            String compilerVersion = AboutActivity.this.getString(R.string.java_build_version_java_version);
                            String compilerVersionVendor = AboutActivity.this.getString(R.string.java_build_version_java_vendor);
                            String compilerVersionVm = AboutActivity.this.getString(R.string.java_build_version_java_vm);


                            // If the context, the view or any of the three version strings is
                            // null, the text view keeps its layout text.
                            if (context == null || view == null) return;
                            if (compilerVersion == null || compilerVersionVendor == null || compilerVersionVm == null)
                                return;

                            int availableWidth = view.getMeasuredWidth();


                            String labelCompact1 = context.getString(R.string.java_version_label_compact1,
                                    compilerVersion, compilerVersionVm);


                            String labelCompact2 = context.getString(R.string.java_version_label_compact2,
                                    compilerVersion, compilerVersionVm);


                            String label = context.getString(R.string.java_version_label,
                                    compilerVersion, compilerVersionVendor, compilerVersionVm);


                            // use the longest label that fits on one line, then on two lines
                            if (AlignmentHelper.setTextIfFits(label, view, availableWidth)
                                    || AlignmentHelper.setTextIfFits(labelCompact2, view, availableWidth)
                                    || AlignmentHelper.setTextIfFits(labelCompact1, view, availableWidth)) {
                                return;
                            }


                            // When no label fits on one line, the same order is tried with a
                            // two-line layout before the last fallback.
                            if (AlignmentHelper.setTwoLineTextIfFits(label, view, availableWidth)
                                    || AlignmentHelper.setTwoLineTextIfFits(labelCompact2, view, availableWidth)
                                    || AlignmentHelper.setTwoLineTextIfFits(labelCompact1, view, availableWidth)) {
                                return;
                            }


                            // As a last resort compact1 is shown with its tab characters removed.
                            view.setText(labelCompact1.replace("\t", ""));
                        }
                    });


            Utils.setDynamicColorAppIcon(imageViewapp, null, this, R.drawable.icon, 0);

            // The launcher is registered during onCreate, as AndroidX requires registration before
            // the activity reaches STARTED. Registering it later would throw.
            launchOpenFileActivity = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent resultData = result.getData();
                            if (resultData != null) {
                                if (Utils.isPremiumVariant()) {
                                    MyDebug.Log_d("___launchOpenFileActivity___", String.valueOf(resultData));

                                    UpdateAppClass.openFileActivity(AboutActivity.this, resultData);
                                }
                            }
                        }
                    }
            );

        } catch (Exception e) {
            MyDebug.Log_d("__AboutActivity Exception__", e.toString());
        }

    }

    /**
     * Home, settings and help start a new activity, and tutorial runs through Utils. Those four
     * then close the drawer. Exit and about return earlier and leave the drawer as it is.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (id == R.id.nav_tutorial) {
            Utils.runTutorial(this);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_help) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.nav_exit) {
            ExitActivity.exit(this);
            return true;
        } else if (id == R.id.nav_about) {
            // Already on About activity
            return true;
        }
        // Reached only by home, tutorial, settings and help. Exit and about return earlier,
        // without calling close() on the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) drawer.close();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so an open drawer is closed before
        // the activity is left.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * syncState runs again after the restored state is applied, so the toggle icon matches whether
     * the drawer was restored open or closed.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The About item is marked checked in the drawer and on the rail each time the screen
        // resumes, including on return from other activities.
        UpdateAppUtils.setNavBarsChecked(this, R.id.nav_about, R.id.nav_view, R.id.bottom_navigation);

        // The resume update procedure runs only in the non-premium variant, and only from API 21
        // on.
        if (!Utils.isPremiumVariant()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UpdateAppClass.onResumeAppProcedure(aboutactivity);
            }
        }

    }

    public void openBuildInformationDialog() {

        // The short dialog shows the text from AlignmentHelper.buildDeviceInfo with an OK button.
        // Its button callback passes the tapped view to showBuildInformation, which builds and
        // opens the full report.
        Utils.materialDisplayMessage(this, String.valueOf(AlignmentHelper.buildDeviceInfo(this)), getString(R.string.device_information), true, v -> showBuildInformation(v), getString(R.string.AlertDialog_button_ok));

    }
}
