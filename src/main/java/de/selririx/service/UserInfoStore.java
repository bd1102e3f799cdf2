/*
 * A ConcurrentHashMap from String keys to UserInfo values that adds no members of its own.
 */
package de.selririx.service;

import de.selririx.model.UserInfo;

import java.util.concurrent.ConcurrentHashMap;

public class UserInfoStore extends ConcurrentHashMap<String, UserInfo> {
}
