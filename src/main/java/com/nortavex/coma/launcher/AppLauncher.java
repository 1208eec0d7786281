package com.nortavex.coma.launcher;

import com.nortavex.coma.common.Constants;
import com.nortavex.coma.common.Recipe;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * This launcher is responsible for hooking up local assets of the provided
 * installation in a custom class loader and then launching the entry point.
 */
public final class AppLauncher {

  /**
   * Creates a new application launcher over the provided base directory and
   * the provided arguments.
   *
   * @param baseDir the base directory for the current installation.
   * @param args the arguments for the current executing instance.
   */
  public AppLauncher(File baseDir, String[] args) {
    this.baseDir = baseDir;
    this.args = args;
    this.developmentMode = false;
    // args must be non-null. Any argument exactly equal to "DEVELOPMENT" turns on verbose output
    // here and in both loaders.
    for (String arg: args) {
      if (arg.equals(Constants.CMD_SWITCH_DEVELOPMENT)) {
        this.developmentMode = true;
        break;
      }
    }
    if (this.developmentMode) {
      System.out.println("Running from base directory: " + baseDir
       .getAbsolutePath());
    }
  }


  private final File baseDir;
  private final String[] args;
  boolean developmentMode;

  /**
   * Launches the application for the current directory.
   *
   * @throws IOException if the application configuration can't be read.
   * @throws ClassNotFoundException if any required class can't be found.
   * @throws IllegalAccessException if the entry point class can't be used
   * at all or if access issues come up.
   */
  public final void launch() throws IOException, ClassNotFoundException,
   IllegalAccessException, NoSuchMethodException, InvocationTargetException {

    /*
     * Generate a list of all of the assets we're working with.
     */

    HashSet names = new HashSet();
    // Both walks must run in this order, because ClassPathCollector needs the complete set of
    // asset names.
    FileWalker.walk(this.baseDir, new AssetNameCollector(this, names));

    /*
     * Generate a set of urls of all the files in the local directory.
     */

    List urls = new ArrayList();
    // Every file and directory not excluded, baseDir itself included, goes onto the URL path.
    FileWalker.walk(this.baseDir, new ClassPathCollector(this, names, urls));

    /*
     * Create a class loader with all the dependencies in it.  Note
     * that the class loader will load these files right off the file
     * system.
     */
    
    ClassLoader current = Thread.currentThread().getContextClassLoader();
    // The URL loader sits between the current context loader and the asset loader, so the asset
    // loader is consulted last.
    URLClassLoader internal = new URLClassLoader((URL[])urls.toArray
     (new URL[0]), current);
    AssetClassLoader classLoader = new AssetClassLoader(internal, 
     this.baseDir, this.developmentMode);
    // Set before Class.forName below, and visible to code in the application that uses the context
    // loader.
    Thread.currentThread().setContextClassLoader(classLoader);
    
    /*
     * Read the configuration file for this installation so that we can
     * identify the entry class.
     */

    File file = new File(this.baseDir.getAbsolutePath() + "/recipe");
    // The "recipe" file in the base directory names the entry class.
    Recipe configuration = Recipe.read(file);
    String entry = configuration.getMain();

    /*
     * Load the entry class into the current thread and call its main
     * method with the provided arguments.
     */

    Class appClass = Class.forName(entry, true,
     Thread.currentThread().getContextClassLoader());
    // The entry must be a public static main(String[]). The receiver is null, and it gets the
    // launcher's arguments unchanged.
    Method main = appClass.getMethod("main", new Class[] { args.getClass() });
    main.invoke(null, new Object[] { this.args });
    // The previous loader is restored only when main returns normally. An exception leaves the
    // asset loader in place.
    Thread.currentThread().setContextClassLoader(current);
  }
}
