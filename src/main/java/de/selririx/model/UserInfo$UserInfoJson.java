package de.selririx.model;

/**
 * Declares no members; the Serializer and Deserializer carry the JSON logic.
 */
public class UserInfo$UserInfoJson {


}
