package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.util.LanguageManager;

import java.util.Locale;

/**
 * Warning dialog of the safety editor.
 * Title and text are read from the resource bundle using the resource key.
 */

public class SEWarningDlg extends SEAbstractDialog
{
  
  public SEWarningDlg(String resourceKey)
  {
    super(resourceKey);
  }
  
  
  /**
   * Displays the warning dialog.
   * 
   * @return the option chosen by the user
   */
  public int showDialog()
  {
    
    // Reference comparison on the locale; the texts are reloaded only when the language object
    // differs.
    Locale locale = LanguageManager.sharedInstance().getLanguage().getLocale();
    if (locale != m_Locale)
    {
      m_Locale = locale;
      textBundle = KPResourceBundle.getBundle(SEVisConstants.sRESOURCE_BUNDLE, m_Locale);
      setTitle(textBundle.getString(m_ResourceKey + ".Title"));
      setText(textBundle.getString(m_ResourceKey + ".Text"));
    }
    
    // The dialog writes the chosen option into m_Option through this callback before showDialog
    // returns.
    KvMessageDialog.showModal(getText(), 2, 2, getTitle(), true, this);
    
    return m_Option;
  }
  
}
