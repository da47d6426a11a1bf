// Stand-in for the install utilities' resource bundle: layered java.util.ResourceBundles, the last added searched first.
package com.mathworks.instutil;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class InstUtilResourceBundle {
    private final List<ResourceBundle> fBundles = new ArrayList<ResourceBundle>();

    public InstUtilResourceBundle(final String baseName) {
        addResource(baseName);
    }

    public void addResource(final String baseName) {
        fBundles.add(0, ResourceBundle.getBundle(baseName));
    }

    public String getString(final String key) {
        for (final ResourceBundle bundle : fBundles) {
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        throw new MissingResourceException("No resource for " + key, getClass().getName(), key);
    }
}
