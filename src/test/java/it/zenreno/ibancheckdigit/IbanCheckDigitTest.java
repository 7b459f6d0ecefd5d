/*
 * Calls the per-country routines of IbanCheckDigit directly, each with a plain TextView for the
 * result and an EditText as the input field. It then compares the result text and the field's
 * selection with what the routine should produce. setUp gives every test fresh views, so no text
 * or selection carries over. Expected texts are formatted from resources and passed through
 * Utils.getSpannedHTMLCode, so the comparison is against visible text without markup.
 */
package it.zenreno.ibancheckdigit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IBAN routines called as MainActivity calls them: (iban, check digits, create, length, output, context, field). */
@RunWith(RobolectricTestRunner.class)
public class IbanCheckDigitTest {

    private Context context;
    private TextView output;
    private EditText field;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        output = new TextView(context);
        field = new EditText(context);
    }

    /**
     * Formats the resource with one argument and turns it into spanned text; toString keeps the
     * visible characters and drops the HTML tags.
     */
    private String text(int resId, String arg) {
        return Utils.getSpannedHTMLCode(context.getString(resId, arg)).toString();
    }

    /**
     * The cursor is put at 0 first, so any selection seen afterwards was set by the routine.
     */
    private void type(String iban) {
        field.setText(iban);
        field.setSelection(0);
    }

    @Test
    public void validIbansAreReportedValid() {
        type("GB82WEST12345698765432");
        // The arguments are the full IBAN, the check digits at positions 2 and 3, false to
        // validate rather than compute, and the expected length 22. On a valid IBAN the check
        // digits, 2..4, end up selected.
        IbanCheckDigit.getIbanCheckDigit_GB("GB82WEST12345698765432", "82", false, 22, output, context, field);
        assertEquals(text(R.string.iban_result_valid, "82"), output.getText().toString());
        assertEquals(2, field.getSelectionStart());
        assertEquals(4, field.getSelectionEnd());

        type("DE89370400440532013000");
        IbanCheckDigit.getIbanCheckDigit_DE("DE89370400440532013000", "89", false, 22, output, context, field);
        assertEquals(text(R.string.iban_result_valid, "89"), output.getText().toString());
    }

    @Test
    public void changedDigitIsInvalid() {
        type("DE89370400440532013001");
        IbanCheckDigit.getIbanCheckDigit_DE("DE89370400440532013001", "89", false, 22, output, context, field);
        assertEquals(text(R.string.iban_result_invalid, "89"), output.getText().toString());
    }

    @Test
    public void questionMarksComputeTheCheckDigits() {
        type("GB??WEST12345698765432");
        // In create mode the digits argument is "00"; the routine computes 82 itself and reports
        // it.
        IbanCheckDigit.getIbanCheckDigit_GB("GB??WEST12345698765432", "00", true, 22, output, context, field);
        assertEquals(text(R.string.iban_checkdigitresult, "82"), output.getText().toString());

        type("DE??370400440532013000");
        IbanCheckDigit.getIbanCheckDigit_DE("DE??370400440532013000", "00", true, 22, output, context, field);
        assertEquals(text(R.string.iban_checkdigitresult, "89"), output.getText().toString());

        // a result below 10 is padded to two digits
        type("DE??370400440532013003");
        IbanCheckDigit.getIbanCheckDigit_DE("DE??370400440532013003", "00", true, 22, output, context, field);
        assertEquals(text(R.string.iban_checkdigitresult, "08"), output.getText().toString());
    }

    @Test
    public void segmentOfTheWrongKindIsReportedAndSelected() {
        type("GB82WES112345698765432");
        IbanCheckDigit.getIbanCheckDigit_GB("GB82WES112345698765432", "82", false, 22, output, context, field);
        // The segment is selected from 4 to 8, where the digit "1" stands among characters that
        // should be letters.
        assertEquals(context.getString(R.string.iban_ca_wrong, "WES1"), output.getText().toString());
        assertEquals(4, field.getSelectionStart());
        assertEquals(8, field.getSelectionEnd());

        // a lowercase letter is no letter of the IBAN alphabet: reported, not passed to mod-97
        type("GB82WEsT12345698765432");
        IbanCheckDigit.getIbanCheckDigit_GB("GB82WEsT12345698765432", "82", false, 22, output, context, field);
        assertEquals(context.getString(R.string.iban_ca_wrong, "WEsT"), output.getText().toString());

        type("IT6000542811101000000123456");
        IbanCheckDigit.getIbanCheckDigit_IT("IT6000542811101000000123456", "60", false, 27, output, context, field);
        // Here the reported segment is the single character at 4..5, the "0" after the check
        // digits.
        assertEquals(text(R.string.iban_cin_wrong, "0"), output.getText().toString());
        assertEquals(4, field.getSelectionStart());
        assertEquals(5, field.getSelectionEnd());
    }
}
