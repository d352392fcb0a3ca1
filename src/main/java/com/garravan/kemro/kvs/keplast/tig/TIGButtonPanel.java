package com.garravan.kemro.kvs.keplast.tig;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.GridLayout;

/**
 *  Basisklasse für ein Panel mit Buttons. Die Buttons können später über die
 *  Oberfläche der TIG gesetzt werden (indirekte Beschriftung)
 */
public class TIGButtonPanel extends KvPanel {
  /**
   * Fixed capacity of six; a seventh call to add throws ArrayIndexOutOfBoundsException before the
   * button reaches the panel.
   */
  protected KvButton[] button = new KvButton[6];
  private int btnCnt = 0;

  /**
   * Konstruktor.
   */
  public TIGButtonPanel() {
    // One row with any number of columns, so every added button gets an equal share of the width.
    super(new GridLayout(1, 0));
  }

  /**
   * Fügt einen Button hinzu
   * @param b Button
   */
  protected void add(KvButton b) {
    // Buttons are stored in insertion order, so text index i maps to the i-th added button.
    button[btnCnt] = b;
    btnCnt++;
    super.add(b);
  }

  /**
   * Setzt die Buttontexte statt (analog TIG)
   * @param texts Buttontexte als Strings
   */
  public void setButtonTexts(String[] texts) {
    for (int i = 0; i < texts.length; i++) {
      // Surplus texts and unused slots are skipped; with fewer texts than buttons the rest keep
      // their old labels.
      if (i < button.length && button[i] != null) {
        button[i].setText(texts[i]);
      }
    }
  }
}
