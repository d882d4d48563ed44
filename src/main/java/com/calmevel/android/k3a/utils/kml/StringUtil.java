package com.calmevel.android.k3a.utils.kml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.locationtech.jts.io.OrdinateFormat;
import org.locationtech.jts.util.Assert;

public class StringUtil {
    public static final String NEWLINE = System.getProperty("line.separator");


    public static String chars(char c, int n) {
        char[] ch = new char[n];
        for (int i = 0; i < n; i++) {
            ch[i] = c;
        }
        return new String(ch);
    }


    /**
     * Gets a string representation of the stack trace of an exception
     *
     * @param t the throwable to render
     * @return the stack trace as a string
     */
    public static String getStackTrace(Throwable t) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        t.printStackTrace(ps);
        return (baos.toString());
    }

    public static String spaces(int i) {
        return chars(' ', i);
    }

    /**
     * Splits on a literal token, not a regex. Empty pieces between tokens are kept, but a trailing
     * empty piece is dropped: split("a,,b,", ",") gives ["a", "", "b"]. The token must be
     * non-empty, or indexOf keeps returning 0 and the loop never ends.
     */
    public static String[] split(String x, String token) {
        int tlen = token.length();
        ArrayList list = new ArrayList();
        // Concatenation turns a null x into the text "null".
        String toParse = x + "";
        int index = -1;
        while ((index = toParse.indexOf(token)) >= 0) {
            list.add(toParse.substring(0, index));
            toParse = toParse.substring(index + tlen);
        }
        if (toParse.length() > 0) list.add(toParse);

        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (String) list.get(i);
        }
        return array;
    }


    /**
     * Converts the value to a string using the default ordinate format.
     *
     * @param d the number to convert
     * @return the number as a string
     */
    public static String toString(double d) {
        return OrdinateFormat.DEFAULT.format(d);
    }

    /**
     * Returns the first N lines of a stack trace.
     */
    public static String getStackTrace(Throwable exception, int limitLines) {
        StringBuilder trace = new StringBuilder();
        StringReader strReader = new StringReader(getStackTrace(exception));
        LineNumberReader lineReader = new LineNumberReader(strReader);
        // At most limitLines lines are appended, each followed by the platform line separator.
        for (int i = 0; i < limitLines; i++) {
            try {
                String line = lineReader.readLine();
                if (line == null) break;
                trace.append(line).append(NEWLINE);
            } catch (IOException e) {
                // The reader wraps an in-memory string that is never closed here, so this branch
                // is treated as unreachable.
                Assert.shouldNeverReachHere();
            }
        }
        return trace.toString();
    }
}
