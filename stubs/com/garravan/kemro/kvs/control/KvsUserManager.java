// Stands in for the host framework's user manager: the framework's UserManager, which the project
// subclasses (the shared manager is the class the setting "UserManager" names, see UserManager).
package com.garravan.kemro.kvs.control;

import com.garravan.util.UserManager;

public class KvsUserManager extends UserManager {
	public KvsUserManager() {
		super();
	}
}
