package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.ui.theme.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ThemeHelper.expandFormatTags, which fills the {@type/name} tags of the help page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class FormatTagsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String expand(String text) {
        return ThemeHelper.expandFormatTags(context, text, new Object[][]{null});
    }

    // Names are looked up without the leading '@'; every copy of a tag is filled; unknown names
    // and types stay as they are.
    @Test
    public void stringTagsAreFilledAndUnknownTagsKept() {
        String name = context.getString(R.string.app_name);
        assertEquals(name + " / " + name, expand("{@string/app_name} / {@string/app_name}"));
        assertEquals("{@string/no_such_name} {@foo/app_name}", expand("{@string/no_such_name} {@foo/app_name}"));
    }

    // dp/sp dimensions become whole pixels (".1" gives the raw value); a drawable's size is
    // scaled by a percentage clamped to 100; ".1" drops a colour's alpha, an unknown colour is
    // emptied.
    @Test
    public void dimensionDrawableAndColourTags() {
        assertEquals("42px", expand("{@dimen/text_size1dp}"));
        assertEquals("14.0sp", expand("{@dimen/text_size1dp.1}"));
        assertEquals("width=\"36\" height=\"36\"", expand("{@drawable/ic_fab_24dp.50}"));
        assertEquals("width=\"72\" height=\"72\"", expand("{@drawable/ic_fab_24dp.250}"));
        assertEquals("#ff6200ee #6200ee []", expand("{@color/design_default_color_primary} {@color/design_default_color_primary.1} [{@color/no_such_colour.1}]"));
    }
}
