package com.garravan.keplast.help;

import com.garravan.kemro.kv.help.KvHelpIdMapperImpl;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.util.ResourceBundle;

/**
 * KPHelpIdMapper implementation.
 */
public class KPHelpIdMapperImpl extends KvHelpIdMapperImpl implements LanguageChangedListener {

  protected static final String DEFAULT_ALARM_HELP_ID   = "alarmHelp.default";

  protected static final String ALARM_MASK_HELP_ID      = "com.garravan.kemro.kvs.alarm.AlarmMask";
  protected String              alarmMaskHelpFilePath;
  protected String              helpFilePath;
  protected String              sOrgHelpIdOld;

  /**
   * register at kvlanguagemanager
   */
  public KPHelpIdMapperImpl() {
    // The mapper registers itself so that its cached help paths are dropped when the language
    // changes.
    KvLanguageManager.sharedInstance().addLanguageChangedListener(this);
  }

  /**
   * this method helps to find the right help-file for an alarm.
   */
  @Override
  public String getHelpFilePath(String sOrgHelpId, ResourceBundle helpMapBundle) {
    // The looked-up path is cached for the last help id and is looked up again only when the id
    // changes or the cache was cleared.
    if (helpFilePath == null || sOrgHelpIdOld == null || !sOrgHelpIdOld.equals(sOrgHelpId)) {
      helpFilePath = super.getHelpFilePath(sOrgHelpId, helpMapBundle);
      sOrgHelpIdOld = sOrgHelpId;
    }

    // initialize alarmMaskHelpFilePath before next test
    if (alarmMaskHelpFilePath == null) alarmMaskHelpFilePath = super.getHelpFilePath(ALARM_MASK_HELP_ID, helpMapBundle);

    // alarm help in the alarm mask
    // This is the case when there is no help for the specified alarm and the
    // shown help is the default alarm-help. The alarm mask is defined to
    // display always the default alarm help.
    if ((helpFilePath != null) && helpFilePath.equals(alarmMaskHelpFilePath)
        && !(sOrgHelpId.equals(ALARM_MASK_HELP_ID))) {
      helpFilePath = super.getHelpFilePath(DEFAULT_ALARM_HELP_ID, helpMapBundle);
    }
    return helpFilePath;
  }

  /**
   * @see com.garravan.util.LanguageChangedListener#languageChanged(com.garravan.util.LanguageChangedEvent)
   */
  public void languageChanged(LanguageChangedEvent event) {
    // All cached paths depend on the language, so they are cleared and looked up again on the next
    // request.
    alarmMaskHelpFilePath = null;// reset inner variable
    sOrgHelpIdOld = null;
    helpFilePath = null;
  }

}
