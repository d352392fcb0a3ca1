// Stands in for the host framework's KvTouchUI: the look settings of the touch panel, read from the
// class-path resource /kvTouchUI.properties when it exists (else every getter answers its default).
package com.garravan.kemro.kv.util;

import java.awt.Color;
import java.io.InputStream;
import java.util.Properties;

public class KvTouchUI extends Properties {

    private static KvTouchUI instance;

    private KvTouchUI() {
        try (InputStream in = KvTouchUI.class.getResourceAsStream("/kvTouchUI.properties")) {
            if (in != null) {
                load(in);
            }
        } catch (Exception e) {
            // no settings: defaults
        }
    }

    public static synchronized KvTouchUI getInstance() {
        if (instance == null) {
            instance = new KvTouchUI();
        }
        return instance;
    }

    public static boolean getBooleanProperty(String key, boolean def) {
        String s = getInstance().getProperty(key);
        return s == null ? def : s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("on");
    }

    public static int getIntProperty(String key, int def) {
        try {
            return Integer.parseInt(getInstance().getProperty(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A colour written as "r,g,b" or as a number (decimal, 0x or #). */
    public static Color getColorProperty(String key, Color def) {
        String s = getInstance().getProperty(key);
        if (s == null) {
            return def;
        }
        try {
            String[] p = s.split(",");
            if (p.length == 3) {
                return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
            }
            return Color.decode(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
