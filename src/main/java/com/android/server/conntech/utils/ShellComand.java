/*
 * Runs an external command and returns its standard output followed by its error output as one
 * string. The single-string form hands the command to sh -c so the shell parses it, while the
 * array form starts the program directly. Output is read in full from stdout, then from stderr,
 * with an empty line between them; on an exception its message is appended instead.
 */
package com.android.server.conntech.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class ShellComand {
    public static String exec(String command) {
        return exec(new String[]{ "sh", "-c", command });
    }

    /** Runs the program with its arguments as given, with no shell to split or expand them. */
    public static String exec(String[] sh) {
        long start = System.currentTimeMillis();
        Log.d("dev01","exec cmd is = "+Arrays.toString(sh));
        BufferedReader out = null;
        BufferedReader err = null;
        StringBuffer retString = new StringBuffer();

        try {
            String line;
            Process p = Runtime.getRuntime().exec(sh);

            InputStream input = p.getInputStream();
            out = new BufferedReader(new InputStreamReader(input));
            InputStream error = p.getErrorStream();
            err = new BufferedReader(new InputStreamReader(error));
            // Example: a stdout line a and a stderr line b give a, two newlines, b and a final
            // newline.
            while (true) {
                line = out.readLine();
                if (line == null) {
                    break;
                }
                retString.append(line + "\n");
            }
            retString.append("\n");
            while (true) {
                line = err.readLine();
                if(line == null){
                    break;
                }
                retString.append(line + "\n");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure adds only the exception message, placed after any output already
            // collected.
            retString.append(e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (err != null) {
                    err.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("dev01","spend time " + (System.currentTimeMillis() - start)/1000.0f+"s");
        Log.d("dev01","output result is = "+retString.toString());
        return retString.toString();
    }
}
