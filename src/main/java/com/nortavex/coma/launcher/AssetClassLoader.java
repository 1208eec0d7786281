package com.nortavex.coma.launcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * This class loads classes and resources from the masked jar assets (files
 * ending in ".jpg") found in a directory of the running application. All
 * entries are read into memory when the loader is created.
 */
public final class AssetClassLoader extends ClassLoader {

  //
  // Private Class Members
  //

  private final File directory;
  /**
   * Keys are class names in dotted form without ".class" (for example "a/b/C.class" becomes
   * "a.b.C"), or raw entry paths for other resources. Values are the entry bytes.
   */
  private final Map entries;
  private final boolean verbose;

  /**
   * Creates a new class loader that will load assets from the assets
   * directory off the parent.
   *
   * @param parent the parent class loader.
   * @param directory the directory holding the asset files.
   * @param verbose true if verbose messages should be put out, false
   * otherwise.
   */
  public AssetClassLoader(ClassLoader parent, File directory, 
   boolean verbose) {
    super(parent);
    this.directory = directory;

    /*
     * Initialize then read entries from jar images now.
     */

    this.entries = new HashMap();
    this.verbose = verbose;

    /*
     * Load all the entries of the asset files found in the directory.
     */

    loadEntries();
  }

  /**
   * Loads all of the entries found in the current root.
   */
  private void loadEntries() {
    // The directory must exist and be listable; only its top level is scanned.
    File[] files = directory.listFiles();
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file.getName().endsWith(".jpg")) {
        JarInputStream input = null;
        try {
          if (verbose) {
            System.out
             .println("-- CCL processing file: " + file.getName());
          }
          input = new JarInputStream(new BufferedInputStream
           (new MaskedInputStream(file)));
          JarEntry e;
          byte[] buffer = new byte[1024];
          while ((e = input.getNextJarEntry()) != null) {
            if (!e.isDirectory()) {
              ByteArrayOutputStream bytes = new ByteArrayOutputStream();
              int c;
              // JarInputStream returns -1 at the end of the current entry, which ends the copy for
              // that entry.
              while ((c = input.read(buffer, 0, buffer.length)) > 0) {
                bytes.write(buffer, 0, c);
              }
              byte[] data = bytes.toByteArray();
              String name = e.getName();
              // Manifest and signature entries are never stored.
              if (!name.startsWith("META-INF")) {
                if (name.endsWith(".class")) {
                  name = name.substring(0, name.lastIndexOf('.'));
                  name = name.replace('/', '.');
                  name = name.replace('\\', '.');
                }
                // An entry name seen in an earlier file is replaced by the later one, in listFiles
                // order.
                this.entries.put(name, data);
                if (verbose) {
                  System.out.println("-- CCL loaded class: " + name);
                }
              }
            }
          }
        } catch (IOException error) {
          // A damaged file is reported and skipped. Entries read from it before the error stay in
          // the map.
          error.printStackTrace();
        } finally {
          try {
            if (input != null) {
              input.close();
            }
          } catch (IOException error) {
            System.err.println(error);
          }
        }
      }
    }
  }

  //
  // Class Loader API Methods
  //

  /**
   * @see java.lang.ClassLoader#findClass(java.lang.String)
   */
  @Override
  protected final Class findClass(String name) throws ClassNotFoundException {
    // By standard delegation this runs only after the parent loaders fail, so classes on the URL
    // path win over asset classes of the same name.
    if (entries.containsKey(name)) {
      byte[] data = (byte[])entries.get(name);
      return defineClass(name, data, 0, data.length);
    } else {
      throw new ClassNotFoundException();
    }
  }

  /**
   * @see java.lang.ClassLoader#getResourceAsStream(java.lang.String)
   */
  @Override
  public final InputStream getResourceAsStream(String name) {
    // Resource names are matched exactly as stored, with slashes, since only class names were
    // converted.
    if (entries.containsKey(name)) {
      return new ByteArrayInputStream((byte[])entries.get(name));
    } else {
      return super.getParent().getResourceAsStream(name);
    }
  }
}
