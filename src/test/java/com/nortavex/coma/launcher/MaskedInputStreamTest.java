package com.nortavex.coma.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nortavex.coma.Stubs;
import java.io.File;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaskedInputStreamTest {

  @Test
  void skipKeepsLaterReadsInStep(@TempDir File dir) throws Exception {
    File revision = Stubs.install(dir, "1.0");
    File asset = revision.listFiles((folder, name) -> name.endsWith(".jpg"))[0];
    byte[] whole = new MaskedInputStream(asset).readAllBytes();
    assertEquals('P', whole[0]);

    MaskedInputStream in = new MaskedInputStream(asset);
    assertEquals(whole[0], in.read());
    assertEquals(3, in.skip(3));
    assertEquals(whole[4] & 0xff, in.read());
    byte[] bytes = new byte[3];
    assertEquals(3, in.read(bytes, 0, 3));
    assertArrayEquals(Arrays.copyOfRange(whole, 5, 8), bytes);
    assertEquals(whole.length - 8, in.skip(Long.MAX_VALUE));
    assertEquals(-1, in.read());
  }
}
