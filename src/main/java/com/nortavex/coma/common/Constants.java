package com.nortavex.coma.common;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Constants {
	public static final int PRELUDE;
	public static final byte[] MASK = createMask();
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	public static final String DIR_ROOT = "runtime";
	public static final String CONFIGURATION_FILE = "configuration.xml.gz";

	public static final String UPDATE_COMPLETE_TOKEN = "UPDATE_SUCCESSFUL";
	public static final String UPDATE_RESTART_TOKEN = "UPDATE_RESTART";
	public static final String REVISION_USED_TOKEN = "REVISION_USED";
	
	public static final String CMD_SWITCH_DEVELOPMENT = "DEVELOPMENT";
	
	private static String appName = null;
	private static File installRoot = null;
	
	static {
		TimeZone tz = TimeZone.getTimeZone("Europe/Berlin");
		GregorianCalendar calendar = new GregorianCalendar(tz);
		// Calendar months are zero-based, so 04 is May. MILLISECOND is never set and keeps the
		// value from the current clock.
		calendar.set(2010, 04, 20, 20, 41, 34);
		
		long millis = calendar.getTimeInMillis(); 
		// Dividing by 100000000 keeps only whole units of 10^8 ms, so a value near 1.27e12 ms
		// becomes about 12,700, well inside int range.
		PRELUDE = (int)(millis / 100000000);
	}
	
	public static synchronized String getAppName() {
		return appName;
	}
	
	public static synchronized File getInstallRoot() {
		return installRoot;
	}
	
	public static synchronized void setAppName(String appName) {
		// Set-once rule, checked only when assertions are enabled; otherwise a later call
		// overwrites the value.
		assert(Constants.appName == null);
		Constants.appName = appName;
	}
	
	public static synchronized void setInstallRoot(File installRoot) {
		assert(Constants.installRoot == null);
		Constants.installRoot = installRoot;
	}
	
	/**
	 * Returns null only if UTF-8 is unsupported, which the Java platform rules out.
	 */
	private static final byte[] createMask() {
		try {
			return "Cool developers do not steal software. We're a small company and really depend on license revenue. ".getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
