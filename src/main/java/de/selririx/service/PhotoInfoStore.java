/*
 * Keeps PhotoInfo objects in a thread-safe in-memory map by string key, with only a no-argument
 * constructor.
 */
package de.selririx.service;

import de.selririx.model.PhotoInfo;

import java.util.concurrent.ConcurrentHashMap;

public class PhotoInfoStore extends ConcurrentHashMap<String, PhotoInfo> {

    public PhotoInfoStore() {
        super();
    }

}
