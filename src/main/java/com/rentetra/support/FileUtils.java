/*
 * Static file-name and text helpers: strip or return the part after the last dot, and read an
 * input stream into a list of lines.
 */
package com.rentetra.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static String removeExtension(String file) {
        if (file == null)
            return null;

        int pos = file.lastIndexOf(".");
        // A dot at position 0 counts as no extension. "archive.tar.gz" gives "archive.tar", while
        // ".profile" and "README" come back unchanged.
        return pos == -1 || pos == 0 ? file : file.substring(0, pos);
    }

    public static String getExtension(String file) {
        if (file == null)
            return null;

        int pos = file.lastIndexOf(".");
        // "a.png" gives "png" and "a." gives "". ".profile" and "README" give null, so "" and null
        // mean different things.
        return pos == -1 || pos == 0 ? null :
                pos == file.length() - 1 ? "" : file.substring(pos + 1, file.length());
    }

    /**
     * Uses the platform default charset and drops line terminators. On an IOException it returns
     * null rather than the lines read so far. The reader is always closed, which also closes the
     * stream, and errors from close() are ignored.
     */
    public static List<String> readTextFile(InputStream inputStream) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            lines = null;
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return lines;
    }
}
