// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here).
// There is no config server, so every key reads as unset, "", as the real one does before a fetch.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
