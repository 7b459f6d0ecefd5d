/*
 * Runs one of several click actions chosen by mode. Modes 0 and 1 start a ClipboardCopyTask or
 * CopyToClipboardTask with the clipboard manager and the two strings. Mode 2 shares the strings as
 * plain and HTML text through a chooser. Any other mode looks up a public method by name on the
 * view's context chain and calls it by reflection. Modes 0 to 2 end by calling
 * toggleOverlayIfVisible on the helper's contentView. The target and context fields serve both
 * kinds of use: for modes 0 to 2 they hold the helper and the given context, and for the
 * reflective mode they cache the found Method and the context that owns it.
 */
package app.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.ui.theme.ThemeHelper;

import it.zenreno.ibancheckdigit.R;

public final class ActionClickListener extends  Object  implements View.OnClickListener {
    /**
     * 0 and 1 pick the clipboard tasks, 2 picks sharing, and every other value, including the 3
     * set by the View constructor, picks reflective dispatch.
     */
    public final int mode;
    /**
     * A WebDialogHelper for modes 0 to 2; for the View constructor it starts null and holds the
     * resolved Method after the first click.
     */
    public Object target;
    public Context context;
    /**
     * Holds different data per mode: the third task argument in modes 0 and 1, the plain-text
     * share body in mode 2, and otherwise the name of a public method taking one View.
     */
    public final String methodName;
    /**
     * A String for modes 0 to 2, the clicked View for the reflective constructor.
     */
    public final Object payload;

    public ActionClickListener(WebDialogHelper helper, Context context, String methodName, String text, int mode) {
        super();
        this.mode=mode;
        this.target=helper;
        this.context=context;
        this.methodName=methodName;
        this.payload = text;
    }

    /**
     * target and context stay null here, so the first click performs the method lookup.
     */
    public ActionClickListener(View view, String methodName) {
        super();
        this.mode=3;
        this.payload = view;
        this.methodName=methodName;
    }

    @Override
    public final void onClick(View view) {
        String methodName = this.methodName;
        Object payload = this.payload;
    switch(mode) {
        case 0:
            {
                // With a null context the copy is skipped, but the overlay toggle below still
                // runs.
                if (context != null) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    if (clipboard == null) {
                        String message = context.getString(R.string.clipboard_unavailable);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else {
                        new ClipboardCopyTask(clipboard, context, methodName, (String) payload)
                                .execute(new Void[0]);
                    }
                }
                // The cast holds because only the helper constructor can produce modes 0 and 1.
                WebDialogHelper.toggleOverlayIfVisible(((WebDialogHelper) target).contentView);
                break;
            }
        case 1:
            {
                if (context != null) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    if (clipboard == null) {
                        String message = context.getString(R.string.clipboard_unavailable);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else {
                        new CopyToClipboardTask(clipboard, context, methodName, (String) payload)
                                .execute(new Void[0]);
                    }
                }
                WebDialogHelper.toggleOverlayIfVisible(((WebDialogHelper) target).contentView);
                break;
            }
        case 2:
            {
                WebDialogHelper helper = ((WebDialogHelper) target);
                String plainText = methodName;
                String htmlText = (String) payload;
                Context context = this.context;
                // With a null context nothing is shared, and only the overlay toggle after this
                // block runs.
                if(context != null) {
                    // One-element holder passed to expandFormatTags. It is cleared before the
                    // second call, so the HTML call does not see what the plain-text call left in it.
                    Object[][] params = {null};
                    // Format tags are expanded first, and fromHtmlCompat then reduces the markup
                    // to plain text for EXTRA_TEXT.
                    plainText = ThemeHelper.expandFormatTags(context, plainText, params);
                    plainText = ThemeHelper.fromHtmlCompat(plainText);
                    params[0] = null;
                    htmlText = ThemeHelper.expandFormatTags(context, htmlText, params);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, plainText);
                shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
                // Both a plain and an HTML body are attached, so receivers can use whichever they
                // support.
                shareIntent.setType("text/html");
                try {
                    // Any failure to start the chooser is swallowed, so the click still reaches
                    // the overlay toggle.
                    this.context.startActivity(Intent.createChooser(shareIntent, "Share HTML"));
                } catch(Exception e) {
                }
            }

            WebDialogHelper.toggleOverlayIfVisible(helper.contentView);
            break;
        }
        default:
        {
            // Resolve the android:onClick handler in the view's context chain on first use.
            if (target == null) {
                View v = (View) payload;
                Context c = v.getContext();
                // Walks from the view's own context down through ContextWrapper base contexts. The
                // first non-restricted context whose class has a public methodName(View) wins,
                // including inherited methods.
                while (c != null) {
                    try {
                        if (!c.isRestricted()) {
                            Method method = c.getClass().getMethod(methodName, new Class<?>[] {View.class});
                            if (method != null) {
                                target = method;
                                context = c;
                                break;
                            }
                        }
                    } catch (NoSuchMethodException e) {
                    }
                    // A context that is not a wrapper has no base, which ends the walk.
                    if (c instanceof ContextWrapper) {
                        c = ((ContextWrapper) c).getBaseContext();
                    } else {
                        c = null;
                    }
                }
                // The message names the view's class and, when the view has an id, its resource
                // entry name.
                if (target == null) {
                    int id = v.getId();
                    String idText = "";
                    if (id != View.NO_ID) {
                        idText = " with id '"
                                + v.getContext().getResources().getResourceEntryName(
                                id) + "'";
                    }
                    throw new IllegalStateException("Could not find method "
                            + methodName
                            + "(View) in a parent or ancestor Context for android:onClick "
                            + "attribute defined on view " + v.getClass() + idText);
                }
            }
            // The method is invoked on the context where it was found, with the clicked view.
            // Later clicks reuse the cached Method and context without searching again.
            try {
                ((Method) target).invoke(context, view);
            } catch (IllegalAccessException e) {
                // Access and invocation failures are rethrown as IllegalStateException with the
                // cause attached.
                throw new IllegalStateException(
                        "Could not execute non-public method for android:onClick", e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(
                        "Could not execute method for android:onClick", e);
            }
            break;
        }
    }
}

}
