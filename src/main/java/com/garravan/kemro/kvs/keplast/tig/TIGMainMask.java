package com.garravan.kemro.kvs.keplast.tig;

import com.garravan.kemro.kvs.keplast.tig.job.TIGJobDataPanel;
import com.garravan.kemro.kvs.keplast.tig.job.TIGJobListMask;
import com.garravan.kemro.kvs.keplast.tig.job.TIGProductionDataMask;
import com.garravan.kemro.kvs.keplast.tig.production.ScrapTableModel;
import com.garravan.kemro.kvs.keplast.tig.production.TIGCavities;
import com.garravan.kemro.kvs.keplast.tig.production.TIGScrapMask;
import com.garravan.kemro.kvs.keplast.tig.standstillreason.TIGStandStillReasonMask;
import com.garravan.kemro.kvs.keplast.tig.standstillreason.TIGStandstillTextsCtrl;
import com.garravan.kemro.kvs.keplast.util.AbsTabMask;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.LanguageManager;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Hauptdialog der TIG-Ersatz-Bedingung.
 * 
 */
public class TIGMainMask extends AbsTabMask {

  private TIGJobListMask jobListPanel = null;
  private TIGJobDataPanel jobDataPanel = null;
  private TIGProductionDataMask prodDataPanel = null;
  private TIGScrapMask scrapPanel = null;
  private TIGStandStillReasonMask standStillPanel = null;
  private TIGCavities cavitiesPanel = null;

  private ScrapTableModel scrapModel = null;

  /**
   * Konstruktor
   */
  public TIGMainMask() {
    super();

    // add icon
    this.setIcon( PlastImageLoader.loadIconRelative("tigmain.gif", this.getClass()) );
    setBackground(IPlastColors.COL_BG_DESKTOP);

    // create model for scrap table
    // (for synchro between cavities and scrap panel)
    scrapModel = new ScrapTableModel();

    // create different panels
    jobListPanel = new TIGJobListMask(tabPanel);
    jobDataPanel = new TIGJobDataPanel();
    // The production data, scrap and cavities panels share one scrap model so their data stays in
    // sync.
    prodDataPanel = new TIGProductionDataMask(scrapModel);
    scrapPanel = new TIGScrapMask(scrapModel);
    // mit Datenmodell für StandstillTexts initialisieren
    standStillPanel = new TIGStandStillReasonMask(new TIGStandstillTextsCtrl().getDataModel());
    // Cavities use the article model taken from the same shared scrap model.
    cavitiesPanel = new TIGCavities(scrapModel.getArticleModel());

    // now set new background on these panels
    prodDataPanel.setBackground(IPlastColors.COL_BG_PANEL);
    scrapPanel.setBackground(IPlastColors.COL_BG_PANEL);
    standStillPanel.setBackground(IPlastColors.COL_BG_PANEL);
    cavitiesPanel.setBackground(IPlastColors.COL_BG_PANEL);

    // add panels to mask
    tabPanel.add(jobDataPanel);
    tabPanel.add(jobListPanel);
    tabPanel.add(prodDataPanel);
    tabPanel.add(scrapPanel);
    tabPanel.add(standStillPanel);
    tabPanel.add(cavitiesPanel);

    // Called last, after every panel exists, because changeLocale touches all of them.
    changeLocale(LanguageManager.sharedInstance().
        getLanguage().getLocale());
  }

  /**
   * Gets called whenever the language of the HMI is switched.
   */
  public void changeLocale(Locale loc) {
    // A missing bundle or key throws MissingResourceException and stops the update at that point.
    ResourceBundle texts = ResourceBundle.getBundle(TIG.TEXTRESOURCE, loc);
    setTitle(texts.getString("TIGMAIN_MASKTITLE"));

    // change locale for all tabs
    jobListPanel.changeLocale(texts);
    jobDataPanel.changeLocale(texts);
    prodDataPanel.changeLocale(texts);
    scrapPanel.changeLocale(texts);
    standStillPanel.changeLocale(texts);
    cavitiesPanel.changeLocale(texts);

    // Every tab index needs a key "TIGMAIN_TAB" + index; six tabs require TIGMAIN_TAB0 to
    // TIGMAIN_TAB5.
    for (int i = 0; i < this.tabPanel.getTabCount(); i++) {
      tabPanel.setTitleAt(i, texts.getString("TIGMAIN_TAB" + i));
    }

    // Runs after the titles change so tab widths fit the new texts.
    tabPanel.resizeTabsAfterLanguageChange();
  }

  /**
   * Registriert die zu verwaltenden Variablen.
   * @param variablesInMask Vector
   */
  protected void registerCommGroup(Vector variablesInMask) {
  // important: register communication stuff in superclass
    super.registerCommGroup(variablesInMask);

    // the scrap panel needs the communication group for its variables
    scrapPanel.setCommGroup(commGroup);
  }

}
