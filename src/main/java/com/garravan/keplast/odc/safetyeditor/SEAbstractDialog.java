package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;

import java.util.Locale;

/**
 * Abstract base class for Dialogs that is used to display
 * a specific content in a dedicated dialog. <br>
 * Methods are implemented, to administer Locales and the corresponding
 * ResourceBundles, which contain the mapping from the ResourceKeys, which
 * are commited at construction time, and the corresponding Strings, which are
 * provided by the ResourceBundles.
 * Every implementation has to implement showDialog(), which returns an integer that
 * represents the option that was pressed in the Dialog.
 */
public abstract class SEAbstractDialog implements SEVisConstants, KvDialogInfoInterface
{
  protected String m_ResourceKey = null;

  /**
   * Holds the last option reported through getPressedOption; 0 until a button is pressed.
   */
  protected int m_Option = 0;

  protected KPResourceBundle textBundle = null;

  protected Locale m_Locale = null;

  private String m_Title = null;
  private String m_Text = null;

  public SEAbstractDialog (String resourceKey)
  {
    m_ResourceKey = resourceKey;
  } // SEAbstractDialog
  /**
   * sets Dialogtitle.
   * 
   * @param title
   *          Dialogtitle
   */
  public void setTitle(String title)
  {
    m_Title = title;
  }

  /**
   * sets Dialogtext.
   * 
   * @param text
   *          Dialogtext
   */
  public void setText(String text)
  {
    m_Text = text;
  }

  public String getTitle()
  {
    return m_Title;
  }
  
  public String getText()
  {
    return m_Text;
  }
  
  /**
   * Implementations return the option of the button that closed the dialog.
   */
  public abstract int showDialog();


  /**
   * returns code of pressed button in dialog.
   *
   * @param option
   *      button id
   *
   * @return true / false
  */
  public boolean getPressedOption(int option)
  {
    // Always accepts the option, so the dialog may close on any button.
    m_Option = option;
    return true;
  } // getPressedOption

} // SEAbstractDialog
