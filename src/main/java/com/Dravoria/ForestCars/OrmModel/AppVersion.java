/*
 * Sugar ORM record storing a database version and an app version as Doubles; each new instance
 * starts at 1.0 and 1.1, which the setters can replace.
 */
package com.Dravoria.ForestCars.OrmModel;

import com.orm.SugarRecord;

public class AppVersion extends SugarRecord<AppVersion> {

    Double dbVersion;
    Double appVersion;

    public AppVersion() {
        this.dbVersion = 1.0;
        this.appVersion = 1.1;
    }

    public Double getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(Double dbVersion) {
        this.dbVersion = dbVersion;
    }

    public Double getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Double appVersion) {
        this.appVersion = appVersion;
    }
}
