/*
 * Supplies two strings: a URL to load from and a cache file name.
 */
package de.selririx.listener;

public interface LoadDailySpankCardInterface {

    /**
     * 获取每日一打接口
     */
    public String getDailySpankUrl();

    /**
     * 获取缓存文件名称
     */
    public String getDailySpankCacheFilename();
}
