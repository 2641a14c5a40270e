/*
 * Small working replacement for Firebase's DataCollectionDefaultChange event payload (not served
 * by any registry here).
 */
package com.google.firebase;

public class DataCollectionDefaultChange {

    public final boolean enabled;

    public DataCollectionDefaultChange(boolean enabled) {
        this.enabled = enabled;
    }
}
