package app.layout;

import I.x_2;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements x_2 {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Passes a null context and a null attribute set to ConstraintLayout.
     */
    protected BaseConstraintLayout() {
        super(null, null);
    }
}
