/*
 * Small working replacement for Firebase's FirebaseApp (not served by any registry here): an app
 * under a name, the default one under "[DEFAULT]", with its data-collection default.
 */
package com.google.firebase;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private final String name;
    private final boolean dataCollectionDefaultEnabled;

    /**
     * Real FirebaseApp has no public constructor; apps come from initializeApp.
     */
    public FirebaseApp(String name, boolean dataCollectionDefaultEnabled) {
        this.name = name;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean isDefaultApp() {
        return DEFAULT_APP_NAME.equals(name);
    }

    public boolean isDataCollectionDefaultEnabled() {
        return dataCollectionDefaultEnabled;
    }
}
