/*
 * Holds the string keys used to name the menu, properties and activity views.
 */
package com.garravan.keplast.odc.panels.flow.views;

public interface IViewConstants {

	public static final String MENU_VIEW = "menuView";
	public static final String PROPERTIES_VIEW = "propertiesView";
	public static final String ACTIVITY_VIEW = "activityView";

}
