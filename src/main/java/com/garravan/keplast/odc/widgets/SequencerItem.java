/*
 * Provides three lazily created shared items for the sequencer mark: icon with text, text only,
 * and icon only. The text comes from a static resource bundle. Each item built with a text
 * registers itself first with the language manager, and on a language change it reloads the bundle
 * for the new locale and renames itself. The getters check for null and create without
 * synchronization.
 */
package com.garravan.keplast.odc.widgets;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.Image;

public class SequencerItem extends KvIconicItem
													 implements LanguageChangedListener {
  /**
   * Static and replaced on every language change, so items created later get their text in the
   * latest locale.
   */
  private static KPResourceBundle textBundle = KPResourceBundle
		.getBundle( "com.garravan.keplast.odc.text.EditorMask_texts" );
  
  private static final String keySEQUENCER = "SequencerItem.TextShort";
  private static KvIconicItem itemSequencer = null;
  private static KvIconicItem itemSequencerText = null;
  private static KvIconicItem itemSequencerIcon = null;
  
  /**
   * Private, so each of the three items exists once and is reached only through its static getter.
   */
  private SequencerItem( Image img, String name ){
	super( img, name );
	// A null name marks the icon-only item, which has no text to update on language change.
	if( name != null )
		KvLanguageManager.sharedInstance().addLanguageChangedListenerFirst( this );
  }
	
  public static KvIconicItem getSequencerItem(){
  	if( itemSequencer == null )
  		itemSequencer = new SequencerItem(
						PlastImageLoader.loadIcon( IODCEditorImages.CONTROLLED_BY_ODC ),
                         textBundle.getString( keySEQUENCER ) );
  	return itemSequencer; 
  }
	
  public static KvIconicItem getSequencerTextItem(){
  	if( itemSequencerText == null )
  		itemSequencerText = new SequencerItem( null, textBundle.getString( keySEQUENCER ) );
  	return itemSequencerText; 
  }
  
  public static KvIconicItem getSequencerIconItem(){
  	if( itemSequencerIcon == null )
  		itemSequencerIcon = new SequencerItem(
  				 PlastImageLoader.loadIcon( IODCEditorImages.CONTROLLED_BY_ODC ), null );
  	return itemSequencerIcon; 
  }
	
  /**
   * This will be called by the LanguageManager, when the language changed.
   */
  public void languageChanged( LanguageChangedEvent event ) {
	// Every registered item reloads the shared bundle, so with two text items the bundle is loaded
	// twice per change with the same result.
	textBundle = KPResourceBundle.getBundle(
	"com.garravan.keplast.odc.text.EditorMask_texts", event.getLocale() );
	setName( textBundle.getString( keySEQUENCER ) );
  }				
}
