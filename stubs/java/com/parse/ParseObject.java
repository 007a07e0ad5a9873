// Stand-in for the Parse SDK's ParseObject (no purchase server here): only a type for queries.
package com.parse;

public class ParseObject {
}
