/*
 * Base IMessageProvider: the formatting overloads all lead into getString(id, Object[]), which
 * formats the text from getString(id) with MessageFormat. Locale listeners are kept in a
 * ListenerList and called by notifiyListeners.
 */
package com.garravan.keplast.odc.utils;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;

import java.text.MessageFormat;
import java.util.Locale;

public abstract class MessageProvider implements IMessageProvider {

    private static Category LOG = Category.getInstance(MessageProvider.class.getName());

    private ListenerList listeners;
    
    public MessageProvider() {
        // Typing the list as ILocaleChangedListener makes the snapshot a real
        // ILocaleChangedListener[], so the cast in notifiyListeners succeeds.
        listeners = new ListenerList(ILocaleChangedListener.class);
    }
    
    public String getString(String id) {
        return null;
    }
    
    public String getString(String id, Object[] argument) {
        // The text for id is the pattern: "{0} of {1}" with 3 and 5 gives "3 of 5".
        MessageFormat format = new MessageFormat(getString(id));
        return format.format(argument);
    }

    public String getString(String id, Object argument) {
        Object[] arguments = new Object[]{argument};
        return getString(id, arguments);
    }
    
    public String getString(String id, Object argument1, Object argument2) {
        Object[] arguments = new Object[]{argument1, argument2};
        return getString(id, arguments);
    }
    
    public void addLocaleChangedListener(ILocaleChangedListener listener) {
        listeners.addListener(listener);
    }

    public void removeLocalChangedListener(ILocaleChangedListener listener) {
        listeners.removeListener(listener);
    }
    
    protected void notifiyListeners(Locale newLocale) {
        ILocaleChangedListener[] listeners = (ILocaleChangedListener[])this.listeners.getListeners();
        
        for (int i = 0; i < listeners.length; i++) {
            // Each call has its own try, so a throwing listener is logged at ERROR and the
            // remaining listeners are still notified.
            try {
                listeners[i].localeChanged(newLocale);
            } catch (Throwable ex) {
                LOG.log(Priority.ERROR, "Exception while notifying a ILocaleChangedListener!", ex);
            }
        }
    }
}
