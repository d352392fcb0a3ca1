/* Stands in for the host's HmiUserService: the users of the machine, from the PLC settings ("user.NAME=PASSWORD,LEVEL
 * [,WRITE[,LANGUAGE]]"; a higher level has more rights), and who is logged in. Nobody is logged in at start: the current
 * user is then "users.nobody" (default "none") with level "users.startLevel" (default 0) and no write permission. A login
 * needs the user's password; listeners hear each login, logout and level change. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.util.EventListenerList;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class HmiUserService {
	private static HmiUserService service;
	private final AbstractUser[] users;
	private final AbstractUser nobody;
	private AbstractUser current;
	private final EventListenerList listeners = new EventListenerList();

	private HmiUserService() {
		Properties s = SvNetworkClient.getSettings();
		Vector v = new Vector();
		for (Enumeration e = s.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("user.")) {
				StringTokenizer tok = new StringTokenizer(s.getProperty(key), ",");
				String password = tok.hasMoreTokens() ? tok.nextToken().trim() : "";
				int level = tok.hasMoreTokens() ? Integer.parseInt(tok.nextToken().trim()) : 0;
				boolean write = !tok.hasMoreTokens() || Boolean.valueOf(tok.nextToken().trim()).booleanValue();
				Locale locale = tok.hasMoreTokens() ? new Locale(tok.nextToken().trim()) : null;
				v.addElement(new SimpleUser(key.substring(5), password, level, write, locale));
			}
		}
		users = new AbstractUser[v.size()];
		v.copyInto(users);
		nobody = new SimpleUser(s.getProperty("users.nobody", "none"), "", Integer.parseInt(s.getProperty("users.startLevel", "0").trim()), false, null);
		current = nobody;
	}

	public static synchronized HmiUserService getService() {
		if (service == null) {
			service = new HmiUserService();
		}
		return service;
	}

	public AbstractUser[] getUsers() {
		return (AbstractUser[]) users.clone();
	}

	public synchronized AbstractUser getCurrentUser() {
		return current;
	}

	/** Logs the user in if the password is his; without write access he may only look. Returns the user now logged in, or null. */
	public AbstractUser login(String name, String password, boolean writeAccess) {
		for (int i = 0; i < users.length; i++) {
			AbstractUser u = users[i];
			if (u.getName().equals(name) && u.getPassword().equals(password == null ? "" : password)) {
				setCurrent(writeAccess || !u.hasWritePermission() ? u
						: new SimpleUser(u.getName(), u.getPassword(), u.getUserLevel(), false, u.getOwnLocale()));
				return getCurrentUser();
			}
		}
		return null;
	}

	public void logout() {
		setCurrent(nobody);
	}

	/** Gives the current user another level until the next login or logout. */
	public void setCurrentUserLevel(int level) {
		AbstractUser u = getCurrentUser();
		setCurrent(new SimpleUser(u.getName(), u.getPassword(), level, u.hasWritePermission(), u.getOwnLocale()));
	}

	private void setCurrent(AbstractUser user) {
		synchronized (this) {
			current = user;
		}
		UserChangedEvent e = new UserChangedEvent(this, user);
		Object[] l = listeners.getListenerList();
		for (int i = 1; i < l.length; i += 2) {
			try {
				((UserChangedListener) l[i]).userChanged(e);
			} catch (RuntimeException ex) {
				// a failing listener does not keep the others from hearing of the change
				java.util.logging.Logger.getLogger(HmiUserService.class.getName()).log(java.util.logging.Level.WARNING, "user changed listener failed", ex);
			}
		}
	}

	public void addUserChangedListener(UserChangedListener l) {
		listeners.add(UserChangedListener.class, l);
	}

	public void removeUserChangedListener(UserChangedListener l) {
		listeners.remove(UserChangedListener.class, l);
	}
}
