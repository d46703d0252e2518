package com.alletec.nvautoangola;

/**
 * Constant class to use globally on the app
 *
 */
public class Constant {
	
    /**
     * Constant to track debug */
	public static boolean DEBUG = false;
}
