package com.valroro.ninjashuriken;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named string values kept in SharedPreferences, so they last across launches.
 */
public class SFun {

    private final SharedPreferences prefs;

    public SFun(Context context) {
        prefs = context.getSharedPreferences("sfun", Context.MODE_PRIVATE);
    }

    // Returns "" when nothing is saved under the name.
    public String getVar(String name) {
        return prefs.getString(name, "");
    }

    public void setVar(String name, String value) {
        prefs.edit().putString(name, value).apply();
    }
}
