/*
 * Builds an HTML summary of the battery for an AboutActivity. getBatteryInfo reads the sticky
 * battery-changed broadcast, BatteryManager properties, PowerManager state and, by reflection, the
 * internal PowerProfile class, then adds one bold-label row per reading through
 * StorageUtils.appendRow. A reading that is not available becomes an empty string, which appendRow
 * drops, so the set of rows varies by device and SDK level. Rows for charger limits, time to full
 * and charging source are added only while the status is Full or Charging. getBatteryProperty
 * formats the two current readings.
 */
package app.sysinfo2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.icu.util.TimeUnit;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import it.zenreno.ibancheckdigit.AboutActivity;
import prefs.PrefsHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import static app.sysinfo2.StorageUtils.appendRow;
import static app.sysinfo2.StorageUtils.yesOrNo;

public abstract class BatteryInfo {

    /**
     * Returns null when no battery intent could be obtained. Otherwise it returns the joined rows,
     * which is an empty string if every value turned out empty.
     */
    public static String getBatteryInfo(AboutActivity me) {
        Intent batt = null;
        IntentFilter iFilt;
        String retr = null;

        // Registering a null receiver for ACTION_BATTERY_CHANGED only returns the last sticky
        // broadcast and registers nothing, so nothing needs unregistering later. Any exception is
        // swallowed and leaves batt null.
        iFilt = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try {
            // Apps targeting above TIRAMISU that run on TIRAMISU or later register through
            // ContextCompat. Every other case uses the plain call below.
            if (me.getApplicationContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                batt = ContextCompat.registerReceiver(me, null, iFilt, ContextCompat.RECEIVER_NOT_EXPORTED);
            } else {
                batt = me.registerReceiver(null, iFilt);
            }
        } catch (Exception e) {
        }

        if (batt != null) {
            StringBuilder html = new StringBuilder();

            int value, max;

            // EXTRA_LEVEL counts out of EXTRA_SCALE, and the percentage is truncated. For example,
            // level 150 with scale 200 gives 0.75, which shows as "75 %". A scale of 0 gives "0 %"
            // rather than a division by zero.
            value = batt.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            max = batt.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            String perc = "" + ((max != 0) ? (int) ((value / (float) max) * 100) : 0) + " %";
            appendRow(html, "Level", perc);

            // An unlisted status code maps to an empty string, which drops the Status row.
            int status = batt.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            String sts;
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    sts = "Charging";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    sts = "Discharging";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    sts = "Full";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    sts = "Not-charging";
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    sts = "Unknown";
                    break;
                default:
                    sts = "";
                    break;
            }
            appendRow(html, "Status", sts);

            // A missing extra reads as 0. Like any code not listed below, it maps to an empty
            // string and no Health row.
            int health = batt.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            String hStr;
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    hStr = "Cold";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    hStr = "Dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    hStr = "Good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    hStr = "Overheat";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    hStr = "OverVolt";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    hStr = "Unknown";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    hStr = "Failure";
                    break;
                default:
                    hStr = "";
                    break;
            }
            appendRow(html, "Health", hStr);

            // la temperatura e' riportata in decimi di grado
            float temp = batt.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
            appendRow(html, "Temperature", temp + " C");

            // EXTRA_VOLTAGE is in millivolts and is shown with at most one decimal. For example,
            // 4235 becomes "4.2".
            int matV = batt.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            String rowValue;
            if (matV >= 0) {
                rowValue = new DecimalFormat("##.#").format(matV / (double) 1000);
            } else {
                rowValue = "";
            }
            appendRow(html, "Voltage", rowValue + " V");
            // Everything down to the Technology row needs BatteryManager.getIntProperty, so it is
            // gated on LOLLIPOP.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int nrg = ((BatteryManager) me.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER);
                // Integer.MAX_VALUE and non-positive readings are treated as unavailable, leaving
                // the row out. The counter is in nanowatt-hours, so dividing by 1,000,000 gives mWh.
                if (nrg != Integer.MAX_VALUE && nrg > 0) {
                    rowValue = PrefsHelper.concat(new DecimalFormat("##.##").format(nrg / (double) 1000000), " mWh");
                } else {
                    rowValue = "";
                }
                appendRow(html, "Remaining energy", rowValue);

