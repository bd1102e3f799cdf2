/*
 * Reads push on/off switches from Preferences under a key that each subclass supplies through
 * getSettingKey. Writes go through the static setPushSwitcher, which uses the enum key directly,
 * so changing a switch needs no subclass instance.
 */
package de.selririx.pushsetting;

import android.content.Context;

import de.selririx.prefs.Preferences;

/**
 *
 * push设置抽象类。
 */

public abstract  class PushSetting {
    private Preferences preferences;

    public PushSetting(Context context){
        preferences = Preferences.get(context);
    }

    private String getKey(){
        return  this.getSettingKey();
    }

    /**
     * Defaults to true, so a switch that was never saved counts as on.
     */
    public boolean getPushSwitcher(){
        return  preferences.getBoolean(getKey(),true);
    }

    /**
     * A null context silently skips the write.
     */
    public static void setPushSwitcher(Context context, PushSettingType settingType,boolean isSwitcher){

        if(context!=null){
            Preferences preferences = Preferences.get(context);
            preferences.saveBoolean(settingType.getValue(),isSwitcher);
        }
    }

    abstract protected String getSettingKey();
}
