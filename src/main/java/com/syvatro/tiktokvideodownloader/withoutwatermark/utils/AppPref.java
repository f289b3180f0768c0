/*
 * Reads and writes boolean flags in the app-private preferences file "MyPrefs"; a key that was
 * never saved reads as false.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    Context context;
    public AppPref(Context context){
        this.context=context;
    }

    public boolean getFromSP(String key){
        SharedPreferences sp = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
       return sp.getBoolean(key,false);
    }

    public void saveInSp(String key,boolean value){
        SharedPreferences sharedPref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously and blocks the caller until the flag is stored, so a read
        // straight after sees the new value.
        editor.commit();
    }
}
