package com.nortavex.coma.launcher;

import java.io.File;

/**
 * This utility walks all the files for a directory tree and calls
 * an appropriate "visitor" method.
 */
public final class FileWalker {

	/**
	 * This method walks a directory hierarchy and calls the provided visitor.
	 *
	 * @param file the file that is being visited (may be a directory)
	 * @param visitor the visitor object that handles the visit.
	 */
	public static void walk(File file, FileVisitor visitor) {

		/*
		 * Visit the file itself, whether it is a directory or not.
		 */

		visitor.visit(file);

		/*
		 * Handle the children.
		 */

		if (file.isDirectory()) {
			// The walk is pre-order: each directory is visited before its children, and siblings
			// come in listFiles order.
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				walk(children[i], visitor);
			}
		}
	}
}
