/*
 * Holds the application key as a public mutable static string.
 */
package com.taotao.tools.smartprojector.config;

public class AppKeyConfig {

    public static String appKey = "YOUR_APP_KEY";
}
