/*
 * Checks an IBAN with the mod-97 rule, or works out its two check digits, and reports the result
 * in a TextView while highlighting characters in an EditText. Each public method cuts the input at
 * fixed offsets through PrefsHelper.extractFirstPart and extractPart. It tests the pieces in a
 * fixed order with TextUtils.isDigitsOnly or Utils.isAlpha and stops at the first piece that
 * fails, showing a string resource and selecting that piece's range in the field. Only when every
 * tested piece passes does it hand all seven arguments to computeCheckDigit. That method moves the
 * first four chars to the end, turns letters into two-digit numbers through IbanPrefixTable and
 * takes the remainder by 97. The class keeps no mutable state; the caller supplies the views and
 * the Context on each call.
 */
package it.zenreno.ibancheckdigit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigInteger;

import prefs.PrefsHelper;

/**
 * Every public method has the same seven-parameter signature and differs only in which offsets it
 * cuts and which tests it runs before computeCheckDigit. The views and Context are used only
 * during the call.
 */
final class IbanCheckDigit {

    /**
     * Maps a letter to its mod-97 number. The index is the char code minus 'A' (65), and each
     * value is the index plus 10, so 'A' gives 10, 'C' gives 12 and 'Z' gives 35. The 26 entries
     * cover index 0 to 25, one for each of 'A' to 'Z'.
     */
    private static final int[] IbanPrefixTable = { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
                                                   27, 28, 29, 30, 31, 32, 33, 34, 35 };

    // class utility
    private IbanCheckDigit ( ) {
        // Throwing here, rather than only making the constructor private, means that even a
        // reflective call cannot produce an instance. Every member is static.
        throw new RuntimeException("Class Utility");
    }

