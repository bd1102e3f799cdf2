/*
 * Holds one string key and its string value, both null until they are set.
 */
package de.selririx.model;

public class ParamsInfo {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
