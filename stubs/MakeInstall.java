/*
 * Stand-in packer's helper, run by stubs/make-install.sh: writes the recipe of a revision folder
 * and masks the stand-in's jar into the asset format that MaskedInputStream reads.
 * Usage: java -cp target/classes stubs/MakeInstall.java REVISION_DIR JAR MAIN_CLASS
 */
import com.nortavex.coma.common.Constants;
import com.nortavex.coma.common.Recipe;
import com.nortavex.coma.common.StringObfuscation;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class MakeInstall {

  public static void main(String[] args) throws Exception {
    File revision = new File(args[0]);
    File jar = new File(args[1]);
    new Recipe(args[2]).toFile(new File(revision, "recipe"));

    byte[] content = Files.readAllBytes(jar.toPath());
    File asset = new File(revision, StringObfuscation.encode(jar.getName()) + ".jpg");
    DataOutputStream out = new DataOutputStream(new FileOutputStream(asset));
    out.write(new byte[Constants.PRELUDE]);
    out.writeLong(content.length);
    for (int i = 0; i < content.length; i++) {
      out.write(content[i] ^ Constants.MASK[i % Constants.MASK.length]);
    }
    out.close();
  }
}
