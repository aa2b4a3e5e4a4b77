package com.valmelor.gamesdk.keep;

/**
 * Stand-in for the older host's extra pay data, which a game passes as JSON in PaymentInfo.
 */
public class ExtraData {
    public String serverName;
    public String extraData;
}
