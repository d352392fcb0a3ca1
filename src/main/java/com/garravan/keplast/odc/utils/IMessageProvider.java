/*
 * Looks up texts by id, optionally formatted with one, two or an array of arguments, and lets
 * listeners follow locale changes.
 */
package com.garravan.keplast.odc.utils;

public interface IMessageProvider {

    public String getString(String id);
    public String getString(String id, Object[] argument);
    public String getString(String id, Object argument);
    public String getString(String id, Object argument1, Object argument2);
    
    public void addLocaleChangedListener(ILocaleChangedListener listener);
    public void removeLocalChangedListener(ILocaleChangedListener listener);
}
