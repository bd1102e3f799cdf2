/*
 * Keeps PostInfo objects in a thread-safe in-memory map by string key, shared app-wide as a system
 * service and handed to the PostInfo instantiator in CustomObjectMapper.
 */
package de.selririx.service;

import android.content.Context;

import de.selririx.model.PostInfo;

import java.util.concurrent.ConcurrentHashMap;

public class FeedStore extends ConcurrentHashMap<String, PostInfo> {

    public FeedStore() {
        super();
    }

    /**
     * Checks the given context and then its application context, and throws IllegalStateException
     * when neither provides the store.
     */
    public static FeedStore getInstance(Context context) {
        FeedStore store = (FeedStore) context.getSystemService("de.selririx.service.feedstore");
        if (store == null)
            store = (FeedStore) context.getApplicationContext().getSystemService("de.selririx.service.feedstore");
        if (store == null) {
            throw new IllegalStateException("FeedStore not available");
        }
        return store;
    }
}
