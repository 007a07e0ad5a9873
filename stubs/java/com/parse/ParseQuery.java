// Stand-in for the Parse SDK's ParseQuery (no purchase server here): the licence server always
// refuses, so countInBackground answers with a ParseException, posted to the main looper.
package com.parse;

import android.os.Handler;
import android.os.Looper;

public class ParseQuery<T extends ParseObject> {
    private ParseQuery() {}

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>();
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) { return this; }

    public void countInBackground(final CountCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                callback.done(0, new ParseException(ParseException.CONNECTION_FAILED, "no purchase server"));
            }
        });
    }
}
