package com.garravan.kemro.kvs.keplast.profile;

import java.util.Locale;

/**
 * User Interface to create the text for Stages.
 * Can be used for internationalization.
 * 
 *
 */
public interface IProfileTextFactory {
	
	// get the message/translation for a Stage
	public String getStageLabel(int iStage, int iNumberOfStages, Locale locale);
	
}
