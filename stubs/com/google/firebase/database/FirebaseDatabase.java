/*
 * Stand-in for the Firebase Realtime Database client, which is not served here: an in-memory
 * database of this process, with no server behind it. Only the members the app and its tests call.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // Nodes by their slash-joined path from the root ("" is the root).
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        deliver(path, listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    synchronized void setValue(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            for (ValueEventListener listener : list) {
                deliver(path, listener);
            }
        }
    }

    /** Like the real client, callbacks come later on the main thread, never inside the call. */
    private void deliver(String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), values.get(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
