package com.garravan.kemro.kvs.keplast.spc.data;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.utils.UncheckedException;
import com.garravan.util.Config;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class reads all SpcCombiVar properties and provides access to the
 * information: Which combination variables are configured? What are the
 * variables of the single combinations?
 */
public class SpcCombiVarDescriptor {

    private static final String SPC_COMBI_VAR = "SpcCombiVar";
    private boolean combiVarAvailable = false;

    /**
     * Singleton-Holder.
     */
    static class InstanceHolder {
        /**
         * Creating the instance in a holder class defers reading the configuration until first
         * use, and class initialisation guarantees this happens only once.
         */
        static SpcCombiVarDescriptor INSTANCE = new SpcCombiVarDescriptor();
    }

    // maps each combi var key to the vector of its origin variable names
    private Hashtable descriptions = new Hashtable();

    private SpcCombiVarDescriptor() {
        // The keys SpcCombiVar0, SpcCombiVar1 and so on are read until the first missing one. A
        // gap therefore ends the scan: if SpcCombiVar1 is missing, SpcCombiVar2 and later are
        // ignored.
        for (int i = 0;; i++) {
            String key = SPC_COMBI_VAR + i;
            String property = Config.getStringProperty(key, null);
            if (property == null) {
                // set availability flag
                combiVarAvailable = !descriptions.isEmpty();
                break;
            }

            Vector varVector = new Vector();
            // Each property is a "|"-separated list of variable names, and element 0 is the
            // representative variable. Empty tokens are dropped by StringTokenizer.
            StringTokenizer tokenizer = new StringTokenizer(property, "|");
            while (tokenizer.hasMoreElements()) {
                varVector.addElement(tokenizer.nextToken());
            }

            descriptions.put(key, varVector);
        }
    }

    /**
     * Get the name of the group to which the specified variable belongs,
     * otherwise null is returned.
     * 
     * @param name specified variable name
     * @return group name where the specified variable is included
     */
    private String getGroupName(String name) {
        // The Hashtable gives no fixed order, so if a name is listed in several groups, any one of
        // those groups may be returned.
        for (Enumeration enumeration = descriptions.keys(); enumeration.hasMoreElements();) {
            String key = (String) enumeration.nextElement();
            if (((Vector) descriptions.get(key)).contains(name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Get all variables belonging to the provided group.
     * 
     * @param combiName name of the selected group
     * @return array of all variables, which belong to the group
     */
    private String[] getVariablesOfGroup(String combiName) {
        String[] result = null;
        Vector names = (Vector) descriptions.get(combiName);
        if (names != null) {
            result = new String[names.size()];
            names.copyInto(result);
        }
        return result;
    }

    /**
     * Get SvIds of all child variables of the combi groups.
     * 
     * @return array of the IDs of all child variables
     */
    private SvId[] getAllChildCombiIds() {
        Vector resultIds = new Vector();
        Enumeration enumeration = descriptions.elements();
        HmiVariableService service = HmiVariableService.getService();
        while (enumeration.hasMoreElements()) {
            Vector elementVector = (Vector) enumeration.nextElement();
            int size = elementVector.size();
            // Starting at 1 leaves out each group's representative, so only the child variables
            // end up in the list that hides them from the tree.
            for (int i = 1; i < size; i++) {
                String varName = (String) elementVector.elementAt(i);
                try {
                    // add var id to result vector
                    resultIds.addElement(service.getVarId(varName));
                } catch (Exception ex) {
                    // An unresolved variable name aborts the whole collection with an unchecked
                    // exception.
                    throw new UncheckedException(new StringBuffer()
                            .append("Getting var ID for ")
                            .append(varName)
                            .append(" failed")
                            .toString(), ex);
                }
            }
        }
        // store the var ids in an array and return
        SvId[] ids = new SvId[resultIds.size()];
        resultIds.copyInto(ids);
        return ids;
    }

    /**
     * Get the name of the belonging combination variable.
     * 
     * @param varName name of the single variable, which belongs to the
     *            combination
     * @return group name or null, if there is no combi variable configured
     */
    public static String getSpcCombiName(String varName) {
        return InstanceHolder.INSTANCE.getGroupName(varName);
    }

    public static String getSpcCombiName(SvId id) {
        String varName = null;
        try {
            // A network or I/O failure is printed and treated as "not a combination variable".
            varName = HmiVariableService.getService().getVarName(id);
            return getSpcCombiName(varName);
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get names of all belonging variables of the specified combi.
     * 
     * @param combiName name of the belonging combination variable
     * @return names of all child variables or null, if there is no combi
     *         variable configured with this name
     */
    public static String[] getDescription(String combiName) {
        return InstanceHolder.INSTANCE.getVariablesOfGroup(combiName);
    }

    /**
     * Tells if the specified variable belongs to a combination variable or not.
     * 
     * @param name specified variable name
     * @return true, if the specified variable belongs to a combination variable
     */
    public static boolean isCombiVar(String name) {
        String groupName = getSpcCombiName(name);
        if (groupName != null)
            return true;
        else
            return false;
    }

    /**
     * Get all IDs of variables, which belong to a combination variable. Do NOT
     * call this method, if there are no combination variables (check before
     * using isCombiVarAvailable()).
     * 
     * @return array of all children IDs
     */
    public static SvId[] getCombiChildIds() {
        // This resolves IDs through the variable service on every call, and it throws if any
        // configured name cannot be resolved.
        return InstanceHolder.INSTANCE.getAllChildCombiIds();
    }

    /**
     * Returns <code>true</code> if there is at least one combi variable
     * configured.
     * 
     * @return true, if there is at least one combi variable
     */
    public static boolean isCombiVarAvailable() {
        return InstanceHolder.INSTANCE.combiVarAvailable;
    }
}
