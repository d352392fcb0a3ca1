/*
 * Layout sizes for the ODC editor, held as interface constants. The first fields are compile-time
 * constants that Java inlines into the code using them, so changing one means recompiling those
 * users. The iSEQ_ fields are read once, at interface initialization, through
 * KePlastUI.getIntProperty with an ODCEditor key and a default.
 */
package com.garravan.keplast.odc;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;

public interface IEditorConstants {
	
	int MINIMIZED_NODE_HEIGHT = 25;
	
	int LONG_NODE_THRESHOLD = 5;
	
	int HEADER_HEIGHT = 32;
	
	int HIDDEN_AGGREGATE_WIDTH = 3;

	int TIME_LINE_WIDTH = 55;
	
	float DURATION_WIDTH = 0.75f;

	float START_WAIT_STOP_WIDTH = 0.75f;
	
	int iSEQ_PROPERTIES_VIEW_WIDTH = KePlastUI.getIntProperty("ODCEditor.properties.view.width", 284);

	int iSEQ_ACTION_BLOCK_W = KePlastUI.getIntProperty("ODCEditor.action.block.width", 32);

	int iSEQ_ACTION_BLOCK_TXT_ONLY_W = KePlastUI.getIntProperty("ODCEditor.action.block.textOnly.width", 80);

	int iSEQ_ACTION_BLOCK_ICON_AND_TXT_W = KePlastUI.getIntProperty("ODCEditor.action.block.iconAndText.width", 100);
	
	int iSEQ_ACTION_BLOCK_H = KePlastUI.getIntProperty("ODCEditor.action.block.height", 32);

	int iSEQ_ACTION_BLOCK_ANCHOR_X = KePlastUI.getIntProperty("ODCEditor.action.block.anchor.x", 15);

	int iSEQ_ACTION_BLOCK_ANCHOR_Y = KePlastUI.getIntProperty("ODCEditor.action.block.anchor.y", 15);

	int iSEQ_MENU_BUTTON_HEIGHT = KePlastUI.getIntProperty("ODCEditor.menu.button.height", 40);

	int iSEQ_MENU_BUTTON_WIDTH = KePlastUI.getIntProperty("ODCEditor.menu.button.width", 80);

}
