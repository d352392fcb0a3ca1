package com.garravan.keplast.odc.model.io.core;

/**
 * Listens to partial sequence activity.
 */
public interface IActiveSequenceListener
{
	/**
	 * Trigger showing the specified sequence in UI.
	 * @param aPartialSequenceRefName
	 * 		partial sequence refName.
	 */
	public void showPartialSequence(String aPartialSequenceRefName);
	
	/**
	 * Trigger hiding the specified sequence in UI.
	 * @param aPartialSequenceRefName
	 * 		partial sequence refName.
	 */
	public void hidePartialSequence(String aPartialSequenceRefName);
}
