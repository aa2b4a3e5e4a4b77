/*
 * Holds the base address of the older SDK's endpoints as a public, assignable static field.
 */
package com.valmelor.realsdk.api;

/**
 * The older SDK's server. Requests sent through ApiFactory's client go to the sdk.server setting
 * when it is set (ServerUrl.of, applied as each request is sent).
 */
public class AccountService {
    public static String baseUrl = "https://api.gamesdk.example";
}
