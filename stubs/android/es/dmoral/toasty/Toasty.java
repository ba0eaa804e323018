/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which is not served here: only the call the
 * app makes, showing a plain Toast with the message.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    /**
     * withIcon is ignored here, while Toasty adds its error icon when it is true.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
