package com.garravan.keplast.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.LayoutManager;
import java.util.Locale;

/**
 * Base for tab pages; it listens for language changes and forwards the new locale to changeLocale.
 */
public abstract class AbsBaseKTabPanel extends KvPanel
  implements LanguageChangedListener
{
  // communication group id
  protected Integer commGroup = null;
  // the title to display on the tab
  protected String sTabTitle;
  // help sub id of this panel
  private String sHelpSubID = null;

  /**
   * Creates a tab panel with the default layout.
   */
  public AbsBaseKTabPanel() {
    // The background is set in both constructors so every subclass starts with the panel colour.
    initialize();
  }

  /**
   * Creates a tab panel with the specified layout manager.
   *
   * @param add the layout manager
   */
  public AbsBaseKTabPanel(LayoutManager add) {
    // The layout manager is passed to the superclass before initialize runs.
    super(add);
    initialize();
  }

  private void initialize() {
    ((KvPanel)this).setBackground( IPlastColors.COL_BG_PANEL );
  }//initialize

  public Integer getCommGroupId() { return commGroup; }

  /**
   * Never returns null; a panel with no title set shows a fixed placeholder.
   */
  public String getTabTitle() {
    if( sTabTitle == null )
      return "No title";
    return sTabTitle;
  }

  public void setHelpIDNode( String sHelpSubID) {
    this.sHelpSubID = sHelpSubID;
  }

  public String getHelpIDNode() {
    return sHelpSubID;
  }


  /**
   * this method will be invoked when the panel is no longer shown
   */
  protected void onTabHide() {
  }

  /**
   * this method will be invoked when the panel is shown
   */
  protected void onTabShow() {
  }

  /**
   * Empty hook; subclasses override it to relabel themselves when languageChanged delivers a new
   * locale.
   */
  protected void changeLocale( Locale locale ) {
  }

//////////////////////////////////////////////////////////////////////////
///////            LANGUAGE CHANGED LISTENER METHODS             /////////
//////////////////////////////////////////////////////////////////////////

  /**
   * Invoked when the application locale changed.
   */
  public void languageChanged( LanguageChangedEvent event ) {
    // The locale comes from the event, so subclasses do not need to query the current language
    // themselves.
    changeLocale(event.getLocale());
  }//languageChanged
}
