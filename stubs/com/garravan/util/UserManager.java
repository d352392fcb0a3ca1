/* Stands in for the host's UserManager: logs users in and out through the PLC's user service. The shared manager is the
 * class that the setting "UserManager" names (the program's own), else this one. */
package com.garravan.util;

import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.ibm.log4j.Category;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class UserManager {
	private static final Category CAT = Category.getInstance(UserManager.class.getName());
	protected static UserManager instance;

	protected UserManager() {
	}

	public static synchronized UserManager getSharedInstance() {
		if (instance == null) {
			String cls = Config.getStringProperty("UserManager", null);
			try {
				instance = cls == null ? new UserManager() : (UserManager) Class.forName(cls).newInstance();
			} catch (Exception e) {
				CAT.error("cannot create the user manager " + cls, e);
				instance = new UserManager();
			}
		}
		return instance;
	}

	public AbstractUser[] getUsers() {
		return HmiUserService.getService().getUsers();
	}

	public AbstractUser getCurrentUser() {
		return HmiUserService.getService().getCurrentUser();
	}

	public void addUserChangedListener(UserChangedListener l) {
		HmiUserService.getService().addUserChangedListener(l);
	}

	public void removeUserChangedListener(UserChangedListener l) {
		HmiUserService.getService().removeUserChangedListener(l);
	}

	/** Logs the user in with his password; false if that fails. */
	public boolean loginUser(AbstractUser user, boolean localLevel, boolean override, boolean writeAccess) {
		try {
			return login(user, getCurrentUser(), localLevel, override, writeAccess, null, null);
		} catch (Exception e) {
			CAT.error("login of " + user + " failed", e);
			return false;
		}
	}

	/** Replaces oldUser by newUser if newUser's password is right; subclasses may restrict it. */
	public synchronized boolean login(AbstractUser newUser, AbstractUser oldUser, boolean localLevel, boolean override, boolean writeAccess,
			LoginStateInterface progressInfo, String confirmText) throws Exception {
		return HmiUserService.getService().login(newUser.getName(), newUser.getPassword(), writeAccess) != null;
	}

	public void logoutCurrentUser() {
		HmiUserService.getService().logout();
	}

	public void setCurrentUserLevel(int level) {
		HmiUserService.getService().setCurrentUserLevel(level);
	}

	/** Asks for a user and his password and logs him in. */
	public void showUserDialog() {
		AbstractUser[] users = getUsers();
		String[] names = new String[users.length];
		for (int i = 0; i < users.length; i++) {
			names[i] = users[i].getName();
		}
		JComboBox box = new JComboBox(names);
		JPasswordField password = new JPasswordField(12);
		JPanel panel = new JPanel();
		panel.add(box);
		panel.add(password);
		if (JOptionPane.showConfirmDialog(null, panel, "Login", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION && box.getSelectedIndex() >= 0) {
			AbstractUser u = users[box.getSelectedIndex()];
			AbstractUser typed = new com.garravan.kemro.plc.network.SimpleUser(u.getName());
			typed.setPassword(new String(password.getPassword()));
			if (!loginUser(typed, HmiSystemService.getService().isLocalStation(), false, true)) {
				JOptionPane.showMessageDialog(null, "Wrong password");
			}
		}
	}
}
