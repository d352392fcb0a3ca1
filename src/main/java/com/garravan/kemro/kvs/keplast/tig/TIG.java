/*
 * Forwards HMI language switches and user changes to the TIG controller through PLC variables, as
 * a lazily created singleton. The constructor first reads TIG.sv_bTIGAvailable. Only when it is
 * true does it resolve the four userChange variables, register the object with the language
 * manager and user service, and send the current language once. Each later language or user event
 * writes the new text and then a bumped counter to the matching change variable, so the controller
 * can detect a change by the counter.
 */
package com.garravan.kemro.kvs.keplast.tig;

import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

/**
 * Singleton.
 * 
 * Kommuniziert mit der TIG und leitet an diese weiter
 * - Sprachänderungen
 * - Benutzerwechsel
 * 
 */
public class TIG implements LanguageChangedListener, UserChangedListener {
  /**
   * Resolved only when a TIG exists; otherwise they stay null and no listener is registered that
   * would write them.
   */
  private KVariable kVarLanguage = null;
  private KVariable kVarLangChanged = null;
  private KVariable kVarUserChanged = null;
  private KVariable kVarUserName = null;

  /**
   * Sequence numbers for the change variables: each send increments before writing, so repeating
   * the same language or user still changes the counter, e.g. 1, then 2.
   */
  private int iLangCnt = 0;
  private int iUserCnt = 0;

  private boolean bTIGExists = false;

  public static final String KVAR_CONNECT =  "TIG.sv_TIGHmi.bIsConnected";
  public static final String MASK_TIGMAIN = "com.garravan.kemro.kvs.keplast.tig.TIGMainMask";
  public static final String MASK_STANDSTILLREASON = "com.garravan.kemro.kvs.keplast.tig.standstillreason.TIGStandStillReasonMask";
  public static final String MASK_JOBLIST = "com.garravan.kemro.kvs.keplast.tig.job.TIGJobListMask";

  public static final String MASK_PRODDATA = "com.garravan.kemro.kvs.keplast.tig.job.TIGProductionDataMask";
  public static final String MASK_SCRAP = "com.garravan.kemro.kvs.keplast.tig.production.TIGScrapMask";
  public static final String TEXTRESOURCE = "com.garravan.kemro.kvs.keplast.tig.TIGTexts";
  
  static private TIG instance = null;

  /**
   * Holt die Instanz (Singleton).
   */
  static public TIG getInstance() {
    if (instance == null) {
      instance = new TIG();
    }
    return instance;
  }

  /**
   * Konstruktor.
   */
  private TIG() {
    // Any exception in this block is swallowed, so a failed read or lookup leaves the object inert
    // with bTIGExists false.
    try {
      KVariable kVarTigExists = HmiVariableService.getService().getVariable("TIG.sv_bTIGAvailable");
      HmiVariableService.getService().readValue(kVarTigExists);
      if (!kVarTigExists.getBooleanValue()) {
        return;
      }

      kVarUserChanged = HmiVariableService.getService().
                                        getVariable("TIG.sv_TIGHmi.userChange.iUserChange");
      kVarLangChanged = HmiVariableService.getService().
                                        getVariable("TIG.sv_TIGHmi.userChange.iLanguageChange");
      kVarLanguage = HmiVariableService.getService().
                                        getVariable("TIG.sv_TIGHmi.userChange.sLanguage");
      kVarUserName = HmiVariableService.getService().
        getVariable("TIG.sv_TIGHmi.userChange.sUser");

      LanguageManager.sharedInstance().addLanguageChangedListener(this);
      HmiUserService.getService().addUserChangedListener((UserChangedListener) this);

      instance = this;

      bTIGExists = true;

      // Initial setzen
      changeLanguage(LanguageManager.sharedInstance().getLanguage().getLocale().
          getLanguage());

    } catch (Exception ex) {

    }
  }

  /**
   * Zeigt, ob es eine TIG gibt.
   */
  public boolean isTIGExisting() {
    return bTIGExists;
  }

  /**
   * Schickt eine Sprachänderung an die TIG
   * @param language String
   */
  private void changeLanguage(String language) {
    try {
      // The language text is written before the counter, so when the controller sees the counter
      // change, the new text is already in place.
      iLangCnt++;
      HmiVariableService.getService().writeValue(kVarLanguage, language, false);
      HmiVariableService.getService().writeValue(kVarLangChanged,
          new Integer(iLangCnt), false);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Schickt einen Benutzerwechsel
   * @param user String
   */
  private void changeUser(String user) {
    try {
      iUserCnt++;
      HmiVariableService.getService().writeValue(kVarUserName, user, false);
      HmiVariableService.getService().writeValue(kVarUserChanged,
          new Integer(iUserCnt), false);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Sprache hat sich geändert
   * @param event LanguageChangedEvent
   */
  public void languageChanged(LanguageChangedEvent event) {
    // Only the language code of the locale is sent, e.g. "de" for a German-Austria locale.
    changeLanguage(event.getLocale().getLanguage());
  }

  /**
   * Benutzerwechsel in der Steuerung
   * @param e UserChangedEvent
   */
  public void userChanged(UserChangedEvent e) {
    // Sends the name of the user reported by the event.
    changeUser(e.getUser().getName());
  }

}
