/*
 * Stand-in for the real application that the launcher serves, which is not in this repo.
 * stubs/make-install.sh packs it with message.txt into a masked asset of an install folder.
 */
package standin;

import com.nortavex.coma.common.Locations;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

public class StandIn {

  public static void main(String[] args) throws Exception {
    BufferedReader reader = new BufferedReader(new InputStreamReader(
     StandIn.class.getResourceAsStream("message.txt"), "UTF-8"));
    System.out.println(reader.readLine());
    reader.close();
    System.out.println("Arguments: " + Arrays.toString(args));

    // A "restart" file in the working folder asks the launcher to relaunch the application.
    File restart = new File("restart");
    if (restart.delete()) {
      Locations.getRestartToken().createNewFile();
    }
  }
}
