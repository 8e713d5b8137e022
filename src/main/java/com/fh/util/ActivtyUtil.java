/*
 * Shows the given text as a short toast, one new toast per call.
 */
package com.fh.util;

import android.content.Context;
import android.widget.Toast;

public class ActivtyUtil {

    public static void openToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
