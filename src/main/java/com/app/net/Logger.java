package com.app.net;

import android.util.Log;

public class Logger {
    private static int MAX_CHUNK_SIZE = 2000;

    public static void logLong(String tag, String text){
        int pos = 0;
        int start = 0;
        int end = text.length();
        int trunkSize = MAX_CHUNK_SIZE;

        for (pos = 0; pos < 100; ++pos) {
            if (end <= trunkSize) {
                Log.i(tag, text.substring(start, end));
                break;
            }

            Log.i(tag + pos, text.substring(start, trunkSize));

            start = trunkSize;
            trunkSize += MAX_CHUNK_SIZE;
        }
    }
}
