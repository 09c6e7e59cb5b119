/*
 * Reads a whole raw resource as UTF-8 text and trims surrounding whitespace, such as a trailing
 * newline.
 */
package com.ralrobex.util.file;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class RawResourceReader {

    /**
     * The raw resource's text, trimmed; null when it cannot be read.
     */
    public static String readString(Context context, int resId) {
        // Try-with-resources closes the stream on both paths; an unknown id fails inside
        // openRawResource with a runtime exception, which is not caught here.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
