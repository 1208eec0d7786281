package com.nortavex.coma;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

/** Test helper: lays out install folders with stubs/make-install.sh. */
public final class Stubs {

  /** Lays out FOLDER/runtime/VERSION with the stand-in application and returns that folder. */
  public static File install(File folder, String version) throws Exception {
    Process process = new ProcessBuilder("bash", "stubs/make-install.sh", folder.getPath(), version)
        .inheritIO().start();
    assertEquals(0, process.waitFor());
    return new File(folder, "runtime/" + version);
  }
}
