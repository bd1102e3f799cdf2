/*
 * Provides a thread-safe map from string keys to TagInfo, looked up by a custom service name
 * through getSystemService.
 */
package de.selririx.service;

import android.content.Context;

import de.selririx.model.TagInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map of tags, obtained as a system service from the context.
 */
public class TagStore extends ConcurrentHashMap<String, TagInfo> {
    public static TagStore fromContext(Context context) {
        TagStore service = (TagStore) context
                .getSystemService("de.selririx.service.TagStore");
        // Falls back to the application context, and throws when neither context returns the
        // store, so the method never returns null.
        if (service == null) {
            service = (TagStore) context.getApplicationContext()
                    .getSystemService("de.selririx.service.TagStore");
        }
        if (service == null) {
            throw new IllegalStateException("TagStore not available");
        }
        return  service;
    }
}
