/*
 * Sets a text direction heuristic on a StaticLayout.Builder, changing that builder in place.
 */
package it.zenreno.ibancheckdigit;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

public abstract class StaticLayoutCompat {

    public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirection) {
        builder.setTextDirection(textDirection);
    }
}
