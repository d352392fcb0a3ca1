package com.garravan.kemro.kvs.keplast.profile;

class ProfileViewClosure2 extends ProfileView.Delegator {
	final ProfileView profileView;

	ProfileViewClosure2(ProfileView view, ProfileView profileview) {
		// This is the qualified inner-class constructor call; view becomes the enclosing
		// ProfileView of the Delegator.
		view.super();
		profileView = profileview;
	}

	public boolean setModelValue(Object obj) {
		// The value is always reported as accepted.
		profileView.setVelocity(obj);
		return true;
	}
}
