/*
 * Mutable pair of an int key and a setting name, set by the constructor and changed through
 * setters, with no checks on either value.
 */
package com.Dravoria.ForestCars.CustomAdapter;

public class RowItemSetting {
    private int Primary;
    private String SettingName;

    public RowItemSetting(int Primary, String SettingName) {
        this.Primary = Primary;
        this.SettingName = SettingName;
    }

    public int getPrimary() {
        return Primary;
    }

    public void setPrimary(int Primary) {
        this.Primary = Primary;
    }

    public String getSettingName() {
        return SettingName;
    }

    public void setSettingName(String SettingName) {
        this.SettingName = SettingName;
    }
}
