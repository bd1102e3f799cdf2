/*
 * Holds one process-wide Context in a static field, which any code can read through getContext.
 */
package de.selririx;

import android.content.Context;

public class AppContext {
    
    private static Context context;

    
    public static Context getContext(){
        return context;
    }
    
    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
