package com.nortavex.coma.common.rev;

import com.nortavex.coma.common.Constants;
import com.nortavex.coma.common.Locations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RevisionManager {
	
	private static File originalRoot = null;
	private static RevisionManager instance = null;
	
	public static synchronized void setOriginalRoot(File originalRoot) {
		// Searches downward for a directory named DIR_ROOT. new File(".") is relative and has no
		// parent, so the fallback searches the working directory.
		File result = findDirectoryByName(Constants.DIR_ROOT, originalRoot);
		if (result == null) {
			File root = new File(".");
			if (root.getParentFile() != null) {
				root = root.getParentFile();
			}
			result = findDirectoryByName(Constants.DIR_ROOT, root);
		}
		RevisionManager.originalRoot = result;
	}
	
	public static synchronized RevisionManager instance() {
		if (instance == null) {
			instance = new RevisionManager();
		}
		return instance;
	}
	
	private List revisions;
	
	/**
	 * Scans the root directory right away. instance() shares a single object.
	 */
	public RevisionManager() {
		refresh();
	}
	
	public synchronized void refresh() {
		// Replaces the list on every call. It is sorted ascending by version, so the last element
		// is always the latest.
		revisions = new ArrayList();
		for (File f : Locations.getRootDir().listFiles()) {
			Revision revision = Revision.create(f);
			if (revision != null) {
				revisions.add(revision);
			}
		}
		Collections.sort(revisions);
	}
	
	public void updateOnStartup() throws IOException {
		File root = Locations.getRootDir();
		
		// get rid of old structure
		String[] oldNames = new String[] {
			"current",
			"previous",
			"update"
		};
		for (String oldName : oldNames) {
			File oldDir = new File(root, oldName);
			if (oldDir.exists()) {
				deleteRecursively(oldDir);
			}
		}
		
		// Order matters: incomplete copies go first so getLatest cannot pick a half-copied
		// revision.
		cleanupIncomplete();
		Revision latest = getLatest();
		// Copies only when no revision exists or the bundled original is strictly newer; an equal
		// version keeps the existing copy.
		if (latest == null || getOriginal().isGreaterThan(latest)) {
			copyOriginalRevision();
			refresh();
		}
		
		// delete all but the latest revision
		int last = revisions.size() - 1;
		// Only the highest version survives; every earlier directory is deleted before the
		// survivor is marked installed.
		for (int i = 0; i < last; i++) {
			deleteRecursively(((Revision)revisions.get(i)).getDirectory());
		}
		
		((Revision)revisions.get(last)).install();
		refresh();
	}
	
	private void copyOriginalRevision() throws IOException {
		File sourceDir = getOriginal().getDirectory();
		File targetDir = new File(Locations.getRootDir(), sourceDir.getName());
		// The completion token is written only after a fully successful copy. An interrupted copy
		// lacks it and is removed by cleanupIncomplete on the next start.
		if (copyRecursively(sourceDir, targetDir)) {
			File completeIndicator = new File(targetDir, Constants.UPDATE_COMPLETE_TOKEN);
			completeIndicator.createNewFile();
		} else {
			deleteRecursively(targetDir);
		}
	}

	public void cleanupIncomplete() {
		for (Object o : revisions) {
			Revision revision = (Revision)o;
			if (!revision.isComplete()) {
				deleteRecursively(revision.getDirectory());
			}
		}
		// Rebuilds the list because directories were deleted while iterating.
		refresh();
	}
	
	public synchronized Revision getLatest() {
		if (revisions.size() > 0) {
			return (Revision)revisions.get(revisions.size() - 1);
		} else {
			return null;
		}
	}
	
	/**
	 * Highest version carrying the used marker, which can differ from getLatest if the latest was
	 * never installed.
	 */
	public synchronized Revision getCurrent() {
		Revision result = null;
		for (Object o : revisions) {
			Revision revision = (Revision)o;
			if (revision.isInstalled()) {
				if (result == null || revision.compareTo(result) > 0) {
					result = revision;
				}
			}
		}
		return result;
	}

	/**
	 * Rescans originalRoot on every call. Only a strictly greater version replaces the current
	 * pick, so on ties the first in listFiles order wins.
	 */
	public Revision getOriginal() {
		Revision result = null;
		for (File f : originalRoot.listFiles()) {
			Revision revision = Revision.create(f);
			if (revision != null) {
				if (result == null) {
					result = revision;
				} else {
					if (revision.isGreaterThan(result)) {
						result = revision;
					}
				}
			}
		}
		return result;
	}

	public List getAll() {
		return Collections.unmodifiableList(revisions);
	}
	
	/**
	 * Depth-first in listFiles order. The starting directory itself counts as a match.
	 */
	private static final File findDirectoryByName(String name, File dir) {
		if (dir.getName().equals(name)) {
			return dir;
		} else {
			if (dir.isDirectory()) {
				for (File child : dir.listFiles()) {
					File result = findDirectoryByName(name, child); 
					if (result != null) {
						return result;
					}
				}
				
				return null;
			} else {
				return null;
			}
		}
	}

	/**
	 * A missing file counts as deleted. Deletion carries on after failures, and the result is true
	 * only if everything went.
	 */
	public static boolean deleteRecursively(File file) {
		if (!file.exists()) return true;

		boolean deleted = true;
		
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleted &= deleteRecursively(child);
			}
		}
		
		deleted &= file.delete();
		
		return deleted;
	}
	
	/**
	 * One failed file sets the result to false, but copying continues with the rest.
	 */
	public static boolean copyRecursively(File source, File target) {
		boolean success = true;
		
		if (source.isDirectory()) {
			target.mkdirs();
			for (File child : source.listFiles()) {
				success &= copyRecursively(child, new File(target, child.getName()));
			}
		} else {
			try (InputStream in = new FileInputStream(source);
					OutputStream out = new FileOutputStream(target)) {
				
				// The FileOutputStream above has already created the file, so this call has no
				// effect.
				target.createNewFile();
				
				int read = 0;
				int BUFFER_SIZE = 8192;
				byte[] buffer = new byte[BUFFER_SIZE];
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.flush();
			} catch (Exception e) {
				success = false;
			}
		}
		
		return success;
	}
	
	
}
