/*
 * Holds three URL strings as public static fields; because they are not final, any caller can
 * reassign them.
 */
package com.cydalia.youthopportunities.util;

public class WebUtil {

    public static String ETL_URL = "http://partner-one.example/";
    public static String ICTD_URL = "http://partner-two.example/";
    public static String POST_OPP_URL = "https://www.opportunity-portal.example/about/faqs";
}
