/*
 * Reads an integer from a file by running /system/bin/cat on it and parsing the output. Empty
 * output, text that is not a number, or any failure to start or read the process returns 0.
 */
package app.sysinfo2;

import android.opengl.GLSurfaceView;

import java.io.InputStream;
import java.util.Scanner;

public abstract class SysFileReader implements GLSurfaceView.Renderer {

    public static int readIntFromFile(String path) {
        Process pr = null;
        try {
            pr = new ProcessBuilder("/system/bin/cat", path).start();
            InputStream is = pr.getInputStream();
            StringBuilder fileTxt = new StringBuilder();
            Scanner fScan = new Scanner(is);
            // Lines are joined without any separator, so output "12" then "34" parses as 1234.
            while (fScan.hasNextLine()) {
                fileTxt.append(fScan.nextLine());
            }
            String fileContent = fileTxt.toString();
            // Any whitespace left in the text makes parseInt throw, and the method then returns 0.
            if (!fileContent.isEmpty()) return Integer.parseInt(fileContent);
        } catch (Exception e) {
            // unreadable or not a number
        } finally {
            // Ends the process and closes its streams, the scanner's input included.
            if (pr != null) pr.destroy();
        }
        return 0;
    }

}
