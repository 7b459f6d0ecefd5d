/*
 * Changes the helper's text zoom through setTextZoom according to mode: 0 and other values add 5,
 * 1 and 3 subtract 5, and 2 resets to defaultZoom.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

public final class ZoomButtonListener implements View.OnClickListener {
    public final int mode;
    public final WebDialogHelper helper;
    public final Context context;

    public ZoomButtonListener(WebDialogHelper helper, Context context, int mode) {
        super();
        this.mode=mode;
        this.helper = helper;
        this.context = context;
    }

   @Override
   public final void onClick(View view) {
       switch(mode) {
           case 0:
               {
                   // 300 still passes, so the highest reachable zoom is 305; at 305 a click
                   // changes nothing.
                   if (helper.textZoom <= 300) {
                       int zm = helper.textZoom + 5;
                       helper.setTextZoom(context, zm);
                   }
                   break;
               }
           case 1:
               {
                   // 40 still steps down to 35, after which further clicks return early; the range
                   // thus ends at 35, matching the pinch limits.
                   if (helper.textZoom<40) return;
                   int zm = helper.textZoom - 5;
                   helper.setTextZoom(context, zm);
                   break;
               }
           case 2:
               {
                   int zm = helper.defaultZoom;
                   helper.setTextZoom(context, zm);
                   break;
               }
           case 3:
               {
                   if (helper.textZoom<40) return;
                   int zm = helper.textZoom - 5;
                   helper.setTextZoom(context, zm);
                   break;
               }
           default:
               {
                   if (helper.textZoom <= 300) {
                       int zm = helper.textZoom + 5;
                       helper.setTextZoom(context, zm);
                   }
               }
       }

    }
}
