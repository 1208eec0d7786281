package com.nortavex.coma.launcher;

import java.io.File;

/**
 * This interface is used by the {@link FileWalker} class to handle files.
 * Implementations of this interface can plug in the file walker to walk over
 * file types.  The walker will call the {@link FileVisitor#visit(File)}
 * method for every directory and file at or below the entry point.
 */
public interface FileVisitor {

	/**
	 * Visits the provided file.  Directories are visited before their
	 * children.
	 *
	 * @param file the file that is being visited.
	 */
	public void visit(File file);
}
