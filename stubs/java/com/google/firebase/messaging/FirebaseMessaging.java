// Stand-in for Firebase Cloud Messaging (a push service, not served here): only the members the
// app calls. It keeps the topics subscribed; no message ever arrives.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final Set<String> topics = new LinkedHashSet<>();

    /**
     * Firebase's subscribeToTopic returns a Task; this one returns void.
     */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
