package com.nortavex.coma.launcher;

import com.nortavex.coma.common.Constants;
import com.nortavex.coma.common.Locations;
import com.nortavex.coma.common.RuntimeUtils;
import com.nortavex.coma.common.rev.RevisionManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/*
* This is the starting point for all other processes.  It reviews
* the directory it's running from, lets the revision manager update
* the installation on startup and then launches the current revision,
* relaunching it as long as a restart token is left behind.
 */
public class Launcher {

  /**
   * Starts up the application.
   *
   * @param args command line arguments, specific to the currently
   * running application, that get passed on to the application
   * entry point.
   * @throws IOException if any basic IO operations fail.
   * @throws ClassNotFoundException if an important class can't be located.
   * @throws IllegalAccessException if the entry point for the application
   * can't be accessed.
   * @throws InterruptedException if the currently executing thread shouldn't
   * continue.
   * @throws NoSuchMethodException if the entry point for the application
   * can't be located.
   * @throws InvocationTargetException if the entry point for the application
   * can't be executed.
   */
  public static void main(String[] args) throws IOException,
   ClassNotFoundException, IllegalAccessException, InterruptedException, 
   NoSuchMethodException, InvocationTargetException {

    /*
     * Initialize the application running under the Launcher.
     */

    File folder = new File(".");
    // Resolving "." to its canonical form gives the folder a real name, so the bundle-name check
    // below can match; getName() of "." would only ever return ".".
    folder = new File(folder.getCanonicalPath());
    System.out.println("Running from: " + folder.getCanonicalPath());
    File location = folder;
    if (RuntimeUtils.isRunningMacOsX()) {
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      // The process runs from inside the application bundle, so resources sit under
      // Contents/Resources of the current folder.
      if (folder.getName().equalsIgnoreCase("Disco.app")
       || (args.length > 0 && folder.getName().equalsIgnoreCase(args[0] + ".app"))) {
        location = new File(folder, "Contents/Resources");
      } else if (args.length > 0) {
        String name = "Disco";
        if (args != null && args.length > 0) {
          name = args[0];
        }
        File bundle = new File(name + ".app");
        if (bundle.exists()) {
          location = new File(bundle, "Contents/Resources");
        }
      } else {
        location = new File(folder, "Contents/Resources");
      }
    }

    // The first argument is the application name for the whole run; without arguments the default
    // name is used.
    String name = "Disco";
    if (args != null && args.length > 0) {
      name = args[0];
    }
    System.out.println("Running as '" + name + "' with install root: " + 
     location.getCanonicalPath());
    // Name and install root are set before RevisionManager.instance() is first used in the loop
    // below.
    Constants.setAppName(name);

    Constants.setInstallRoot(location);

    RevisionManager.setOriginalRoot(location);

    /*
     * Clear out the restart token if necessary.
     */

    File signal = Locations.getRestartToken();
    // A token left by an earlier run is cleared so that this run is not taken as a restart. If
    // deleting fails, it is removed when the JVM exits.
    if (signal.exists()) {
      if (!signal.delete()) {
        signal.deleteOnExit();
      }
    }

    /*
     * Initialize the application to run.
     */

    while (true) {

      /*
       * Update the launch directory according to settings and then
       * determine which version to run.
       */

      RevisionManager.instance().updateOnStartup();
      
      File runningFrom = RevisionManager.instance().getCurrent()
       .getDirectory();

      System.out
       .println("Starting from:" + runningFrom.getAbsolutePath());

      /*
       * Launch the configured application.
       */

      AppLauncher runner = new AppLauncher(runningFrom, args);
      runner.launch();

      /*
       * The application has come to an end, wait a moment and request
       * garbage collection before checking for a restart.
       */

      Thread.sleep(1000);
      // Gives the collector a chance to reclaim the previous run's class loaders and their
      // in-memory entries before the next revision is loaded.
      System.gc();
      System.gc();
      System.gc();
      System.gc();
      System.gc();

      /*
       * Check if the current application has left a signal to indicate that
       * the application should be restarted.
       */

      signal = Locations.getRestartToken();
      // A token means relaunch: it is deleted and the loop runs again. If it cannot be deleted,
      // the process exits with 1, because the next check would find the same token and relaunch
      // forever.
      if (signal.exists()) {
        if (!signal.delete()) {
          signal.deleteOnExit();
          System.exit(1);
        }
      } else {
        break;
      }
    }

    // Always exits with 0 after a normal finish, which also ends any non-daemon threads the
    // application left running.
    System.exit(0);
  }
}
