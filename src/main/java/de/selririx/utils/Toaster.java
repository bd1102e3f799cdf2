/*
 * Shows Android toasts from a string resource id or from text; each overload ends in showToast,
 * passing 0 for short and 1 for long, the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
 */
package de.selririx.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void show(Context context, int i){
        showToast(context, context.getString(i), 0);
    }

    public static void show(Context context, String s){
        showToast(context, s, 0);
    }

    public static void showLong(Context context, int i){
        showToast(context, context.getString(i), 1);
    }

    public static void showLong(Context context, String s){
        showToast(context, s, 1);
    }

    public static void showToast(Context context, CharSequence charsequence, int i){
        Toast.makeText(context, charsequence, i).show();
    }
}
