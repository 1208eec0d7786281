package com.nortavex.coma.launcher;

import com.nortavex.coma.common.Constants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This input stream reads a masked file, skipping its prelude, reading
 * the content length and unmasking the content with the mask.
 */
public final class MaskedInputStream extends InputStream {

  /*
   * Private Class Members
   */

  //
  // Input Stream 
  //

  private DataInputStream stream;

  //
  // Current Location
  //

  private long position = 0;

  //
  // Length
  //

  private long length;

  /**
   * Creates a new masked input stream over the provided file.
   *
   * @param file the file with the content to decode.
   */
  public MaskedInputStream(File file) throws IOException {
    // File layout: PRELUDE bytes to skip, then an 8-byte big-endian content length, then the
    // masked content.
    this.stream = new DataInputStream(new FileInputStream(file));
    this.stream.skip(Constants.PRELUDE);
    this.length = this.stream.readLong();
  }

  //
  // Input Stream
  //

  /**
   * Reads a single byte from the stream.
   *
   * @return the byte read, or -1 at the end of the content.
   * @throws IOException if an error occurred.
   */
  @Override
  public final int read() throws IOException {
    if (position >= length) {
      return -1;
    } else {
      // The mask index follows the content position, so the mask repeats. With a 16-byte mask,
      // position 17 uses MASK[1].
      int offset = (int)(position % Constants.MASK.length);
      position++;
      // Subtracting 128 before the XOR and adding it after flips the top bit twice. The result is
      // (raw ^ mask) as 0..255, the same value the bulk read produces.
      byte b = (byte)((stream.read() - 128) ^ Constants.MASK[offset]);
      return b + 128;
    }
  }   

  /**
   * Reads a number of characters from the input stream into an array,
   * starting at the provided offset and up to the specified size.
   *
   * @param b the array that the characters will be placed into.
   * @param off the offset to start placing the data at.
   * @param len the maximum number of characters to place into the array.
   * @return the number of bytes read, or -1 at the end of the content.
   * @throws IOException if an error occurred.
   */
  @Override
  public final int read(byte[] b, int off, int len) throws IOException {
    // The request is clamped to the content left, so bytes after the declared length are never
    // returned.
    long left = length - position;
    if (left == 0) {
      return -1;
    } else if (left < len) {
      len = (int)left;
    }
    stream.read(b, off, len);
    for (int i = 0; i < len; i++) {
      int offset = (int)(position % Constants.MASK.length);
      b[off + i] ^= Constants.MASK[offset];
      position++;
    }
    return len;
  }

  /**
   * Skips the provided number of bytes.
   *
   * @param n the number of bytes to skip.
   * @return the number of bytes that were skipped.
   * @throws IOException if an error occurred.
   */
  @Override
  public final long skip(long n) throws IOException {
    // The content position and the file stream move together. Skipping past the end sets
    // position to length, so later reads return -1.
    long left = length - position;
    if (n > left) {
      stream.skip(left);
      position = length;
      return left;
    } else {
      stream.skip(n);
      position += n;
      return n;
    }
  }
}
