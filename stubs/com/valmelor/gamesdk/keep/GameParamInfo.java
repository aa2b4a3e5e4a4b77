package com.valmelor.gamesdk.keep;

/**
 * Stand-in for the older host's game settings: what a game may hand to init (blanks are filled
 * from its manifest).
 */
public class GameParamInfo {
    private String appId;
    private String appKey;
    private String gameName;
    private String channelId;
    private XKOrientation orientation;
    private boolean enableUserChange;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOrientation(XKOrientation orientation) {
        this.orientation = orientation;
    }

    public boolean isEnableUserChange() {
        return enableUserChange;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    @Override
    public String toString() {
        return "GameParamInfo{appId=" + appId + ", gameName=" + gameName + ", channelId=" + channelId
                + ", orientation=" + orientation + ", enableUserChange=" + enableUserChange + "}";
    }
}
