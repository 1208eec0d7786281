package com.nortavex.coma.launcher;

import com.nortavex.coma.common.StringObfuscation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;

/**
 * This visitor computes the asset names for all additional asset files that
 * will be used by the current launcher.
 */
final class AssetNameCollector implements FileVisitor {

  /*
   * Private Class Members
   */

  private HashSet names;
  
  /**
   * Creates a new asset name collector with the provided launcher and hash.
   *
   * @param runner the launcher this collector is a part of.
   * @param names the hash set to collect names in.
   */
  AssetNameCollector(AppLauncher runner, HashSet names) { 
    this.names = names;
  }

  //
  // Collector Operations
  //

  /**
   * Collects the asset name of any asset file that is found.
   */
  @Override
  public final void visit(File file) {
    try {
      String name = file.getName();
      // Only regular files ending in ".jpg" count; the extension is stripped before the name is
      // decoded.
      if (file.isFile()) {
        if (name.endsWith(".jpg")) {
          name = name.substring(0, name.lastIndexOf('.'));
          name = StringObfuscation.decode(name);
          // The decoded names are compared with plain file names in ClassPathCollector, which
          // keeps matching files off the URL path.
          this.names.add(name);
        }
      }
    } catch (UnsupportedEncodingException e) {
      // A name that cannot be decoded is skipped, and the walk goes on.
      e.printStackTrace();
    }
  }
}
