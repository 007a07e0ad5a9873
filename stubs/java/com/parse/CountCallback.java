// Stand-in for the Parse SDK's CountCallback (no purchase server here): the answer to a count query.
package com.parse;

public interface CountCallback {
    void done(int count, ParseException e);
}
