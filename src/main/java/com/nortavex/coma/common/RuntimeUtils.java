package com.nortavex.coma.common;

public class RuntimeUtils {
	
	/**
	 * Reads the os.name system property on every call, so a changed property takes effect at once.
	 */
	public static boolean isRunningWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}
	
	public static boolean isRunningMacOsX() {
		return System.getProperty("os.name").startsWith("Mac OS X");
	}
	
}
