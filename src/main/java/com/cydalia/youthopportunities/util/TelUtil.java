/*
 * Declares an empty utility class with no fields or methods.
 */
package com.cydalia.youthopportunities.util;

public class TelUtil {
}