                // getBatteryProperty drops the sign of both currents. Charge and discharge are
                // therefore told apart by the status, which is read again just below.
                rowValue = "" + getBatteryProperty(me, BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                String averageCurrent = "" + getBatteryProperty(me, BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
                status = batt.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Any status other than Full or Charging is labelled as discharge, including
                // Unknown and a missing extra (-1).
                if (!(status == BatteryManager.BATTERY_STATUS_FULL || status == BatteryManager.BATTERY_STATUS_CHARGING)) {
                    appendRow(html, "Current discharge", rowValue);
                    appendRow(html, "Average discharge", averageCurrent);
                } else {
                    appendRow(html, "Current charge", rowValue);
                    appendRow(html, "Average charge", averageCurrent);
                }

                BatteryManager mBatteryManager = (BatteryManager) me.getSystemService(Context.BATTERY_SERVICE);
                // CHARGE_COUNTER is in microampere-hours, so 3,215,400 rounds to "3215 mAh". An
                // unsupported property reads as Integer.MIN_VALUE, which stays negative after the
                // division and so leaves the row out.
                Integer chargeCounter = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER), miliAmp;
                miliAmp = Math.round(chargeCounter / (float) 1000);
                if (miliAmp >= 0) {
                    rowValue = "" + miliAmp + " mAh";
                } else {
                    rowValue = "";
                }
                appendRow(html, "Charge counter", rowValue);

                BatteryManager bm = (BatteryManager) me.getSystemService(Context.BATTERY_SERVICE);

                /* Carica residua misurata in microampere ora */
                Integer charge = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                /* Capacita' percentuale della batteria */
                Integer minCap = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // Both readings must be supported, and the percentage must be non-zero because it
                // is a divisor. The integer arithmetic runs left to right. For example, a charge
                // of 2,500,000 at 50 % gives 50,000 per percent; times 100 that is 5,000,000, and
                // divided by 1000 it is 5000 mAh.
                if (charge != Integer.MIN_VALUE && minCap != Integer.MIN_VALUE && minCap != 0) {
                    /* Capacita' nominale della batteria in milliampere ora */
                    int nominalCapacity = Math.round(charge / minCap * 100L / 1000L);
                    if (nominalCapacity >= 0) {
                        rowValue = "" + nominalCapacity + " mAh";
                    } else {
                        rowValue = "";
                    }
                } else {
                    rowValue = "";
                }
                appendRow(html, "Capacity (software)", rowValue);

                // The first attempt creates PowerProfile through its declared Context constructor.
                // getBatteryCapacity returns a Double, which is reduced to a whole number.
                // chargeCounter is reused to hold this result, and any exception leaves it 0.
                chargeCounter = 0;
                try {
                    Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
                    Object powerProfile = powerProfileClass.getDeclaredConstructor(Context.class).newInstance(me);
                    chargeCounter = Math.round(((Double) powerProfileClass.getMethod("getBatteryCapacity").invoke(powerProfile)).longValue());
                } catch (Exception e) {
                    chargeCounter = 0;
                }
                double pc;
                // If both attempts fail, pc is 0.0, and the row is left out.
                if (chargeCounter > 0) {
                    pc = chargeCounter;
                } else {
                    // This second attempt runs only when the first gave no positive value. It
                    // looks up the public constructor and keeps the Double unrounded.
                    try {
                        Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
                        Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(me);
                        pc = (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity").invoke(powerProfile);
                    } catch (Exception e) {
                        pc = 0.0;
                    }
                }
                // The capacity is rounded for display, so 4500.0 becomes "4500 mAh".
                rowValue = (pc > 0) ? "" + Math.round((float) pc) + " mAh" : "";
                appendRow(html, "Capacity (hardware)", rowValue);
            }
            // A missing technology extra gives null, which appendRow skips.
            appendRow(html, "Technology", batt.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
            PowerManager pwrman = (PowerManager) me.getSystemService(Context.POWER_SERVICE);
            if (pwrman != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    appendRow(html, "Battery Saver", yesOrNo(pwrman.isPowerSaveMode()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The prediction exists only from S on and may be null. It is shown only when
                    // strictly between zero and one day, because the HH field below would wrap at
                    // 24 hours.
                    Duration dur = pwrman.getBatteryDischargePrediction();
                    if (dur != null) {
                        long secondsDur = dur.getSeconds();
                        //noinspection SuspiciousNameCombination
                        if (secondsDur > 0 && secondsDur < 86400L) {
                            // Formatting the offset from the epoch in GMT turns the seconds into
                            // clock fields without any zone shift. For example, 5430 seconds
                            // prints "01:30:30".
                            Date durDate = new Date(secondsDur * 1000L);
                            SimpleDateFormat durDateFormat = new SimpleDateFormat("HH:mm:ss");
                            durDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String durDateStr = durDateFormat.format(durDate);
                            appendRow(html, "Estimated Duration", durDateStr);
                        }
                    }
                }
            }

            // Status is read again to decide whether the charging-only rows below apply.
            status = batt.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int totalCurrent = -1;
            if (status == BatteryManager.BATTERY_STATUS_FULL || status == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // These extras are in microamperes and microvolts. A missing or non-positive
                    // voltage is taken as 5,000,000, that is 5 V.
                    int maxCurrent = batt.getIntExtra("max_charging_current", -1), maxVoltage = batt.getIntExtra("max_charging_voltage", -1);
                    if (maxVoltage <= 0) {
                        maxVoltage = 5000000;
                    }
                    if (maxCurrent > 0) {
                        // Both values are scaled to milli units before multiplying, so the product
                        // is in microwatts and stays small. For example, 2,000,000 at 9,000,000
                        // gives 2000 x 9000 = 18,000,000, shown as "18 W".
                        totalCurrent = (maxCurrent / 1000) * (maxVoltage / 1000);
                    }

                    rowValue = "";
                    // A missing current (-1) leaves both the amperage and wattage rows empty. The
                    // voltage row always appears, because the voltage is positive after the
                    // default.
                    if (maxCurrent >= 0) {
                        rowValue = PrefsHelper.concat(new DecimalFormat("##.#").format(maxCurrent / (double) 1000000), " A");
                    }
                    appendRow(html, "Max Charging Amperage", rowValue);

                    rowValue = "";
                    if (maxVoltage >= 0) {
                        rowValue = PrefsHelper.concat(new DecimalFormat("##.#").format(maxVoltage / (double) 1000000), " V");
                    }
                    appendRow(html, "Max Charging Voltage", rowValue);

                    rowValue = "";
                    if (totalCurrent >= 0) {
                        rowValue = PrefsHelper.concat(new DecimalFormat("##.##").format(totalCurrent / (double) 1000000), " W");
                    }
                    appendRow(html, "Max Charging Wattage", rowValue);

                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    BatteryManager batteryManager = (BatteryManager) me.getSystemService(Context.BATTERY_SERVICE);
                    // The result is in milliseconds, and a negative value leaves the row empty.
                    long chargeTime = batteryManager.computeChargeTimeRemaining();

                    rowValue = "";
                    if (chargeTime >= 0) {
                        // Leftover seconds are dropped. For example, 9,000,000 ms is 9000 s, which
                        // splits into 2 hours and 30 minutes.
                        int timeLeft = (int) (chargeTime / 1000);

                        // Split the remaining time into days, hours and minutes
                        int days = 0;
                        int hours = 0;
                        int minutes = 0;
                        int seconds = 0;

                        if (timeLeft >= 86400) {
                            days = timeLeft / 86400;
                            timeLeft -= days * 86400;
                        }
                        if (timeLeft >= 3600) {
                            hours = timeLeft / 3600;
                            timeLeft -= hours * 3600;
                        }
                        if (timeLeft >= 60) {
                            minutes = timeLeft / 60;
                        }
                        // The MINUTE measures below are built from seconds, which holds the minute
                        // count assigned here.
                        seconds = minutes;

                        String shortDaysMeasure;
                        String longMeasure;

                        // Both formatters use the first locale of the current configuration.
                        MeasureFormat mfShort = MeasureFormat.getInstance(me.getResources().getConfiguration().getLocales().get(0), MeasureFormat.FormatWidth.NARROW);
                        shortDaysMeasure = mfShort.formatMeasures(new Measure(days, TimeUnit.DAY), new Measure(hours, MeasureUnit.HOUR), new Measure(minutes, MeasureUnit.MINUTE), new Measure(seconds, MeasureUnit.SECOND));

                        MeasureFormat mfLong = MeasureFormat.getInstance(me.getResources().getConfiguration().getLocales().get(0), MeasureFormat.FormatWidth.WIDE);

                        // The wide form includes only the non-zero units among days, hours and
                        // minutes. Under one minute with no days it gives an empty string, which
                        // drops the row.
                        if (days > 0) {
                            if (hours > 0 && minutes > 0) {
                                longMeasure = mfLong.formatMeasures(new Measure(days, TimeUnit.DAY), new Measure(hours, MeasureUnit.HOUR), new Measure(seconds, MeasureUnit.MINUTE));
                            } else if (hours > 0 && minutes == 0) {
                                longMeasure = mfLong.formatMeasures(new Measure(days, TimeUnit.DAY), new Measure(hours, MeasureUnit.HOUR));
                            } else if (hours == 0 && minutes > 0) {
                                longMeasure = mfLong.formatMeasures(new Measure(days, TimeUnit.DAY), new Measure(seconds, MeasureUnit.MINUTE));
                            } else {
                                longMeasure = mfLong.formatMeasures(new Measure(days, TimeUnit.DAY));
                            }
                        } else {
                            if (hours > 0 && minutes > 0) {
                                longMeasure = mfLong.formatMeasures(new Measure(hours, MeasureUnit.HOUR), new Measure(seconds, MeasureUnit.MINUTE));
                            } else if (hours > 0 && minutes == 0) {
                                longMeasure = mfLong.formatMeasures(new Measure(hours, MeasureUnit.HOUR));
                            } else if (hours == 0 && minutes > 0) {
                                longMeasure = mfLong.formatMeasures(new Measure(seconds, MeasureUnit.MINUTE));
                            } else {
                                longMeasure = "";
                            }
                        }

                        rowValue = (longMeasure != null) ? longMeasure : "";
                        if (rowValue.isEmpty()) rowValue = "";
                    }
                    appendRow(html, "Charge time remaining", rowValue);
                }

                // Any value other than the four listed sources shows UNKNOWN, including the
                // default 0.
                int plugged = batt.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                String source;
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        source = "AC";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_DOCK:
                        source = "DOCK";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        source = "USB";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        source = "WIRELESS";
                        break;
                    default:
                        source = "UNKNOWN";
                        break;
                }
                appendRow(html, "Charging source", source);
            }

            // The builder is never null here, so the result is a string even when no row was
            // added.
            retr = String.valueOf(html);
        }

        return retr;
    }

    /**
     * Reads an integer property, drops its sign, divides by 1000 and rounds, then appends " mAh".
     * For example, -1,250,000 gives "1250 mAh". Integer.MAX_VALUE and Integer.MIN_VALUE give an
     * empty string, so the caller's row is skipped.
     */
    public static String getBatteryProperty(AboutActivity me, int k) {
        String lStr;
        int lng = ((BatteryManager) me.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(k);
        if (lng != Integer.MAX_VALUE && lng != Integer.MIN_VALUE) {
            lStr = "" + Math.round(Math.abs(lng) / (float) 1000) + " mAh";
        } else {
            lStr = "";
        }
        return lStr;
    }

}
