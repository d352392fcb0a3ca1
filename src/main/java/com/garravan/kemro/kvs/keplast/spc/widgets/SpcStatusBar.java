/*
 * Builds the SPC status line from its base status bar plus one label at its east edge. Each setter
 * stores its state, the file setter also the file name, and at once rebuilds the label text. The
 * setters may therefore be called in any order.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.pdp.common.PdpStatusBar;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;

/**
 * Status line of the SPC mask: the measure settings (PdpStatusBar), whether the table is on hold
 * and where the measured values are logged (file, printer).
 */
public class SpcStatusBar extends PdpStatusBar
{
  private boolean m_hold;
  private boolean m_logFile;
  private String  m_fileName;
  private boolean m_logPrinter;
  private final KvLabel m_logLabel = new KvLabel("");

  public SpcStatusBar()
  {
    super();
    add(m_logLabel, BorderLayout.EAST);
  }

  public void setHold(boolean hold)
  {
    m_hold = hold;
    showLog();
  }

  public void setLogFile(boolean logFile, String fileName)
  {
    m_logFile = logFile;
    m_fileName = fileName;
    showLog();
  }

  public void setLogPrinter(boolean logPrinter)
  {
    m_logPrinter = logPrinter;
    showLog();
  }

  public String getLogText()
  {
    return m_logLabel.getText();
  }

  /**
   * The base bar updates its own texts first, then the label text is read again from the resource
   * texts.
   */
  public void languageChanged(LanguageChangedEvent e)
  {
    super.languageChanged(e);
    showLog();
  }

  /**
   * The whole text is rebuilt from the stored state each time, and with nothing held or logged the
   * label becomes empty.
   */
  private void showLog()
  {
    StringBuffer text = new StringBuffer();
    if (m_hold) {
      text.append(MultiResourceBundle.getStringResource(SpcMask.BASE_NAME_KEPLAST, "statusHold")).append("  ");
    }
    // Example: with hold, file logging to f and printer logging all on, the text is the hold text,
    // two spaces, the logging text and a colon, then the file text and f, then the printer text,
    // each part after a space.
    if (m_logFile || m_logPrinter) {
      text.append(MultiResourceBundle.getStringResource(BASE_NAME, "logging")).append(':');
      if (m_logFile) {
        text.append(' ').append(MultiResourceBundle.getStringResource(BASE_NAME, "toFile")).append(' ').append(m_fileName);
      }
      if (m_logPrinter) {
        text.append(' ').append(MultiResourceBundle.getStringResource(BASE_NAME, "toPrinter"));
      }
    }
    m_logLabel.setText(text.toString());
    repaint();
  }
}
