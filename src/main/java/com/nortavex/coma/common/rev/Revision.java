package com.nortavex.coma.common.rev;

import com.nortavex.coma.common.Constants;

import java.io.File;
import java.io.IOException;

public class Revision implements Comparable {
	
	/**
	 * Valid only for a directory whose name parses as a Version and that holds the configuration
	 * file; otherwise null.
	 */
	public static Revision create(File dir) {
		if (!dir.isDirectory()) {
			return null;
		}
		
		Version v = Version.parse(dir.getName());
		File configFile = new File(dir, Constants.CONFIGURATION_FILE);
		
		if (v == null || !configFile.exists()) {
			return null;
		}
		
		return new Revision(dir, v);
	}
	
	private final Version version;
	private final File directory;
	
	private Revision(File directory, Version version) {
		this.directory = directory;
		this.version = version;
	}
	
	public Version getVersion() {
		return version;
	}
	
	public File getDirectory() {
		return directory;
	}
	
	/**
	 * Requires both files, since the configuration file checked at creation may have disappeared
	 * since.
	 */
	public boolean isComplete() {
		File complete = new File(directory, Constants.UPDATE_COMPLETE_TOKEN);
		File configFile = new File(directory, Constants.CONFIGURATION_FILE);
		
		if (complete.exists() && configFile.exists()) {
			return true;
		}
		
		return false;
	}
	
	public boolean isInstalled() {
		File marker = getUsedMarkerFile();
		return marker.exists();
	}
	
	/**
	 * Idempotent. The marker is only ever created here, never removed.
	 */
	public void install() throws IOException {
		File marker = getUsedMarkerFile();
		if (!marker.exists()) {
			marker.createNewFile();
		}
	}
	
	public boolean isGreaterThan(Revision o) {
		return version.isGreaterThan(o.getVersion());
	}
	
	private File getUsedMarkerFile() {
		return new File(directory, Constants.REVISION_USED_TOKEN);
	}
	
	/**
	 * Uses only the version. This stays consistent with equals, which needs equal versions plus
	 * equal directories.
	 */
	public int hashCode() {
		return version.hashCode();
	}

	public boolean equals(Object o) {
		if (o instanceof Revision) {
			Revision other = (Revision)o;
			return version.equals(other.version) && directory.equals(other.directory); 
		} else {
			return false;
		}
	}

	public String toString() {
		return version.toString();
	}
	
	public int compareTo(Object o) {
		return compareTo((Revision)o);
	}

	/**
	 * Orders by version alone, so two revisions in different directories with the same version
	 * compare as 0 but are not equal.
	 */
	public int compareTo(Revision o) {
		return version.compareTo(o.version);
	}
	
}
