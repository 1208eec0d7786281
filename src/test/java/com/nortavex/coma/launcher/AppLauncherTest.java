package com.nortavex.coma.launcher;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortavex.coma.Stubs;
import com.nortavex.coma.common.StringObfuscation;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppLauncherTest {

  private static final String LINE = "Stand-in application is running";

  @Test
  void entryComesFromTheMaskedAssetPastDecoys(@TempDir File dir) throws Exception {
    File revision = Stubs.install(dir, "1.0");
    // A plain jar under the asset's decoded name: on the URL path, its broken class would win.
    try (JarOutputStream jar = new JarOutputStream(
        new FileOutputStream(new File(revision, "standin.jar")))) {
      jar.putNextEntry(new JarEntry("standin/StandIn.class"));
      jar.write("not a class".getBytes());
    }
    File damaged = new File(revision, StringObfuscation.encode("damaged.jar") + ".jpg");
    Files.write(damaged.toPath(), "damaged".getBytes());

    String[] out = launch(revision, "MyApp", "DEVELOPMENT");
    assertTrue(out[0].contains(LINE + System.lineSeparator() + "Arguments: [MyApp, DEVELOPMENT]"));
    assertTrue(out[0].contains("Running from base directory: " + revision.getAbsolutePath()));
    for (File file : revision.listFiles()) {
      assertTrue(out[0].contains("Processing asset: " + file.getAbsolutePath()));
    }
    assertTrue(out[0].contains("-- CCL processing file: " + damaged.getName()));
    assertTrue(out[0].contains("-- CCL loaded class: standin.StandIn"));
    assertTrue(out[1].contains("java.io.EOFException"));
  }

  @Test
  void entryComesFromAPlainJarOnTheUrlPath(@TempDir File dir) throws Exception {
    File revision = Stubs.install(dir, "1.0");
    File asset = revision.listFiles((folder, name) -> name.endsWith(".jpg"))[0];
    try (InputStream in = new MaskedInputStream(asset)) {
      Files.copy(in, new File(revision, "lib.jar").toPath());
    }
    asset.delete();

    String[] out = launch(revision, "MyApp");
    assertTrue(out[0].contains(LINE + System.lineSeparator() + "Arguments: [MyApp]"));
    assertFalse(out[0].contains("Processing asset"));
  }

  /** Runs AppLauncher in this JVM and returns what it printed to standard output and error. */
  private static String[] launch(File revision, String... args) throws Exception {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
    ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(outBytes, true));
    System.setErr(new PrintStream(errBytes, true));
    try {
      new AppLauncher(revision, args).launch();
    } finally {
      System.setOut(out);
      System.setErr(err);
      Thread.currentThread().setContextClassLoader(loader);
    }
    return new String[] {outBytes.toString(), errBytes.toString()};
  }
}
