package com.valmelor.realsdk;

/**
 * 配置信息
 */
public class Platform {
    /**
     * 版本号
     */
    public static final String VERSION = "5.2.6";
}
