/*
 * Empties the app's cache directory recursively, keeping the directory itself, and logs how many
 * entries it removed.
 */
package find.helper;

import android.content.Context;

import java.io.File;

import find.log.LogUtil2;

/**
 * Removes the files the find logic cached on the phone (the app's cache folder).
 */
public class LocalDataCleaner {
    public static void clear(Context context) {
        int removed = delete(context.getCacheDir(), false);
        LogUtil2.logInfo("LocalDataCleaner", "cleared " + removed + " cached files");
    }

    /**
     * Counts each file and folder removed. For a cache holding folder a with file b.txt, b.txt is
     * deleted first, then a, giving 2. self is false only for the top call, so the cache folder
     * stays.
     */
    private static int delete(File file, boolean self) {
        int count = 0;
        // Null for a plain file or an unreadable folder, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += delete(child, true);
            }
        }
        // Children go first because a folder must be empty before it can be deleted. A failed
        // delete is not counted.
        if (self && file.delete()) {
            count++;
        }
        return count;
    }
}
