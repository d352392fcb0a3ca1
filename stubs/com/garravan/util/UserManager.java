/* Stands in for the host's UserManager: logs users in and out through the PLC's user service; its user dialog is an internal
 * dialog. The shared manager is the class that the setting "UserManager" names (the program's own), else this one. */
package com.garravan.util;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.ibm.log4j.Category;

import java.awt.FlowLayout;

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

	/** Asks for a user and his password and logs him in, in an internal dialog; a logged-in user may log out there. */
	public void showUserDialog() {
		final AbstractUser[] users = getUsers();
		final KvPopupComboListBox box = new KvPopupComboListBox();
		boolean loggedIn = false;
		for (int i = 0; i < users.length; i++) {
			((KvDefaultListModel) box.getModel()).addData(users[i].getName());
			loggedIn |= users[i].getName().equals(getCurrentUser().getName());
		}
		box.setSelectedIndex(0);
		// the field shows a star for each typed character; the password keeps the characters
		final StringBuilder password = new StringBuilder();
		KvTextField field = new KvTextField() {
			protected void setEditText(String text) {
				password.setLength(Math.min(password.length(), text.length()));
				password.append(text.substring(password.length()));
				setText(text.replaceAll(".", "*"));
			}
		};
		field.setColumns(12);
		final KvDialog dialog = new KvDialog(1, "Login", true);
		KvPanel panel = new KvPanel(new FlowLayout());
		panel.add(box);
		panel.add(field);
		dialog.getContent().add(panel);
		if (loggedIn) {
			KvButton logout = new KvButton("Logout");
			logout.addActionListener(e -> {
				logoutCurrentUser();
				dialog.close();
			});
			dialog.addButton(logout, 0);
		}
		dialog.setDialogInfoInterface(option -> {
			if (option == 0 && box.getSelectedIndex() >= 0) {
				AbstractUser typed = new SimpleUser(users[box.getSelectedIndex()].getName());
				typed.setPassword(password.toString());
				if (!loginUser(typed, HmiSystemService.getService().isLocalStation(), false, true)) {
					KvMessageDialog.showErrorMessage("Wrong password", "Login", true, null);
				}
			}
			return true;
		});
		dialog.pack();
		dialog.showDialog();
	}
}
