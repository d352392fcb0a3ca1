/*
 * Shows one non-centred label inside a dark grey line border; setText replaces the placeholder
 * text set during construction.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.BorderLayout;
import java.awt.Color;

public class TextWithBorder extends KvPanel {
  KvsLabel kvsLabel1 = new KvsLabel();

  public TextWithBorder() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      // Unlike the other panels here, a construction failure is printed to the error stream, not
      // logged.
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    kvsLabel1.setCentered(false);
    kvsLabel1.setLabel("kvsLabel1");
    KvLineBorder border = new KvLineBorder(Color.darkGray);
    this.setBorder(border);
    this.add(kvsLabel1, BorderLayout.NORTH);
  }

  public void setText(String txt)
  {
  	this.kvsLabel1.setText(txt);
  }
}
