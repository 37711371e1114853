/*
 * Splits long text into pieces of 2000 characters and logs each one at info level.
 */
package com.app.net;

import android.util.Log;

public class Logger {
    private static int MAX_CHUNK_SIZE = 2000;

    public static void logLong(String tag, String text){
        int start = 0;
        int end = text.length();
        int chunkEnd = MAX_CHUNK_SIZE;

        // Example: 4500 characters log [0,2000) under tag+"0", [2000,4000) under tag+"1", and the
        // rest under the plain tag. At most 100 pieces are logged, so characters past 200000 are
        // not logged.
        for (int pos = 0; pos < 100; ++pos) {
            if (end <= chunkEnd) {
                Log.i(tag, text.substring(start, end));
                break;
            }

            Log.i(tag + pos, text.substring(start, chunkEnd));

            start = chunkEnd;
            chunkEnd += MAX_CHUNK_SIZE;
        }
    }
}
