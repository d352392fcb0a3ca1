package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.util.LanguageManager;

import java.util.Locale;

/**
 * Question dialog of the safety editor.
 * Title and text are read from the resource bundle using the resource key.
 */

public class SEQuestionDlg extends SEAbstractDialog
{
  
  public SEQuestionDlg(String resourceKey)
  {
    super(resourceKey);
  }
  
  /**
   * Opens the question dialog. Evaluates if language changed and
   * creates a new titel and text if there is a language change for the dialog.
   */
  public int showDialog()
  {
    // Locales are compared by reference, so the texts are reloaded only when a different Locale
    // object is returned.
    Locale locale = LanguageManager.sharedInstance().getLanguage().getLocale();
    if (locale != m_Locale)
    {
      m_Locale = locale;
      textBundle = KPResourceBundle.getBundle(SEVisConstants.sRESOURCE_BUNDLE, m_Locale);
      setTitle(textBundle.getString(m_ResourceKey + ".Title"));
      setText(textBundle.getString(m_ResourceKey + ".Text"));
    }
    
    // The dialog writes the chosen button into m_Option through this listener before returning.
    KvYesNoCancelDialog.showModal(getText(), getTitle(), this);
    return m_Option;
  }
  
}
