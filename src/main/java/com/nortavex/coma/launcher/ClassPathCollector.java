package com.nortavex.coma.launcher;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.List;

/**
 * This visitor generates a list of urls of all files and directories of
 * the current installation whose names are not among the collected asset
 * names.
 */
final class ClassPathCollector implements FileVisitor {

	/*
	 * Private Class Members
	 */

	private AppLauncher runner;
	private HashSet names;
	private List urls;

	/**
	 * Creates a new class loader collector with the provided launcher,
	 * names and urls list.
	 *
	 * @param runner the launcher for the application this is collecting
	 * class path items.
	 * @param names the list of items that shouldn't be used because they're
	 * actually assets being used.
	 * @param urls the list of urls that are being populated.
	 */
	ClassPathCollector(AppLauncher runner, HashSet names, List urls) {
		this.runner = runner;
		this.names = names;
		this.urls = urls;
	}

	/**
	 * Called with a new file to be processed.
	 *
	 * @param file the file that has been encountered.
	 */
	@Override
	public final void visit(File file) {

		/*
		 * Add the file to the list of files that we'll load, unless its name
		 * is one of the collected asset names.
		 */

		String name = file.getName();
		// Only the bare name is compared, not the path, so a matching name in any subdirectory is
		// excluded as well.
		if (!this.names.contains(name)) {
			try {
				this.urls.add(file.toURI().toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		/*
		 * If we're in development mode then write which file we're handling.
		 */

		if (this.runner.developmentMode) {
			// Every visited entry is logged, including excluded ones and directories.
			System.out.println("Processing asset: " + file.getAbsolutePath());
		}
	}
}
