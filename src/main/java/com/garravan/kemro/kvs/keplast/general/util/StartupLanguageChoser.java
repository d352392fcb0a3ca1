/*
 * Shows a label and a language combo box for choosing the startup language, and stores the choice
 * in the configuration. A selection writes the Language property as a comma-separated list: the
 * selected language first, then every other available language in tokenizer order. The panel
 * registers with the shared LanguageManager and retranslates its label for the locale of each
 * language change event.
 */
package com.garravan.kemro.kvs.keplast.general.util;

import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.StringTokenizer;

public class StartupLanguageChoser extends KvPanel implements ActionListener, LanguageChangedListener {
  
  private KvLanguageSelector languageSelector = null;
  
  private KvPopupComboListBox comboListBox = null;
  
  private KvLabel labelText = null;

  public StartupLanguageChoser() {
    jbInit();
  }

  private void jbInit() {
    setLayout(new KPBeanLayout());

    comboListBox = new KvPopupComboListBox();
    languageSelector = new KvLanguageSelector(comboListBox);
    labelText = new KvLabel();
    labelText.setJustification(32);
    comboListBox.setPreferredSize(IPlastConstants.iDEF_COMBOBOX_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
    this.add(labelText);
    this.add(comboListBox);

    labelText.setText(GlobalTextMan.getText("tStartupLang"));
    comboListBox.addActionListener(this);
    LanguageManager.sharedInstance().addLanguageChangedListener(this);    
  }

  /** 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    String selectedLanguage = languageSelector.getSelectedLocale().getLanguage();
    // write profile: selected language first, then the other available ones
    StringBuffer selBuffer = new StringBuffer(25);
    selBuffer.append(selectedLanguage);
    // For example, selecting de with available languages en, de and fr writes "de,en,fr".
    StringTokenizer tok = KvLanguageSelector.getAvailableLanguages();
    while (tok.hasMoreTokens()) {
      String s = tok.nextToken();
      if (!s.equals(selectedLanguage)) {
        selBuffer.append(new StringBuffer(",").append(s).toString());
      }
    }
    // Config writes are switched on before the property is written.
    Config.setWriteEnabled(true);
    Config.writeProperty("Language", selBuffer.toString());
  }

  /** 
   * @see com.garravan.util.LanguageChangedListener#languageChanged(com.garravan.util.LanguageChangedEvent)
   */
  public void languageChanged(LanguageChangedEvent event) {
    changeLocale(event.getLocale());
  }

 /**
  * @param locale
  */
  protected void changeLocale(Locale locale) {
    try {
      // Looks the text up in the event's locale, which may differ from the current user's.
      // Failures are printed rather than thrown back to the caller of the listener.
      labelText.setText(GlobalTextMan.getText("tStartupLang", locale));      
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
}
