package com.nortavex.coma.common.rev;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortavex.coma.Stubs;
import com.nortavex.coma.common.Constants;
import com.nortavex.coma.common.Locations;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RevisionManagerTest {

  @Test
  void updateOnStartupKeepsOnlyTheNewestCompleteRevision(@TempDir File home) throws Exception {
    System.setProperty("user.home", home.getPath());
    Constants.setAppName("Test");
    File bundle = new File(home, "bundle");
    Stubs.install(bundle, "1.0");
    RevisionManager.setOriginalRoot(bundle);
    File root = Locations.getRootDir();
    for (String old : new String[] {"current", "previous", "update"}) {
      new File(root, old).mkdirs();
    }
    // A higher revision without the completion token must not be taken for the latest.
    File incomplete = new File(root, "2.0");
    incomplete.mkdirs();
    new File(incomplete, Constants.CONFIGURATION_FILE).createNewFile();

    RevisionManager manager = new RevisionManager();
    manager.updateOnStartup();
    assertArrayEquals(new String[] {"1.0"}, root.list());
    File installed = new File(root, "1.0");
    assertTrue(new File(installed, Constants.UPDATE_COMPLETE_TOKEN).exists());
    assertTrue(new File(installed, Constants.REVISION_USED_TOKEN).exists());

    // An equal bundled version keeps the installed copy: a file removed from it stays removed.
    new File(installed, "recipe").delete();
    manager.updateOnStartup();
    assertFalse(new File(installed, "recipe").exists());

    Stubs.install(bundle, "1.1");
    manager.updateOnStartup();
    assertArrayEquals(new String[] {"1.1"}, root.list());
    assertTrue(new File(root, "1.1/" + Constants.REVISION_USED_TOKEN).exists());

    File unused = new File(root, "1.2");
    unused.mkdirs();
    new File(unused, Constants.CONFIGURATION_FILE).createNewFile();
    new File(unused, Constants.UPDATE_COMPLETE_TOKEN).createNewFile();
    manager.refresh();
    assertEquals("1.2", manager.getLatest().toString());
    assertEquals("1.1", manager.getCurrent().toString());
  }

  @Test
  void revisionNeedsAVersionNameAndTheConfiguration(@TempDir File dir) throws Exception {
    for (String name : new String[] {"5", "1.x", "1.3", "1.4"}) {
      File folder = new File(dir, name);
      folder.mkdir();
      if (!name.equals("1.3")) {
        new File(folder, Constants.CONFIGURATION_FILE).createNewFile();
      }
    }
    assertNull(Revision.create(new File(dir, "5")));
    assertNull(Revision.create(new File(dir, "1.x")));
    assertNull(Revision.create(new File(dir, "1.3")));
    assertEquals("1.4", Revision.create(new File(dir, "1.4")).toString());
  }

  @Test
  void versionsCompareComponentByComponent() {
    assertEquals(Version.parse("1.2"), Version.parse("1.2.0"));
    assertEquals(Version.parse("1.2").hashCode(), Version.parse("1.2.0").hashCode());
    assertTrue(Version.parse("1.2.1").isGreaterThan(Version.parse("1.2")));
    assertTrue(Version.parse("1.10").isGreaterThan(Version.parse("1.9")));
    assertFalse(Version.parse("1.9").isGreaterThan(Version.parse("1.10")));
  }
}
