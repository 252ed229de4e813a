/*
 * ArrayList of strings built from varargs, adding each argument in order and keeping duplicates.
 */
package com.lannoto.util;

import java.io.Serializable;
import java.util.ArrayList;

final class StringList extends ArrayList<String> implements Serializable {
    public StringList(String... strArray) {
        for (String item : strArray) {
            add(item);
        }
    }
}
