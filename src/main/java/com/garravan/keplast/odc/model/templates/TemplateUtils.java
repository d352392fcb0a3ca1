package com.garravan.keplast.odc.model.templates;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.io.Device;
import com.garravan.keplast.odc.model.io.Element;

import java.util.StringTokenizer;

/**
 * Names the actions in templates. The type of an action is
 * "componentId.componentIndex.elementId.dir"; its first two parts, the super type, name the
 * aggregate (device) the action belongs to. Component indices are one-based as in the device list.
 */
public class TemplateUtils {

    private static final String SEPARATOR = ".";

    public static String getType(IAction action) {
        return new StringBuffer(getSuperType(action.getAggregate())).append(SEPARATOR)
            .append(action.getId()).append(SEPARATOR).append(action.getDir()).toString();
    }

    /**
     * The aggregate's instance is zero-based, the device's component index one-based.
     */
    public static String getSuperType(Aggregate aggregate) {
        // Instance 0 gives component index 1, so id 3 becomes "3.1".
        return aggregate.getId() + SEPARATOR + (aggregate.getInstance() + 1);
    }

    public static String getSuperType(Device device) {
        // The device's component index is used as it is, already one-based.
        return device.componentId + SEPARATOR + device.componentIndex;
    }

    /**
     * Returns null when the type has not the four numeric parts.
     */
    public static Device deviceFromType(String type) {
        int[] parts = parseType(type);
        if (parts == null) {
            return null;
        }
        Device device = new Device();
        device.componentId = parts[0];
        device.componentIndex = parts[1];
        return device;
    }

    /**
     * Null under the same rule as deviceFromType; only the last two parts are used.
     */
    public static Element elementFromType(String type) {
        int[] parts = parseType(type);
        if (parts == null) {
            return null;
        }
        Element element = new Element();
        element.id = parts[2];
        element.dir = parts[3];
        return element;
    }

    private static int[] parseType(String type) {
        // The tokenizer drops empty parts, so "1..2.3.4" still counts as four parts.
        StringTokenizer tokenizer = new StringTokenizer(type, SEPARATOR);
        if (tokenizer.countTokens() != 4) {
            return null;
        }
        int[] parts = new int[4];
        try {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = Integer.parseInt(tokenizer.nextToken());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return parts;
    }

    /**
     * A parser turns line breaks and tabs in attribute values into blanks, so they are written as
     * "\n", "\r" and "\t", and a backslash as "\\".
     */
    public static String escapeAttributeValue(String value) {
        StringBuffer result = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': result.append("\\\\"); break;
            case '\n': result.append("\\n"); break;
            case '\r': result.append("\\r"); break;
            case '\t': result.append("\\t"); break;
            default: result.append(c);
            }
        }
        return result.toString();
    }

    public static String unescapeAttributeValue(String value) {
        StringBuffer result = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash before any other character yields that character, so "\\" gives one
            // backslash; a lone trailing backslash is kept.
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
                if (c == 'n') {
                    c = '\n';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            result.append(c);
        }
        return result.toString();
    }
}
