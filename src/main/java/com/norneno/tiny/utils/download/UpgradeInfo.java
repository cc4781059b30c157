/*
 * Holds an app upgrade record and converts it to ContentValues, mapping pid, versionName,
 * versionCode, pkgName and update to column keys prefixed "p_". The name field is not included.
 */
package com.norneno.tiny.utils.download;

import android.content.ContentValues;

public class UpgradeInfo {
    public String pid;
    public int versionCode;
    public String versionName;
    public String pkgName;
    public String name;
    public int update;


    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("p_id", pid);
        values.put("p_new_version_name", versionName);
        values.put("p_new_version_code", versionCode);
        values.put("p_package_name", pkgName);
        values.put("p_update_ingore",  update);

        return values;
    }
}
