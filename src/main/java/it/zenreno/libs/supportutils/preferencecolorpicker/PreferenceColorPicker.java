package it.zenreno.libs.supportutils.preferencecolorpicker;

import app.sysinfo.AlignmentHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import app.preference.PreferenceHolder;

import app.colorpicker.ColorPicker;

import it.zenreno.libs.supportutils.R;


/**
 * Preference that draws a rounded swatch of selectedColor into the row's widget frame, and opens a
 * ColorPicker dialog from onPreferenceClick().
 */
public class PreferenceColorPicker extends Preference implements Preference.OnPreferenceClickListener {

    // Color from which to pass always to the dialog
    public int initialColor;
    // Selected color
    public int selectedColor;
    // Border color around the view
    public int selectedBorderColor;
    // Selected border width
    public int selectedBorderWidth;
    // Selected corner radius for color view
    public int selectedCornerRadius;
    // Selected property to hide preview color
    public boolean selectedPreviewHidden;
    // Selected preview size
    public int selectedPreviewSize;
    // Selected property to hide alpha slider
    public boolean selectedHideAlphaSlider;
    // Working dialog title
    public String dialogTitle;
    // The view
    public View itemView;

    /**
     * The defaults are set before readAttributes so that attributes can override them. A field
     * without a default here keeps the int or boolean zero value unless readAttributes sets it.
     */
    public PreferenceColorPicker(@NonNull final Context ctx) {
        super(ctx, null);

        // 1- Define Widget Default Values
        dialogTitle = null;
        itemView = null;
        initialColor = Color.BLACK;
        selectedColor = Color.BLACK;

        // 2- Read and override Default Values with Attributes
        readAttributes(ctx, null);
    }

    public PreferenceColorPicker(@NonNull final Context ctx,
                                 @Nullable final AttributeSet attrs) {
        super(ctx, attrs);

        // 1- Define Widget Default Values
        dialogTitle = null;
        itemView = null;
        initialColor = Color.BLACK;
        selectedColor = Color.BLACK;

        // 2- Read and override Default Values with Attributes
        readAttributes(ctx, attrs);
    }

    public PreferenceColorPicker(@NonNull final Context ctx,
                                 @Nullable final AttributeSet attrs,
                                 final int defStyleAttr) {
        super(ctx, attrs, defStyleAttr, 0);

        // 1- Define Widget Default Values
        dialogTitle = null;
        itemView = null;
        initialColor = Color.BLACK;
        selectedColor = Color.BLACK;

        // 2- Read and override Default Values with Attributes
        readAttributes(ctx, attrs);
    }

    /**
     * A "#" string is parsed only at length 7 or 9 (#RRGGBB or #AARRGGBB). Any other "#" string,
     * or a parse failure, returns 0, which is fully transparent. Example: "#FF0000" gives
     * 0xFFFF0000, while "#F00" gives 0. Anything else, null included, is read from the typed array
     * at index, defaulting to 0.
     */
    public static int resolveColor(@Nullable final String color, @NonNull final TypedArray a, final int index) {
        if (color != null && color.startsWith("#")) {
            if (color.length() == 7 || color.length() == 9) try {
                return Color.parseColor(color);
            } catch (Exception ex) {
            }
            return 0;
        } else return a.getColor(index, 0);
    }

    /**
     * Attribute indices are positions in R.styleable.PreferenceColorPicker. An exception stops
     * reading: fields assigned before it keep their new values, and later ones keep whatever they
     * held. The array is recycled in every case.
     */
    public final void readAttributes(@NonNull final Context ctx, @Nullable final AttributeSet attrs) {
        final float density = getContext().getResources().getDisplayMetrics().density;
        setOnPreferenceClickListener(this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceColorPicker, 0, 0);

        try {
            String title = a.getString(1);
            // String.valueOf turns a null title into the text "null".
            dialogTitle = title != null ? title : String.valueOf(getTitle());

            String colorAttr = a.getString(3);
            if (colorAttr != null) {
                final int color = resolveColor(colorAttr, a, 3);
                final int alpha = Color.alpha(color);
                final int red = Color.red(color);
                final int green = Color.green(color);
                final int blue = Color.blue(color);

                initialColor = color;
            } else initialColor = Color.BLACK;

            // Default border is 1dp and default corner radius is 10dp. At density 2.0 that is 2px
            // and 20px, truncated toward zero by the int cast.
            selectedBorderWidth = a.getDimensionPixelSize(6,
                    (int) (1 * density));
            selectedCornerRadius = a.getDimensionPixelSize(9,
                    (int) (10 * density));
            selectedPreviewSize = a.getDimensionPixelSize(8,
                    ctx.getResources().getDimensionPixelSize(R.dimen.pref_color_picker_preview_size));
            selectedPreviewHidden = a.getBoolean(4, false);
            // By default the alpha slider is hidden.
            selectedHideAlphaSlider = a.getBoolean(10, true);

            colorAttr = a.getString(7);
            if (colorAttr != null) {
                selectedBorderColor = resolveColor(colorAttr, a, 7);
            } else {
                // Without an explicit border color, the accent color is used.
                selectedBorderColor = AlignmentHelper.getAccentColor(getContext());
            }

            if (isVisible()) {
                // With index 5 unset (0), this passes true on every SDK level.
                setVisible(Build.VERSION.SDK_INT >= a.getInt(5, 0));
            }
            // If singleLineTitle is not set, false is passed.
            setSingleLineTitle(a.getBoolean(R.styleable.PreferenceColorPicker_prefSingleLineTitle, false));
        } catch (Exception ignored) {
        } finally {
            a.recycle();
        }
    }

