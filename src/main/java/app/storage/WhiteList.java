/*
 * Holds the comma-separated names from the given text in a copy-on-write list and answers
 * exact-match membership; an empty list matches nothing.
 */
package app.storage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.crypto.ByteArrayUtils;

public class WhiteList {
    public List<String> names;

    public WhiteList(String text) {
        List<String> list = new CopyOnWriteArrayList<>();
        this.names = list;
        list.clear();
        names.addAll(ByteArrayUtils.splitTokens(text, ","));
    }

    public boolean contains(String name) {
        if (names.size() != 0) {
            return names.contains(name);
        }
        return false;
    }
}
