package com.nortavex.coma.common;

import java.io.File;

public class Locations {
	private static File rootDir = null;
	
	public static final File getInstallRoot() {
		return Constants.getInstallRoot();
	}

	/**
	 * The path is cached after the first call, but existence is checked on every call, so a
	 * removed directory is recreated.
	 */
	public static final synchronized File getRootDir() {
		if (rootDir == null) {
			rootDir = new File(getSettingsDir(), Constants.DIR_ROOT);
		}
		
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		
		return rootDir;
	}
	
	/**
	 * Not cached. If this runs before setAppName, the last path segment becomes the literal text
	 * "null".
	 */
	public static synchronized File getSettingsDir() {
		File userHome = new File(System.getProperty("user.home"));
		File settingsDir;
		
		if (RuntimeUtils.isRunningWindows()) {
			settingsDir = new File(userHome, "Examplesoft\\" + Constants.getAppName());
		} else if (RuntimeUtils.isRunningMacOsX()) {
			settingsDir = new File(userHome, "Library/Application Support/Examplesoft/" + Constants.getAppName());
		} else {
			settingsDir = new File(userHome, ".Examplesoft/" + Constants.getAppName());
		}
		
		if (!settingsDir.exists()) {
			settingsDir.mkdirs();
		}
		
		return settingsDir;
	}
	
	public static File getRestartToken() {
		return new File(getRootDir(), Constants.UPDATE_RESTART_TOKEN);
	}
	
}
