// Stands in for the host framework's KvFilterItem: a file filter of the file chooser, with the description
// it shows; the plain filter takes a pattern such as "*.csv" ("*" matching any text).
package com.garravan.kemro.kv.util;

import java.io.File;
import java.util.regex.Pattern;

public class KvFilterItem {

    private String description;
    private final Pattern pattern;

    public KvFilterItem(String pattern) {
        description = pattern;
        this.pattern = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
    }

    public boolean isValid(File file) {
        return file.isDirectory() || pattern.matcher(file.getName()).matches();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
