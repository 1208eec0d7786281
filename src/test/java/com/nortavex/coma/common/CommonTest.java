package com.nortavex.coma.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonTest {

  @Test
  void settingsDirFollowsTheOperatingSystem(@TempDir File home) {
    String os = System.getProperty("os.name");
    System.setProperty("user.home", home.getPath());
    Constants.setAppName("Name");
    try {
      System.setProperty("os.name", "Windows 10");
      assertEquals(new File(home, "Examplesoft\\Name"), Locations.getSettingsDir());
      System.setProperty("os.name", "Mac OS X");
      assertEquals(new File(home, "Library/Application Support/Examplesoft/Name"),
          Locations.getSettingsDir());
      System.setProperty("os.name", "Linux");
      assertEquals(new File(home, ".Examplesoft/Name"), Locations.getSettingsDir());
    } finally {
      System.setProperty("os.name", os);
    }
  }

  @Test
  void installFormatsRoundTrip(@TempDir File dir) throws Exception {
    String name = "Grüße 日本.jar";
    assertEquals(name, StringObfuscation.decode(StringObfuscation.encode(name)));

    File file = new File(dir, "recipe");
    Files.write(file.toPath(), new byte[100]);
    new Recipe("a.b.Main").toFile(file);
    assertEquals("a.b.Main", Recipe.read(file).getMain());
    assertEquals(2 + "a.b.Main".length(), file.length());
  }
}
