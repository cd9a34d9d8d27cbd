// A plain stand-in for the Firebase messaging library, which is not served here: a message holding
// the data map given to its constructor, with only getData(), the member the app calls.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