    /**
     * Runs the ISO 13616 mod-97 check on str_iban. With checkdigitonly, the typed check digits are
     * replaced by "00" and the code shows 98 minus the remainder. Otherwise the IBAN is reported
     * valid only when the remainder is exactly 1. str_iban must hold at least four chars.
     * ibanLength is passed to PrefsHelper.extractPart as the end offset of the remainder. str_checkdigit is
     * only inserted into the result messages.
     */
    private static void computeCheckDigit ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength,
                                            TextView tviban, Context context, EditText exiban ) {
        // str_first4alpha holds the four leading chars after any check-digit substitution. str_end
        // is what extractPart returns for offsets 4 to ibanLength, and str_endiban is the two
        // joined in rearranged order.
        String str_first4alpha, str_end, str_endiban;
        // In check-digit mode the typed chars at indices 2 and 3 are ignored and replaced with
        // "00", so the remainder below can be turned into the digits. For example, a prefix "gb12"
        // becomes "GB00".
        if (checkdigitonly) {
            str_first4alpha = str_iban.substring(0, 2).toUpperCase() + "00";
        } else {
            // Validation keeps the typed check digits, so a correct input leaves remainder 1.
            // toUpperCase applies only to these four chars, not to str_end, which is used as
            // extractPart returns it.
            str_first4alpha = str_iban.substring(0, 4).toUpperCase();
        }
        // The body starts at offset 4 because indices 0 to 3 are the prefix handled above. The
        // prefix string is also passed to extractPart as its second argument.
        str_end = PrefsHelper.extractPart("__FIRSTFOUR___", str_first4alpha, str_iban, 4, ibanLength);
        MyDebug.Log_d("__LASTDIGITS___", str_end);
        // Putting the four leading chars after the body is the rearrangement the mod-97 check
        // needs. For example, body "123" with prefix "GB00" gives "123GB00".
        str_endiban = str_end + str_first4alpha;
        MyDebug.Log_d("__NEWSTRING___", str_endiban);

        // Builds the all-digit form of str_endiban one char at a time, in the same order.
        final StringBuilder numberString = new StringBuilder();
        for(int a = 0; a < str_endiban.length(); a++){
            final char a_char = str_endiban.charAt(a);
            // x is the distance from 'A'. The digits '0' to '9' have codes 48 to 57, so x is
            // negative for them and they are copied as they are. 'A' to 'Z' give 0 to 25 and are
            // replaced by their table value. Worked example: "123GB00" becomes "123" + "16" + "11"
            // + "00" = "123161100".
            int x = (int)a_char - 65;
            MyDebug.Log_d("__INDEX___", "i = " + a + "   a_char = " + a_char + "   x = " + x );
            if(x >= 0){
                // Appending an int writes its decimal text, and every table value is two digits
                // long, so each letter grows the string by exactly one char.
                numberString.append(IbanPrefixTable[x]);
            } else {
                // Every char below 'A' comes here unchanged. A space, for example, is therefore
                // copied into the digit string and makes the BigInteger constructor throw
                // NumberFormatException.
                numberString.append(a_char);
            }
        }

        String result = numberString.toString();
        MyDebug.Log_d("__FINALSTR___", result);

        // BigInteger is used because the digit string is usually longer than the 19 digits a long
        // can hold. A 22-char input with four letters already turns into 26 digits.
        BigInteger bi_iban = new BigInteger(result);
        BigInteger bi_97 = new BigInteger("97");
        // mod with a positive divisor returns 0 to 96, so intValue is exact.
        int iban_check = bi_iban.mod(bi_97).intValue();
        MyDebug.Log_d("__INT MOD 97___", String.valueOf(iban_check));

        if (checkdigitonly) {

            // The remainder r of the zeroed form runs from 0 to 96, so checkdigit runs from 98
            // down to 2 and can never be 0 or 1. For example, r = 3 gives 95 and r = 90 gives 8.
            int  checkdigit = 98 - iban_check;

            String checkDigitStr;
            // Values 10 to 98 already have two digits and are used as they are. Values 2 to 9 are
            // passed to PrefsHelper.padLeft with "0" as the fill text.
            if (checkdigit > 9) {
                checkDigitStr = String.valueOf(checkdigit);
            } else {
                checkDigitStr = PrefsHelper.padLeft(checkdigit, "0");
            }
            // The digits are put into the iban_checkdigitresult resource and passed through
            // Utils.getSpannedHTMLCode before display. The field selection is not changed in this
            // mode.
            tviban.setText(Utils.getSpannedHTMLCode(context.getResources().getString(R.string.iban_checkdigitresult, checkDigitStr)));

        } else {

            // A remainder of exactly 1 counts as valid; any other value, 0 included, leads to the
            // invalid message. Both messages insert the typed str_checkdigit, not a computed
            // value.
            if (iban_check == 1) {
                tviban.setText(Utils.getSpannedHTMLCode(context.getResources().getString(R.string.iban_result_valid, str_checkdigit)));
            } else {
                tviban.setText(Utils.getSpannedHTMLCode(context.getResources().getString(R.string.iban_result_invalid, str_checkdigit)));
            }
            // Offsets 2 to 4 select the two check-digit chars in the input field after either
            // result, so the user sees which part the result refers to.
            exiban.setSelection(2, 4);
        }

    }


    // SPECIFIC CALCULATORS

    public static void getIbanCheckDigit_AD (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        // Tests offsets 4 to 8 and then 8 to 12 with TextUtils.isDigitsOnly. The first failure
        // shows iban_init_wrong or iban_uian_wrong with the failing text and selects the same
        // range in exiban, and computeCheckDigit runs only when both pass. isDigitsOnly returns
        // true for an empty string, so an empty piece passes. EditText.setSelection throws
        // IndexOutOfBoundsException when an end offset is past the text, so the field must hold at
        // least as many chars as the range it selects.
        String str_part1, str_part2;
        // Only this first extraction receives checkdigitonly; each later extractPart call receives
        // the piece extracted just before it.
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        // The log call records the last piece and has no effect on the result.
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            // Failure messages here are set as plain strings from getString; the result messages
            // in computeCheckDigit go through Utils.getSpannedHTMLCode.
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Offsets 4 to 7 must be digits (iban_init_wrong), then 7 to 23 (iban_accountnumber_wrong). A
     * letter at offset 5 fails the first test and selects 4 to 7, and the second range is never
     * tested in that case.
     */
    public static void getIbanCheckDigit_AE ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 23);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(7, 23);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Offsets 4 to 12 are tested for digits and reported with iban_nca_wrong. Chars from offset 12
     * on get no test here and reach computeCheckDigit, where only the digit conversion applies to
     * them.
     */
    public static void getIbanCheckDigit_AL ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 12);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 12, 28);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_nca_wrong, str_part1));
            exiban.setSelection(4, 12);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Tests offsets 4 to 9 for digits, reported with iban_bankcode_wrong, then 9 to 20, reported
     * with iban_accountnumber_wrong. Each selection matches its extraction range, so a letter at
     * offset 10 highlights 9 to 20.
     */
    public static void getIbanCheckDigit_AT ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 9);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 9, 20);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_bankcode_wrong, str_part1));
            exiban.setSelection(4, 9);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(9, 20);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * The only test is Utils.isAlpha on offsets 4 to 8, reported with iban_ca_wrong and a
     * selection of 4 to 8. Offsets 8 to 28 are extracted and logged, and after that the whole
     * input goes to computeCheckDigit.
     */
    public static void getIbanCheckDigit_AZ ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 28);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Runs three digit tests in order: 4 to 7 (iban_init_wrong), 7 to 10 (iban_uian_wrong) and 10
     * to 20 (iban_accountnumber_wrong). Only the first failing range is reported and selected.
     */
    public static void getIbanCheckDigit_BA ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 10);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 10, 20);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(7, 10);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(10, 20);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Runs digit tests on 4 to 7, 7 to 14 and 14 to 16, reported with iban_init_wrong,
     * iban_accountnumber_wrong and iban_ninumber_wrong. The last range holds two chars, so a
     * letter at offset 15 selects just 14 to 16.
     */
    public static void getIbanCheckDigit_BE (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 14);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 14, 16);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(7, 14);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_ninumber_wrong, str_part3));
            exiban.setSelection(14, 16);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Offsets 4 to 8 must pass Utils.isAlpha (iban_ca_wrong). Then 8 to 12 (iban_uian_wrong) and
     * 12 to 14 (iban_accountnumber_wrong) must be digits. Offsets 14 to 22 are extracted and
     * logged but get no test before computeCheckDigit.
     */
    public static void getIbanCheckDigit_BG ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 14);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 14, 22);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(12, 14);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on offsets 4 to 8, reported with iban_ca_wrong. Everything after
     * it goes straight to computeCheckDigit.
     */
    public static void getIbanCheckDigit_BH ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 22);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 12, 12 to 17 and 17 to 27 come first, then Utils.isAlpha on the single
     * char 27 to 28 (iban_accounttype_wrong). The fifth piece, 28 to 29, is extracted and logged
     * under the same tag as the fourth but gets no test.
     */
    public static void getIbanCheckDigit_BR ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3, str_part4, str_part5;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 12);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 12, 17);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 17, 27);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 27, 28);
        str_part5 = PrefsHelper.extractPart("___DIGIT3___", str_part4, str_iban, 28, 29);
        MyDebug.Log_d("___DIGIT3___", str_part5);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 12);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(12, 17);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(17, 27);
        } else if (!Utils.isAlpha(str_part4)) {
            tviban.setText(context.getResources().getString(R.string.iban_accounttype_wrong, str_part4));
            exiban.setSelection(27, 28);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digits on 8 to 12 (iban_uian_wrong). Offsets
     * 12 to 28 are extracted for the log only.
     */
    public static void getIbanCheckDigit_BY ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 28);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Offsets 4 to 9 must be digits, reported with iban_nca_wrong and a selection of 4 to 9. The
     * rest is checked only by computeCheckDigit.
     */
    public static void getIbanCheckDigit_CH (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 9);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 9, 21);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_nca_wrong, str_part1));
            exiban.setSelection(4, 9);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Offsets 4 to 8 (iban_init_wrong) and then 8 to 22 (iban_accountnumber_wrong) must be digits.
     * If both pass, computeCheckDigit validates the whole string or computes its digits.
     */
    public static void getIbanCheckDigit_CR ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 22);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 22);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 7 (iban_init_wrong) and 7 to 12 (iban_uian_wrong). Offsets 12 to 28 are
     * extracted and logged without a test.
     */
    public static void getIbanCheckDigit_CY (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 28);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(7, 12);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 8, then 8 to 14, then 14 to 24. The last two both use
     * iban_accountnumber_wrong, so only the selected range, 8 to 14 or 14 to 24, shows which one
     * failed.
     */
    public static void getIbanCheckDigit_CZ ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 14);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 14, 24);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 14);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(14, 24);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Offsets 4 to 12 are tested for digits (iban_sortcode_wrong), then 12 to 22
     * (iban_accountnumber_wrong). The tags passed to extractPart and the log here differ from the
     * other methods, but they do not change the offsets used.
     */
    public static void getIbanCheckDigit_DE ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;

        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 12);
        str_part2 = PrefsHelper.extractPart("___CINDIGIT___", str_part1, str_iban, 12, 22);
        MyDebug.Log_d("___ABISTRING___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_sortcode_wrong, str_part1));
            exiban.setSelection(4, 12);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(12, 22);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 8 (iban_init_wrong) and 8 to 18 (iban_accountnumber_wrong), each
     * selecting its own range when it fails.
     */
    public static void getIbanCheckDigit_DK (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 18);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 18);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then a digit test on the long range 8 to 28
     * (iban_accountnumber_wrong). One letter anywhere in 8 to 28 selects all twenty positions.
     */
    public static void getIbanCheckDigit_DO (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 28);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 28);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Three digit tests: 4 to 6 (iban_init_wrong), 6 to 8 (iban_uian_wrong) and 8 to 20
     * (iban_accountnumber_wrong). The first two ranges are two chars each.
     */
    public static void getIbanCheckDigit_EE (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 6);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 6, 8);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 8, 20);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 6);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(6, 8);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(8, 20);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 8, 8 to 12 and 12 to 29, with iban_init_wrong, iban_uian_wrong and
     * iban_accountnumber_wrong. The last range ends at offset 29.
     */
    public static void getIbanCheckDigit_EG (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 29);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(12, 29);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Four digit tests in order: 4 to 8 (iban_init_wrong), 8 to 12 (iban_uian_wrong), 12 to 14
     * (iban_ninumber_wrong) and 14 to 24 (iban_accountnumber_wrong). Because the checks stop at
     * the first failure, a bad char at offset 13 is reported even if the account range is also
     * bad.
     */
    public static void getIbanCheckDigit_ES (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 14);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 14, 24);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_ninumber_wrong, str_part3));
            exiban.setSelection(12, 14);
        } else if (!TextUtils.isDigitsOnly(str_part4)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part4));
            exiban.setSelection(14, 24);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Offsets 4 to 10 must be digits (iban_nca_wrong), then 10 to 18 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_FI (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 10);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 10, 18);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_nca_wrong, str_part1));
            exiban.setSelection(4, 10);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(10, 18);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on the two chars 4 to 6 (iban_banksctype_wrong), then a digit test on 6 to 18
     * (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_FK (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 6);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 6, 18);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_banksctype_wrong, str_part1));
            exiban.setSelection(4, 6);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(6, 18);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 8 (iban_init_wrong) and 8 to 18 (iban_accountnumber_wrong) before
     * computeCheckDigit.
     */
    public static void getIbanCheckDigit_FO (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 18);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 18);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Tests digits on 4 to 9 (iban_init_wrong), 9 to 14 (iban_uian_wrong) and 25 to 27
     * (iban_ninumber_wrong). Offsets 14 to 25 are extracted and passed on to the next extraction
     * but are not tested here.
     */
    public static void getIbanCheckDigit_FR (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 9);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 9, 14);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 14, 25);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 25, 27);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 9);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(9, 14);
        } else if (!TextUtils.isDigitsOnly(str_part4)) {
            tviban.setText(context.getResources().getString(R.string.iban_ninumber_wrong, str_part4));
            exiban.setSelection(25, 27);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digits on 8 to 14 with the
     * iban_gb_sortcode_account_wrong resource, then digits on 14 to 22 (iban_accountnumber_wrong).
     * The second extraction uses its own tag, "___DIGIT1-GB___".
     */
    public static void getIbanCheckDigit_GB (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1-GB___", str_part1, str_iban, 8, 14);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 14, 22);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_gb_sortcode_account_wrong, str_part2));
            exiban.setSelection(8, 14);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(14, 22);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on the two chars 4 to 6 (iban_ca_wrong), then digits on 6 to 22, reported with
     * iban_uian_wrong rather than the account resource.
     */
    public static void getIbanCheckDigit_GE (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 6);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 6, 22);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 6);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(6, 22);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on 4 to 8 (iban_ca_wrong). Offsets 8 to 23 are extracted for the
     * log only.
     */
    public static void getIbanCheckDigit_GI (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 23);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 8 (iban_init_wrong) and 8 to 18 (iban_accountnumber_wrong), each failure
     * selecting its own range.
     */
    public static void getIbanCheckDigit_GL (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 18);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 18);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 7 (iban_init_wrong) and 7 to 11 (iban_uian_wrong). Offsets 11 to 27 are
     * extracted and logged without a test.
     */
    public static void getIbanCheckDigit_GR (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 11);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 11, 27);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(7, 11);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digit tests on the two-char ranges 8 to 10
     * (iban_calcident_wrong) and 10 to 12 (iban_accounttype_wrong). Offsets 12 to 28 go untested
     * into computeCheckDigit.
     */
    public static void getIbanCheckDigit_GT (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 10);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 10, 12);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 12, 28);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_calcident_wrong, str_part2));
            exiban.setSelection(8, 10);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accounttype_wrong, str_part3));
            exiban.setSelection(10, 12);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Offsets 4 to 11 (iban_init_wrong) and 11 to 21 (iban_accountnumber_wrong) must be digits.
     */
    public static void getIbanCheckDigit_HR ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 11);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 11, 21);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 11);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(11, 21);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Three digit tests: 4 to 7 (iban_init_wrong), 7 to 12 (iban_uian_wrong) and 12 to 28
     * (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_HU (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 28);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(7, 12);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(12, 28);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Three digit tests: 4 to 7, 7 to 10 and 10 to 23, with the init, uian and account-number
     * resources in that order.
     */
    public static void getIbanCheckDigit_IL (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 10);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 10, 23);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(7, 10);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(10, 23);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digits on 8 to 11 (iban_uian_wrong) and 11 to
     * 23 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_IQ (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 11);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 11, 23);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 11);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(11, 23);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Four digit tests: 4 to 8, 8 to 10, 10 to 16 and 16 to 26. The last one is reported with
     * iban_taxidnumber_wrong and selects the ten chars 16 to 26.
     */
    public static void getIbanCheckDigit_IS (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 10);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 10, 16);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 16, 26);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 10);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(10, 16);
        } else if (!TextUtils.isDigitsOnly(str_part4)) {
            tviban.setText(context.getResources().getString(R.string.iban_taxidnumber_wrong, str_part4));
            exiban.setSelection(16, 26);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * The first piece is one char, offsets 4 to 5, and must pass Utils.isAlpha (iban_cin_wrong).
     * Then 5 to 10 (iban_abi_wrong) and 10 to 15 (iban_cab_wrong) must be digits. The last piece
     * runs from 15 to ibanLength rather than a fixed end. Unlike the other methods, the failure
     * texts here go through Utils.getSpannedHTMLCode.
     */
    public static void getIbanCheckDigit_IT ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 5);
        str_part2 = PrefsHelper.extractPart("___CINDIGIT___", str_part1, str_iban, 5, 10);
        str_part3 = PrefsHelper.extractPart("___ABISTRING___", str_part2, str_iban, 10, 15);
        str_part4 = PrefsHelper.extractPart("___CABSTRING___", str_part3, str_iban, 15, ibanLength);
        MyDebug.Log_d("___ACCOUNTSTR___", str_part4);

        // This only logs whether the one-char piece is all digits; the decision below uses
        // Utils.isAlpha.
        if (TextUtils.isDigitsOnly(str_part1))
            MyDebug.Log_d("__CINDIGIT___", "isdigitsonly = true");
        else
            MyDebug.Log_d("__CINDIGIT___", "isdigitsonly = false");

        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(Utils.getSpannedHTMLCode(context.getResources().getString(R.string.iban_cin_wrong, str_part1)));
            exiban.setSelection(4, 5);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(Utils.getSpannedHTMLCode(context.getResources().getString(R.string.iban_abi_wrong, str_part2)));
            exiban.setSelection(5, 10);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(Utils.getSpannedHTMLCode(context.getResources().getString(R.string.iban_cab_wrong, str_part3)));
            exiban.setSelection(10, 15);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digits on 8 to 12 (iban_uian_wrong). Offsets
     * 12 to 30 are extracted and logged without a test.
     */
    public static void getIbanCheckDigit_JO ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 30);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on 4 to 8. The extracted range 8 to 30 is logged and not tested.
     */
    public static void getIbanCheckDigit_KW ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 30);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single digit test on 4 to 7 (iban_init_wrong). Offsets 7 to 20 reach computeCheckDigit
     * without a character test here.
     */
    public static void getIbanCheckDigit_KZ (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 20);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single digit test on 4 to 8 (iban_init_wrong). The body from 8 to 28 is checked only by
     * computeCheckDigit's conversion.
     */
    public static void getIbanCheckDigit_LB (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 28);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on 4 to 8 (iban_ca_wrong). The extracted body runs to offset 32,
     * the longest fixed end among these methods.
     */
    public static void getIbanCheckDigit_LC ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 32);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single digit test on 4 to 9 (iban_init_wrong). Offsets 9 to 21 are extracted and logged.
     */
    public static void getIbanCheckDigit_LI (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 9);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 9, 21);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 9);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 9 (iban_init_wrong) and 9 to 20 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_LT ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 9);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 9, 20);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 9);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(9, 20);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single digit test on 4 to 7 (iban_init_wrong). Offsets 7 to 20 are extracted for the log.
     */
    public static void getIbanCheckDigit_LU (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 20);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on 4 to 8 (iban_ca_wrong). Offsets 8 to 21 are extracted for the
     * log.
     */
    public static void getIbanCheckDigit_LV ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 21);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Three digit tests: 4 to 7 (iban_init_wrong), 7 to 10 (iban_uian_wrong) and 10 to 25
     * (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_LY (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 10);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 10, 25);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(7, 10);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(10, 25);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 9, 9 to 14 and 25 to 27, with the init, uian and ninumber resources.
     * Offsets 14 to 25 are extracted to feed the last extraction but get no test of their own.
     */
    public static void getIbanCheckDigit_MC (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 9);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 9, 14);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 14, 25);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 25, 27);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 9);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(9, 14);
        } else if (!TextUtils.isDigitsOnly(str_part4)) {
            tviban.setText(context.getResources().getString(R.string.iban_ninumber_wrong, str_part4));
            exiban.setSelection(25, 27);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Runs no character test at all. After the two extractions and the log call, it always passes
     * the input to computeCheckDigit, so no failure message or range selection can come from this
     * method.
     */
    public static void getIbanCheckDigit_MD (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 6);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 6, 24);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
    }

    /**
     * Digit tests on 4 to 7 (iban_init_wrong) and 7 to 22 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_ME (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 22);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(7, 22);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single digit test on 4 to 7 (iban_init_wrong). Offsets 7 to 19 are extracted and logged
     * without a test.
     */
    public static void getIbanCheckDigit_MK (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 19);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Four digit tests in order: 4 to 9, 9 to 14, 14 to 25 and 25 to 27, with the init, uian,
     * account-number and ninumber resources.
     */
    public static void getIbanCheckDigit_MR (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 9);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 9, 14);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 14, 25);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 25, 27);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 9);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(9, 14);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(14, 25);
        } else if (!TextUtils.isDigitsOnly(str_part4)) {
            tviban.setText(context.getResources().getString(R.string.iban_ninumber_wrong, str_part4));
            exiban.setSelection(25, 27);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digits on 8 to 13 (iban_uian_wrong). The third
     * extraction, 13 to 31, happens inside the log call, so its value is only logged.
     */
    public static void getIbanCheckDigit_MT (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 13);
        MyDebug.Log_d("___DIGIT3___", PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 13, 31));
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 13);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on 4 to 8 (iban_ca_wrong). Offsets 8 to 30 are extracted and
     * logged.
     */
    public static void getIbanCheckDigit_MU (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 30);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8, reported with iban_banksctype_wrong, then digits on 8 to 28
     * (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_NI ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 28);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_banksctype_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 28);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digits on 8 to 18 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_NL ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 18);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 18);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 8 (iban_init_wrong) and 8 to 15 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_NO (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 15);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 15);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on 4 to 8 (iban_ca_wrong). Offsets 8 to 24 get no test here.
     */
    public static void getIbanCheckDigit_PK (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 24);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 12 (iban_init_wrong) and 12 to 28 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_PL (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 12);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 12, 28);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 12);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(12, 28);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on 4 to 8 (iban_ca_wrong). Offsets 8 to 29 are extracted and
     * logged.
     */
    public static void getIbanCheckDigit_PS ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 29);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Four digit tests: 4 to 8, 8 to 12, 12 to 23 and 23 to 25, with the init, uian,
     * account-number and ninumber resources. A letter at offset 24 selects only 23 to 25.
     */
    public static void getIbanCheckDigit_PT (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 23);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 23, 25);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(12, 23);
        } else if (!TextUtils.isDigitsOnly(str_part4)) {
            tviban.setText(context.getResources().getString(R.string.iban_ninumber_wrong, str_part4));
            exiban.setSelection(23, 25);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single Utils.isAlpha test on 4 to 8 (iban_ca_wrong). Offsets 8 to 24 are extracted and
     * logged.
     */
    public static void getIbanCheckDigit_RO ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 24);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 7 (iban_init_wrong) and 7 to 22 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_RS ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 22);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(7, 22);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 13 (iban_init_wrong) and 13 to 18 (iban_uian_wrong). Offsets 18 to 33
     * are extracted and logged without a test.
     */
    public static void getIbanCheckDigit_RU ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 13);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 13, 18);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 18, 33);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 13);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(13, 18);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single digit test on the two chars 4 to 6 (iban_init_wrong). Offsets 6 to 24 go to
     * computeCheckDigit without a test here.
     */
    public static void getIbanCheckDigit_SA (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 6);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 6, 24);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 6);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), digits on 8 to 12 (iban_uian_wrong), digits on 12
     * to 28 (iban_accounttype_wrong), and Utils.isAlpha on 28 to 31 (iban_calcident_wrong). Only
     * the first failure in that order is shown.
     */
    public static void getIbanCheckDigit_SC (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3, str_part4;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 28);
        str_part4 = PrefsHelper.extractPart("___DIGIT3___", str_part3, str_iban, 28, 31);
        MyDebug.Log_d("___DIGIT4___", str_part4);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accounttype_wrong, str_part3));
            exiban.setSelection(12, 28);
        } else if (!Utils.isAlpha(str_part4)) {
            tviban.setText(context.getResources().getString(R.string.iban_calcident_wrong, str_part4));
            exiban.setSelection(28, 31);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 6 (iban_init_wrong) and 6 to 18 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_SD (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 6);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 6, 18);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 6);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(6, 18);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 7 (iban_init_wrong) and 7 to 24 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_SE (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 24);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(7, 24);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Three digit tests: 4 to 6, 6 to 9 and 9 to 19, with the init, uian and account-number
     * resources.
     */
    public static void getIbanCheckDigit_SI ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 6);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 6, 9);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 9, 19);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 6);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(6, 9);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(9, 19);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Three digit tests: 4 to 8, 8 to 11 and 11 to 23, with the init, uian and account-number
     * resources.
     */
    public static void getIbanCheckDigit_SO (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 11);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 11, 23);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 11);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(11, 23);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Three digit tests: 4 to 8, 8 to 12 and 12 to 25, with the init, uian and account-number
     * resources.
     */
    public static void getIbanCheckDigit_ST (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 12);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 12, 25);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(8, 12);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(12, 25);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digits on 8 to 28 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_SV ( String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban ) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 28);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 28);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 7 (iban_init_wrong) and 7 to 23 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_TL (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 23);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(7, 23);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Three digit tests: 4 to 6, 6 to 9 and 9 to 24, with the init, uian and account-number
     * resources.
     */
    public static void getIbanCheckDigit_TN (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 6);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 6, 9);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 9, 24);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 6);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_uian_wrong, str_part2));
            exiban.setSelection(6, 9);
        } else if (!TextUtils.isDigitsOnly(str_part3)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part3));
            exiban.setSelection(9, 24);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 9 (iban_init_wrong) and the single char 9 to 10, reported with
     * iban_checkdigit_wrong. Offsets 10 to 26 are extracted and logged without a test.
     */
    public static void getIbanCheckDigit_TR (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2, str_part3;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 9);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 9, 10);
        str_part3 = PrefsHelper.extractPart("___DIGIT2___", str_part2, str_iban, 10, 26);
        MyDebug.Log_d("___DIGIT3___", str_part3);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 9);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_checkdigit_wrong, str_part2));
            exiban.setSelection(9, 10);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * A single digit test on 4 to 10 (iban_init_wrong). Offsets 10 to 29 are extracted and logged.
     */
    public static void getIbanCheckDigit_UA (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 10);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 10, 29);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 10);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 7 (iban_init_wrong) and 7 to 22 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_VA (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 7);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 7, 22);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 7);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(7, 22);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Utils.isAlpha on 4 to 8 (iban_ca_wrong), then digits on 8 to 24 (iban_accountnumber_wrong).
     */
    public static void getIbanCheckDigit_VG (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 24);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!Utils.isAlpha(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_ca_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 24);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

    /**
     * Digit tests on 4 to 8 (iban_init_wrong) and 8 to 20 (iban_accountnumber_wrong). As in every
     * method here, computeCheckDigit runs only after all tested ranges pass.
     */
    public static void getIbanCheckDigit_XK (String str_iban, String str_checkdigit, boolean checkdigitonly, final int ibanLength, TextView tviban, Context context, EditText exiban) {
        String str_part1, str_part2;
        str_part1 = PrefsHelper.extractFirstPart(checkdigitonly, "___ISTOBECREATED___", str_iban, 4, 8);
        str_part2 = PrefsHelper.extractPart("___DIGIT1___", str_part1, str_iban, 8, 20);
        MyDebug.Log_d("___DIGIT2___", str_part2);
        if (!TextUtils.isDigitsOnly(str_part1)) {
            tviban.setText(context.getResources().getString(R.string.iban_init_wrong, str_part1));
            exiban.setSelection(4, 8);
        } else if (!TextUtils.isDigitsOnly(str_part2)) {
            tviban.setText(context.getResources().getString(R.string.iban_accountnumber_wrong, str_part2));
            exiban.setSelection(8, 20);
        } else {
            computeCheckDigit(str_iban, str_checkdigit, checkdigitonly, ibanLength, tviban, context, exiban);
        }
    }

}
