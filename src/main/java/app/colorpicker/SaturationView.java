/*
 * Draws the saturation/value square for one hue by multiplying a vertical white-to-black gradient
 * with a horizontal white-to-hue gradient; setHue stores the hue and invalidates, so onDraw
 * rebuilds both gradients.
 */
package app.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Saturation/value square of one hue: saturation grows from left to right, value falls from top
 * to bottom.
 */
public class SaturationView extends View {
    private final Paint paint = new Paint();
    /**
     * Saturation and value stay 1, so HSVToColor gives the fully saturated, brightest colour of
     * the hue; only index 0 ever changes.
     */
    private final float[] color = {1.0F, 1.0F, 1.0F};

    public SaturationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Shader value = new LinearGradient(0.0F, 0.0F, 0.0F, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0.0F, 0.0F, getMeasuredWidth(), 0.0F, Color.WHITE, Color.HSVToColor(color), Shader.TileMode.CLAMP);
        // Multiplying the two gradients gives white at the top left, the pure hue at the top right
        // and black along the bottom.
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0.0F, 0.0F, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    public void setHue(float hue) {
        color[0] = hue;
        // Requests a redraw so the square shows the new hue.
        invalidate();
    }
}