    /**
     * Order matters: selectedColor must be updated before updatePreview redraws from it. The
     * change listener is notified last. Its exceptions are swallowed, so the new color stays
     * applied either way.
     */
    public final void updateColor(final int newColor) {
        if (isPersistent()) {
            persistInt(newColor);
        }

        selectedColor = newColor;

        updatePreview();

        try {
            Preference.OnPreferenceChangeListener l = getOnPreferenceChangeListener();
            if (l != null) {
                l.onPreferenceChange(this, newColor);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing until a view has been bound, or while the preview is hidden. Each call replaces
     * every child of widget_frame with a fresh ImageView, so repeated binds never stack swatches.
     */
    public final void updatePreview() {
        if (itemView != null && !selectedPreviewHidden) {
            final ImageView preview = new ImageView(getContext());
            LinearLayout widgetFrame = itemView.findViewById(android.R.id.widget_frame);
            // A layout without widget_frame gets no swatch.
            if (widgetFrame == null) return;
            widgetFrame.getHeight();
            widgetFrame.setVisibility(View.VISIBLE);
            widgetFrame.setPadding(
                    widgetFrame.getPaddingLeft(),
                    widgetFrame.getPaddingTop(),
                    widgetFrame.getPaddingRight(),
                    widgetFrame.getPaddingBottom()
            );

            final int childCount = widgetFrame.getChildCount();

            if (childCount > 0) {
                widgetFrame.removeViews(0, childCount);
            }
            widgetFrame.addView(preview);
            widgetFrame.setMinimumWidth(0);

            final int pSize = selectedPreviewSize;
            final int pColor = selectedColor;
            final int pBorderWidth = selectedBorderWidth;
            final int pBorderColor = selectedBorderColor;

            // The side is the preview size plus the border on both sides, e.g. 24 + 2*1 = 26px
            // square. createBitmap throws if the side is 0, as with a zero preview size and zero
            // border.
            final Bitmap bitmap = Bitmap.createBitmap(
                pSize + (2 * pBorderWidth),
                pSize + (2 * pBorderWidth),
                Bitmap.Config.ARGB_8888
            );
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            final Paint fillPaint = new Paint();
            final Paint borderPaint = new Paint();

            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            // When disabled, fill and border are both drawn at alpha 20 of 255, and the fill
            // turns gray.
            if (isEnabled()) {
                // Fill color
                fillPaint.setColor(pColor);
            } else {
                // Fill color
                fillPaint.setColor(Color.GRAY);
                fillPaint.setAlpha(20);
            }

            // Border color
            int foreColor = pBorderColor;

            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(foreColor);
            if (isEnabled() == false) borderPaint.setAlpha(20);
            borderPaint.setStrokeWidth(pBorderWidth);

            // The stroke is centred on the rect edge, so insetting by the full border width leaves
            // half a border of transparent margin. On a 26px bitmap with a 1px border, the rect
            // runs from (1,1) to (25,25).
            final float x1 = (float) pBorderWidth;
            final float y1 = x1;
            final float x2 = (float) (canvas.getWidth() - pBorderWidth);
            final float y2 = (float) (canvas.getHeight() - pBorderWidth);

            final RectF rect = new RectF(x1, y1, x2, y2);
            final float radius = (float) selectedCornerRadius;

            // Fill goes first so the border is painted on top of it.
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);

            preview.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onBindViewHolder(final @NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Kept so that updatePreview can redraw later, outside a bind.
        itemView = holder.itemView;

        updatePreview();
    }

    @Nullable
    @Override
    public final Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        String colorAttr = a.getString(index);
        return resolveColor(colorAttr, a, index);
    }

    @Override
    public final void onSetInitialValue(@Nullable final Object defaultValue) {
        String value = String.valueOf(defaultValue);
        // A null default falls back to the persisted selectedColor. Any other value must be an
        // Integer, which is what onGetDefaultValue returns.
        updateColor(defaultValue == null ? getPersistedInt(selectedColor) : (Integer) defaultValue);
    }

    @Override
    public final boolean onPreferenceClick(@NonNull Preference preference) {
        // The hex string of initialColor is only built here; the dialog receives the int values
        // directly.
        final int ia = Color.alpha(initialColor);
        final int ir = Color.red(initialColor);
        final int ig = Color.green(initialColor);
        final int ib = Color.blue(initialColor);
        String result = Integer.toHexString(Color.argb(ia, ir, ig, ib));

        final Context ctx = getContext();
        final AlertDialog dialog = new ColorPicker(ctx,
            selectedColor, initialColor,
            selectedHideAlphaSlider,
            dialogTitle,
            new PreferenceHolder(12, this)).dialog;
        
        // show() runs only when ColorPicker produced a dialog, and the layout is adjusted
        // after it is shown.
        if (dialog != null) {
            dialog.show();
            AlignmentHelper.adjustDialogLayout(ctx, dialog);
        }

        // Always false.
        return false;
    }
}
