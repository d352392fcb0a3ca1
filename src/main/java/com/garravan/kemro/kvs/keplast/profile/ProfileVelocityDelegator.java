/*
 * Passes a value written to the velocity field on to ProfileView.setVelocity and always reports it
 * as accepted.
 */
package com.garravan.kemro.kvs.keplast.profile;

class ProfileVelocityDelegator extends ProfileView.Delegator {
	final ProfileView profileView;

	ProfileVelocityDelegator(ProfileView view, ProfileView profileview) {
		view.super();
		profileView = profileview;
	}

	public boolean setModelValue(Object obj) {
		profileView.setVelocity(obj);
		return true;
	}
}
