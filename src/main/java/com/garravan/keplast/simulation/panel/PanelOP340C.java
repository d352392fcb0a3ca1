/*
 * Builds an operator key panel from nested KvPanels. A top strip holds three keys in a one-row
 * grid beside a double-width key, and below it a four-row grid mixes LedActionButtons with empty
 * ELabel spacers. The constructor calls buildContent once; it creates the containers, wires them
 * through BorderLayout positions, configures both GridLayouts and then adds the keys. Each key's
 * cell in the lower grid follows purely from its position in the add sequence.
 */
package com.garravan.keplast.simulation.panel;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.simulation.util.LedActionButton;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

public class PanelOP340C extends AbsKeyPanel {
  private static final long serialVersionUID = -7886320323177017886L;

  /**
   * Only buildContent assigns and uses these containers and layouts; they stay referenced for as
   * long as the panel exists.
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

  public PanelOP340C(String sHWPanel) {
    // The base constructor completes before buildContent, which reads the gap getters and the
    // sHWPanel member it inherits.
    super(sHWPanel);
    buildContent();
  }

  private void buildContent() {
    _panelWest = new KvPanel();
    // A vertical gap of three times the key gap keeps the top strip visibly apart from the lower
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

    // The layouts are attached first and configured afterwards; this works because each panel
    // holds the same GridLayout instance and applies its settings only at layout time.
    _panelKeysNorthOpMode.setLayout(_gridlayoutKeysNorthOpMode);
    _panelKeysSouth.setLayout(_gridlayoutKeysSouth);

    _gridlayoutKeysNorthOpMode.setHgap(getHGap());
    _gridlayoutKeysNorthOpMode.setVgap(getVGap());
    _gridlayoutKeysNorthOpMode.setColumns(3);
    _gridlayoutKeysNorthOpMode.setRows(1);

    _gridlayoutKeysSouth.setHgap(getHGap());
    _gridlayoutKeysSouth.setVgap(getVGap());
    // With rows fixed at 4, GridLayout derives the column count as (components + 3) / 4 and
    // ignores this value; the 52 cells below give (52 + 3) / 4 = 13, which agrees with it.
    _gridlayoutKeysSouth.setColumns(13);
    _gridlayoutKeysSouth.setRows(4);

    // sHWPanel resolves to the inherited member; the second arguments run 0 to 3 here and continue
    // 4 to 14 on the two-argument keys further down.
    _panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 0, 0));
    _panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 1, 1));
    _panelKeysNorthOpMode.add(new LedActionButton(sHWPanel, 2, 2));

    // full auto key spans two key widths plus the gap between them
    LedActionButton buttonFullAuto = new LedActionButton(sHWPanel, 3, 3);
    buttonFullAuto.setPreferredSize(buttonFullAuto.getPreferredSize().width * 2 + getHGap(),
        buttonFullAuto.getPreferredSize().height);
    _panelKeysNorthStartAutoKey.add(buttonFullAuto);

    // The grid fills row by row from the left. Row one is 3 + 3 + 4 + 3 = 13 cells, and ELabels
    // act as blank placeholders, so any inserted or removed cell moves every key after it.
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 4));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 5));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 12));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 13));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 20, 4));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 21, 5));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 22, 6));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 29));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 30));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 31));

    // Row two: 3 + 3 + 5 + 2 = 13 cells.
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 6));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 7));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 14));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 15));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 23, 7));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 24, 8));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 25, 9));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 32));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 33));

    // Row three: 3 + 3 + 7 = 13 cells, ending in four blanks.
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 8));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 9));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 16));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 17));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 26, 10));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 27, 11));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 28, 12));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    // Row four: 3 + 7 + 3 = 13 cells; a 53rd cell would give (53 + 3) / 4 = 14 columns and break
    // the alignment.
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 10));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 11));
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 18));
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 19));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new ELabel());

    _panelKeysSouth.add(new LedActionButton(sHWPanel, 34, 13));
    _panelKeysSouth.add(new ELabel());
    _panelKeysSouth.add(new LedActionButton(sHWPanel, 35, 14));
  }

}
