/*
 * An abstract ConstraintLayout base that declares NestedScrollingParent3, leaving that interface's
 * nested-scroll callbacks to concrete subclasses, and exposes a DEFAULT_FLAG of 0.
 */
package app.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class BaseConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {
    public static final int DEFAULT_FLAG;

    static {
        // Because the value is set in a static block rather than inline, DEFAULT_FLAG is not a
        // compile-time constant, so other classes read it at run time.
        DEFAULT_FLAG = 0;
    }

    /**
     * Passes the subclass's context and attribute set to ConstraintLayout.
     */
    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
