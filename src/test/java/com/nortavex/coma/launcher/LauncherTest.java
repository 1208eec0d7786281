package com.nortavex.coma.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortavex.coma.Stubs;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {

  private static final String LINE = "Stand-in application is running";

  @Test
  void installsStartsAndRelaunchesOnRequest(@TempDir File dir) throws Exception {
    File install = new File(dir, "install");
    File home = new File(dir, "home");
    Stubs.install(install, "1.0");
    String out = run(install, home, "Linux", "MyApp", "hello");
    assertTrue(out.contains(LINE + System.lineSeparator() + "Arguments: [MyApp, hello]"));
    File root = new File(home, ".Examplesoft/MyApp/runtime");
    assertTrue(new File(root, "1.0/UPDATE_SUCCESSFUL").exists());
    assertTrue(new File(root, "1.0/REVISION_USED").exists());

    Stubs.install(install, "1.1");
    new File(install, "restart").createNewFile();
    out = run(install, home, "Linux", "MyApp");
    assertEquals(2, out.split(LINE, -1).length - 1);
    assertArrayEquals(new String[] {"1.1"}, root.list());
  }

  @Test
  void macBundleIsTheInstallRootAndAnOldTokenIsCleared(@TempDir File dir) throws Exception {
    File resources = new File(dir, "NAME.app/Contents/Resources");
    File home = new File(dir, "home");
    Stubs.install(resources, "1.0");
    File token = new File(home, "Library/Application Support/Examplesoft/NAME/runtime/UPDATE_RESTART");
    token.getParentFile().mkdirs();
    token.createNewFile();

    String out = run(dir, home, "Mac OS X", "NAME");
    assertTrue(out.contains("install root: " + resources.getCanonicalPath()));
    assertEquals(1, out.split(LINE, -1).length - 1);
    assertFalse(token.exists());
    out = run(new File(dir, "NAME.app"), home, "Mac OS X", "NAME");
    assertTrue(out.contains("install root: " + resources.getCanonicalPath()), out);
  }

  /** Runs the launcher in a child JVM, as a user starts it, and returns its output. */
  private static String run(File folder, File home, String osName, String... args) throws Exception {
    List<String> command = new ArrayList<>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "-Dos.name=" + osName,
        "-Duser.home=" + home, "-cp", new File("target/classes").getAbsolutePath(),
        Launcher.class.getName()));
    command.addAll(Arrays.asList(args));
    Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
    String out = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor(), out);
    return out;
  }
}
