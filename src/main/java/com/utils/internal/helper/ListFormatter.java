/*
 * Joins network names into one readable phrase for the consent dialog text.
 */
package com.utils.internal.helper;

import android.content.Context;

import com.utils.internal.R;

import java.util.List;

public class ListFormatter {
    private ListFormatter() {
    }

    /**
     * Joins the items as "A", "A and B" or "A, B and C", with the separators from the strings
     * gdpr_list_seperator and gdpr_last_list_seperator; null or empty gives "".
     */
    public static String format(Context context, List<String> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        int last = items.size() - 1;
        // One item is returned as it is, without reading any separator.
        if (last == 0) {
            return items.get(0);
        }
        String separator = context.getString(R.string.gdpr_list_seperator);
        StringBuilder result = new StringBuilder(items.get(0));
        // Example: A, B, C gives "A", then the separator and "B" in the loop, then the last
        // separator and "C"; with two items the loop does not run.
        for (int i = 1; i < last; i++) {
            result.append(separator).append(items.get(i));
        }
        result.append(context.getString(R.string.gdpr_last_list_seperator)).append(items.get(last));
        return result.toString();
    }
}
