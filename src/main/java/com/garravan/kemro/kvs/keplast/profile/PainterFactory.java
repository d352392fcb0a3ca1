package com.garravan.kemro.kvs.keplast.profile;

/**
 * Painterfactory defining the painter to use depending on the given profile (kProfile or kTimeProfile).
 * 
 * @see ProfileGraphPainter
 * @see IProfileModeAndTypes
 */
class PainterFactory {
	/**
	 * A time profile always gets the time painter, whatever its mode. For an unknown mode value
	 * this returns null.
	 */
	public ProfileGraphPainter createProfilePainter(IBaseKProfile profile) {
		if (profile.isTimeProfile()) {
			return new PainterMode_Time();
		}
		switch (profile.getProfileMode()) {
		case IProfileModeAndTypes.MODE_LRUD:
			return new PainterMode_LRUD();
		case IProfileModeAndTypes.MODE_LRDU:
			return new PainterMode_LRDU();
		case IProfileModeAndTypes.MODE_RLDU:
			return new PainterMode_RLDU();
		case IProfileModeAndTypes.MODE_RLUD:
			return new PainterMode_RLUD();
		}

		return null;
	}
}
