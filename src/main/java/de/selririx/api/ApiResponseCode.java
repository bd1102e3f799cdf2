/*
 * Numeric codes compared against a response's meta code. CODE_SUCCESS (1) marks success, and
 * CODE_UNAUTHORIZED makes the loader callbacks log the user out. The fields are static but not
 * final, so they can be reassigned.
 */
package de.selririx.api;

public class ApiResponseCode {
	public static int CODE_NONE = 0;
	/**
	 * Success is meta code 1, not HTTP 200; ObjectMappedApiResponse.isOk and
	 * BaseApiLoaderCallbacks both compare against this value.
	 */
	public static int CODE_SUCCESS = 1;
	/**
	 * This alias is copied once when the class loads, so reassigning CODE_SUCCESS later does not
	 * change it.
	 */
	public static int SUCCESS = CODE_SUCCESS;
	public static int CODE_UNAUTHORIZED = 401;
	public static int CODE_FORBIDDEN = 403;
	public static int CODE_SERVER_ERROR = 500;

    public static int CODE_40000 = 40000;
    public static int CODE_40001 = 40001;
    public static int CODE_40002 = 40002;
    public static int CODE_40003 = 40003;
    public static int CODE_40004 = 40004;
    public static int CODE_40005 = 40005;
    public static int CODE_40006 = 40006;
    public static int CODE_40007 = 40007;
    public static int CODE_40008 = 40008;
    public static int CODE_40009 = 40009;
    public static int CODE_40010 = 40010;
    public static int CODE_40011 = 40011;
    public static int CODE_40012 = 40012;
    public static int CODE_40013 = 40013;
    public static int CODE_40014 = 40014;
    public static int CODE_40015 = 40015;
    public static int CODE_40016 = 40016;
    public static int CODE_40017 = 40017;
    public static int CODE_40018 = 40018;
    public static int CODE_40019 = 40019;
    public static int CODE_40020 = 40020;
    public static int CODE_40021 = 40021;
    public static int CODE_40022 = 40022;
    public static int CODE_40023 = 40023;
    public static int CODE_40024 = 40024;
    public static int CODE_40025 = 40025;
    public static int CODE_40026 = 40026;
    public static int CODE_40027 = 40027;
    public static int CODE_40028 = 40028;
    public static int CODE_40029 = 40029;
    public static int CODE_40030 = 40030;

    public static int CODE_40031 = 40031;

    public static int CODE_40032 = 40032;
    public static int CODE_40033 = 40033;
    public static int CODE_40034 = 40034;
    /**
     * Copied from CODE_40029 once when the class loads.
     */
    public static int IDENTIFICATION_ALREADY_SET = CODE_40029;
}
