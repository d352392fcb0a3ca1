/*
 * Lays out an operator key panel as nested KvPanels. The top strip holds a one-row grid of three
 * keys and one double-width key. Below it sits a four-row grid of LedActionButtons, with empty
 * ELabels filling the unused cells. The constructor calls buildContent once, which builds the
 * container tree from the top down, sets up both GridLayouts and then adds the keys in a fixed
 * order. A key's place in the lower grid depends only on when it is added, so the sequence of add
 * calls is the layout.
 */
package com.garravan.keplast.simulation.panel;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.simulation.util.LedActionButton;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

public class PanelOP280C extends AbsKeyPanel {
  private static final long serialVersionUID = -1664863329361211909L;

  /**
   * Assigned and read only inside buildContent; they hold the container tree and its layouts for
   * the panel's lifetime.
   */
  private KvPanel _panelWest;

  private KvPanel _panelMain;

  private KvPanel _panelKeysNorth;

  private KvPanel _panelKeysNorthOpMode;

  private KvPanel _panelKeysNorthStartAuto;

  private KvPanel _panelKeysNorthStartAutoKey;

  private KvPanel _panelKeysNorthStartSim;

  private KvPanel _panelKeysSouth;

  private GridLayout _gridlayoutKeysNorthOpMode;

  private GridLayout _gridlayoutKeysSouth;

  public PanelOP280C(String sHWPanel) {
    // Java runs the base constructor first, and buildContent relies on it for getHGap, getVGap and
    // the inherited sHWPanel member.
    super(sHWPanel);
    buildContent();
  }

  private void buildContent() {
    _panelWest = new KvPanel();
    // The vertical gap is three key gaps wide and separates the upper key strip from the lower
    // grid.
    _panelMain = new KvPanel(new BorderLayout(getHGap(), 3 * getVGap()));

    _panelKeysNorth = new KvPanel(new BorderLayout(getHGap(), getVGap()));
    _panelKeysNorthOpMode = new KvPanel();
    _panelKeysNorthStartAuto = new KvPanel();
    _panelKeysNorthStartAutoKey = new KvPanel();
    _panelKeysNorthStartSim = new KvPanel();

    _panelKeysSouth = new KvPanel();

    _gridlayoutKeysNorthOpMode = new GridLayout();
    _gridlayoutKeysSouth = new GridLayout();

    this.add(_panelWest, BorderLayout.WEST);

    _panelWest.add(_panelMain, BorderLayout.NORTH);

    _panelMain.add(_panelKeysNorth, BorderLayout.NORTH);
    _panelMain.add(_panelKeysSouth, BorderLayout.SOUTH);

    _panelKeysNorth.add(_panelKeysNorthOpMode, BorderLayout.WEST);
    _panelKeysNorth.add(_panelKeysNorthStartAuto, BorderLayout.CENTER);
    _panelKeysNorthStartAuto.add(_panelKeysNorthStartAutoKey, BorderLayout.WEST);
    _panelKeysNorth.add(_panelKeysNorthStartSim, BorderLayout.EAST);

    // The layouts can be installed before their gaps and sizes are set, because each panel keeps
    // the same GridLayout object and reads its settings only when laying out.
    _panelKeysNorthOpMode.setLayout(_gridlayoutKeysNorthOpMode);
    _panelKeysSouth.setLayout(_gridlayoutKeysSouth);

    _gridlayoutKeysNorthOpMode.setHgap(getHGap());
    _gridlayoutKeysNorthOpMode.setVgap(getVGap());
    _gridlayoutKeysNorthOpMode.setColumns(3);
    _gridlayoutKeysNorthOpMode.setRows(1);

    _gridlayoutKeysSouth.setHgap(getHGap());
    _gridlayoutKeysSouth.setVgap(getVGap());
    // Because rows is non-zero, GridLayout ignores this column count and computes columns as
    // (components + 3) / 4; the 56 cells added below give (56 + 3) / 4 = 14, which matches this
    // value.
    _gridlayoutKeysSouth.setColumns(14);
    _gridlayoutKeysSouth.setRows(4);

    // sHWPanel here is the base class member, since buildContent takes no parameters; the second
    // arguments 0 to 3 continue as 4 to 13 on the two-argument keys in the lower grid.
    _panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 0, 0));
    _panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 1, 1));
    _panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 2, 2));

    // full auto key spans two key widths plus the gap between them
    LedActionButton buttonFullAuto = new LedActionButton(sHWPanel, 3, 3);
    buttonFullAuto.setPreferredSize(buttonFullAuto.getPreferredSize().width * 2 + getHGap(),
        buttonFullAuto.getPreferredSize().height);
    _panelKeysNorthStartAutoKey.add(buttonFullAuto);

    // Cells fill left to right, row by row. Row one is 3 + 4 + 4 + 3 = 14 cells with ELabels as
    // blank spacers, so adding or dropping any cell shifts every later key.
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 4));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 5));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 12));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 13));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 20, 4));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 21, 5));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 28));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 29));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 30));

    // Row two: 3 + 4 + 5 + 2 = 14 cells.
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 6));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 7));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 14));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 15));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 22, 6));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 23, 7));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 31));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 32));

    // Row three: 3 + 4 + 7 = 14 cells; the five trailing blanks leave its right end empty.
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 8));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 9));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 16));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 17));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 24, 8));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 25, 9));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    // Row four: 3 + 4 + 4 + 3 = 14 cells; one extra cell anywhere would make 57, and (57 + 3) / 4
    // would force a fifteenth column.
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 10));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 11));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 18));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 19));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 26, 10));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 27, 11));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 33, 12));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 34, 13));
  }

}
