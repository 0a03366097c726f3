/*
 * Holds two app-wide integer mode values, 2 and 3, as static fields.
 */
package com.peltelix.hmessenger.app;

/**
 * 全局常量
 */

public class AppConstants {

    public static int MODE_TWO = 2;

    public static int MODE_THREE = 3;

}
