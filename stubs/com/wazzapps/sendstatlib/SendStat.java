// Stand-in for the SendStat stats and popup library: with no server there is no popup content,
// so showAD shows nothing.
package com.wazzapps.sendstatlib;

import android.app.Activity;

public class SendStat {
    public SendStat(Activity activity) {
    }

    public void setLayout(int layoutId) {
    }

    public void requestData() {
    }

    public void showAD(int delay) {
    }
}
