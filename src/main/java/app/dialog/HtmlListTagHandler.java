/*
 * Adds list and code tags to Html.fromHtml. The ul, ol and dd tags push and pop entries on
 * listStack. A closing li gets either a bullet or a running number, indented 20 per open list.
 * Code text gets a monospace span. State lasts across calls: orderedIndex counts items in the
 * current ol and resets to 0 whenever any list tag opens or closes, so numbering restarts after a
 * nested list.
 */
package app.dialog;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public final class HtmlListTagHandler implements Html.TagHandler {
    public int orderedIndex;
    public final Vector listStack;

    public HtmlListTagHandler() {
        this.orderedIndex = 0;
        this.listStack = new Vector();
    }

    @Override
    public final void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        if (tag.equals("ul") || tag.equals("ol") || tag.equals("dd")) {
            if (opening) {
                this.listStack.add(tag);
            } else {
                // The innermost open list of that kind is the one that closes.
                int index = this.listStack.lastIndexOf(tag);
                if (index >= 0) this.listStack.remove(index);
            }

            // The reset runs on both opening and closing tags. Items of an ol that follow a nested
            // list therefore count from 1 again.
            this.orderedIndex = 0;
        } else if (tag.equals("li") && !opening) {
            // An li closing when the text holds at most one character gets no bullet or number.
            if (editable.length() > 1) {
                if (((String) this.listStack.lastElement()).equals("ul")) {
                    editable.append("\n");

                    final String[] oldLines = editable.toString().split("\n");
                    // After the newline is appended, split drops the trailing empty piece, so the
                    // last element is this item's line. For example, "A\nB" becomes "A\nB\n" of
                    // length 4, and start = 4 - 1 - 1 = 2, the index of "B".
                    final int start = editable.length() - oldLines[oldLines.length - 1].length() - 1;
                    // The gap grows with nesting depth: 20 inside one list, 40 inside two. Open dd
                    // entries count toward that depth too.
                    editable.setSpan(new BulletSpan(this.listStack.size() * 20), start, editable.length(), 0);
                } else if (((String) this.listStack.lastElement()).equals("ol")) {
                    this.orderedIndex++;
                    editable.append("\n");

                    final String[] oldLines = editable.toString().split("\n");
                    final int start = editable.length() - oldLines[oldLines.length - 1].length() - 1;
                    // The number is inserted at the line start, so the third item reads "3. "
                    // followed by its text.
                    editable.insert(start, this.orderedIndex + ". ");
                    editable.setSpan(new LeadingMarginSpan.Standard(this.listStack.size() * 20), start, editable.length(), 0);
                }
            }
        } else if (tag.equalsIgnoreCase("code")) {
            if (opening) {
                // This zero-length marker grows as the code
                // text is appended, and the closing tag finds it by its flags.
                editable.setSpan(new TypefaceSpan("monospace"), editable.length(), editable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // The span set by the opening tag is the last one still carrying SPAN_INCLUSIVE_EXCLUSIVE.
                Object[] spans = editable.getSpans(0, editable.length(), TypefaceSpan.class);
                Object lastSpan = null;
                // The scan runs from the end of the returned array and stops at the first span
                // still carrying the marker flags.
                for (int i = spans.length; i > 0; --i) {
                    if (editable.getSpanFlags(spans[i - 1]) == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) {
                        lastSpan = spans[i - 1];
                        break;
                    }
                }
                int start = editable.getSpanStart(lastSpan);
                // A new monospace span covers the text from the marker's start to the current end;
                // the marker span itself is left in place.
                editable.setSpan(new TypefaceSpan("monospace"), start, editable.length(), 0);
            }
        }

    }

}
