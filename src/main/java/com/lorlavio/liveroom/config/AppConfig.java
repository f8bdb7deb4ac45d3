/*
 * Holds the environment name, the domain, the three HTTPS hosts built from it, and the SDK
 * version. The hosts are concatenated once, when the class is initialised, so reassigning DOMAIN
 * later leaves them unchanged.
 */
package com.lorlavio.liveroom.config;

public class AppConfig {
    public static String ENV = "prod";

    public static String DOMAIN = "edu-platform.example";
    public static String API_HOST = "https://classroom." + DOMAIN;
    public static String DATA_HOST = "https://datatransfer." + DOMAIN;
    public static String GATEWAY_HOST = "https://classroom-gateway." + DOMAIN;

    public static final String SDK_VERSION = "1.8.55";
}
