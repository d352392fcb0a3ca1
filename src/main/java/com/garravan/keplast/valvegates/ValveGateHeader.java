/*
 * Builds a two-row heading strip for a valve gate table. The first row holds the group titles
 * Open, Close and Hold. The second row holds the per-column captions, with blank spacer labels
 * between them. Every width comes from the shared field, combobox, checkbox and gap constants. The
 * constructor only lays out and sizes the labels and binds the two position captions to a
 * variable; no label gets text until updateTexte is called.
 */
package com.garravan.keplast.valvegates;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsAbstractVarLabel;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.BorderLayout;

public class ValveGateHeader extends KvPanel
{
    /**
     * Row containers. boxHeadline1 carries the group titles and boxHeadline2 the column captions,
     * in the order they are added in jbInit.
     */
    private KBox boxHeadline1 = new KBox(0);
    private KBox boxHeadline2 = new KBox(0);

    private KvLabel labelOpen     = new KvLabel();
    private KvLabel labelClose    = new KvLabel();
    private KvLabel labelHold     = new KvLabel();
    private KvLabel labelUseVG    = new KvLabel();
    private KvLabel labelModeOpen = new KvLabel();
    private KUnitLabelTip labelPosOpen  = new KUnitLabelTip();
    private KvLabel labelDelayOpen = new KvLabel();
    private KvLabel labelModeClose   = new KvLabel();
    private KUnitLabelTip labelPosClose  = new KUnitLabelTip();
    private KvLabel labelDelayClose   = new KvLabel();
    private KvLabel labelUseVGHold     = new KvLabel();
    private KvLabel labelHoldDelay     = new KvLabel();
    private KvLabel labelHoldActOn     = new KvLabel();
    private KvLabel labelForce        = new KvLabel();

    /**
     * Spacer labels that never receive text, so only their preferred width matters. They open gaps
     * between caption groups, and their widths are part of the sums that size the titles in the
     * first row.
     */
    private KvLabel labelUnitDummy = new KvLabel();
    private KvLabel labelUnitDummy1 = new KvLabel();
    private KvLabel labelUnitDummy2 = new KvLabel();
    private KvLabel labelUnitDummy3 = new KvLabel();
    private KvLabel labelUnitDummy4 = new KvLabel();
    private KvLabel labelUnitDummy5 = new KvLabel();
    private KvLabel labelUnitDummy6 = new KvLabel();
    private KvLabel labelUnitDummy7 = new KvLabel();

    /**
     * Each row box sits in the EAST region of its own BorderLayout panel, so when the panel is
     * wider than the box the row is pushed to the right edge.
     */
    private KvPanel panelHeadLine1 = new KvPanel(new BorderLayout());
    private KvPanel panelHeadLine2 = new KvPanel(new BorderLayout());

    public ValveGateHeader() throws Exception
    {
        jbInit();
    }


    private void jbInit() throws Exception
    {
        setLayout(new KvsGridLayout(0,1));

    	// Gives the last title cell the same width as labelForce: four gaps plus one checkbox.
    	labelUnitDummy.setPreferredSize( ( PlastConstants.iGAP_FIELD *4 )+ IPlastConstants.iDEF_CHECKBOX_SIZE,
                                 IPlastConstants.iDEF_FIELD_HEIGHT );

        // Equals the sum of the second-row cells under it: labelModeOpen (2/3 combobox + 1 gap),
        // labelPosOpen (5/6 field + 1 gap), labelDelayOpen (5/6 field + 2 gaps) and
        // labelUnitDummy3 (2 gaps), which gives 2/3 combobox + 6 gaps + 5/3 field. Integer
        // division is applied to each term separately, so the two can differ by a pixel. For
        // example, with a field width of 80, two 80*5/6 terms give 132 while 80*5/3 gives 133.
        labelOpen.setPreferredSize( IPlastConstants.iDEF_COMBOBOX_WIDTH * 2 / 3 +
                                    PlastConstants.iGAP_FIELD * 6 +
                                    IPlastConstants.iDEF_FIELD_WIDTH * 5 / 3,
                                    IPlastConstants.iDEF_FIELD_HEIGHT );
        // Sums labelModeClose, labelPosClose, labelDelayClose and labelUnitDummy4 in the same way;
        // the single trailing spacer is why this has 5 gaps where labelOpen has 6.
        labelClose.setPreferredSize( IPlastConstants.iDEF_COMBOBOX_WIDTH * 2 / 3 +
                                     PlastConstants.iGAP_FIELD * 5 +
                                     IPlastConstants.iDEF_FIELD_WIDTH * 5 / 3,
                                     IPlastConstants.iDEF_FIELD_HEIGHT );
        // Sums labelUseVGHold (checkbox + 2 gaps), labelUnitDummy5 (1 gap), labelHoldDelay and
        // labelHoldActOn (5/6 field + 1 gap each) and labelUnitDummy6 (3 gaps), which gives 8 gaps
        // + 5/3 field + checkbox.
        labelHold.setPreferredSize( PlastConstants.iGAP_FIELD * 8 +
                                    IPlastConstants.iDEF_FIELD_WIDTH * 5 / 3 +
                                    IPlastConstants.iDEF_CHECKBOX_SIZE,
                                    IPlastConstants.iDEF_FIELD_HEIGHT );


    	boxHeadline1.add( labelOpen);
        boxHeadline1.add( labelClose);
        boxHeadline1.add( labelHold);
        boxHeadline1.add( labelUnitDummy);



        panelHeadLine1.add( boxHeadline1, BorderLayout.EAST );

        // The double cast needs a KUnitLabelTip to be a KvsAbstractVarLabel at runtime. If it is
        // not, a ClassCastException leaves jbInit and the constructor.
        KvsAbstractVarLabel sAbstractVarLabel = (KvsAbstractVarLabel) (KvLabel) labelPosOpen;
        // Both position captions, for opening and for closing, are bound to the same screw
        // position variable.
        sAbstractVarLabel.setVariable("Injection1.sv_rScrewPosition");

        sAbstractVarLabel = (KvsAbstractVarLabel) (KvLabel) labelPosClose;
        sAbstractVarLabel.setVariable("Injection1.sv_rScrewPosition");


        // Changing any spacer width here shifts the second row out of step with the title widths
        // computed above unless those sums are changed to match.
        labelUnitDummy1.setPreferredSize(PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummy2.setPreferredSize(PlastConstants.iGAP_FIELD * 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummy3.setPreferredSize(PlastConstants.iGAP_FIELD * 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummy4.setPreferredSize(PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummy5.setPreferredSize(PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummy6.setPreferredSize(PlastConstants.iGAP_FIELD* 3, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummy7.setPreferredSize(PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );

        labelForce.setPreferredSize(PlastConstants.iGAP_FIELD * 4 + IPlastConstants.iDEF_CHECKBOX_SIZE,
                    IPlastConstants.iDEF_FIELD_HEIGHT );

        labelHoldActOn.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH * 5/6 + PlastConstants.iGAP_FIELD,
                  IPlastConstants.iDEF_FIELD_HEIGHT );

        labelHoldDelay.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH * 5/6 + PlastConstants.iGAP_FIELD,
                IPlastConstants.iDEF_FIELD_HEIGHT );

        labelUseVGHold.setPreferredSize(PlastConstants.iGAP_FIELD * 2 + IPlastConstants.iDEF_CHECKBOX_SIZE,
                IPlastConstants.iDEF_FIELD_HEIGHT );

        labelDelayClose.setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH * 5/6) + PlastConstants.iGAP_FIELD*2,
                IPlastConstants.iDEF_FIELD_HEIGHT );

        ( (KvLabel) labelPosClose).setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH * 5/6) + PlastConstants.iGAP_FIELD,
            IPlastConstants.iDEF_FIELD_HEIGHT );

        labelModeClose.setPreferredSize((IPlastConstants.iDEF_COMBOBOX_WIDTH * 2 / 3) + PlastConstants.iGAP_FIELD ,
            IPlastConstants.iDEF_FIELD_HEIGHT );

        labelDelayOpen.setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH * 5/6) + PlastConstants.iGAP_FIELD *2,
            IPlastConstants.iDEF_FIELD_HEIGHT );

        ( (KvLabel) labelPosOpen).setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH * 5/6) + PlastConstants.iGAP_FIELD,
            IPlastConstants.iDEF_FIELD_HEIGHT );

        labelModeOpen.setPreferredSize( (IPlastConstants.iDEF_COMBOBOX_WIDTH * 2 / 3) + PlastConstants.iGAP_FIELD,
            IPlastConstants.iDEF_FIELD_HEIGHT );

        labelUseVG.setPreferredSize( PlastConstants.iGAP_FIELD * 3 + IPlastConstants.iDEF_CHECKBOX_SIZE,
                      IPlastConstants.iDEF_FIELD_HEIGHT );


        // The add order fixes the caption sequence: the use checkbox column, then the open group,
        // the close group, the hold group and force. The title widths in the first row assume
        // exactly this grouping.
        boxHeadline2.add( labelUseVG );
        boxHeadline2.add( labelUnitDummy2);
        boxHeadline2.add( labelModeOpen );
        boxHeadline2.add( labelPosOpen);
        boxHeadline2.add( labelDelayOpen );
        boxHeadline2.add( labelUnitDummy3);
        boxHeadline2.add( labelModeClose);
        boxHeadline2.add( labelPosClose);
        boxHeadline2.add( labelDelayClose );
        boxHeadline2.add( labelUnitDummy4);
        boxHeadline2.add( labelUseVGHold);
        boxHeadline2.add( labelUnitDummy5);
        boxHeadline2.add( labelHoldDelay);
        boxHeadline2.add( labelHoldActOn);
        boxHeadline2.add( labelUnitDummy6);
        boxHeadline2.add( labelForce);
        boxHeadline2.add( labelUnitDummy1 );

        panelHeadLine2.add( boxHeadline2, BorderLayout.EAST );


        // Both row panels go into the grid in this order, so the titles come before the captions.
        add( panelHeadLine1, BorderLayout.EAST );
        add( panelHeadLine2, BorderLayout.EAST );
    }


    /**
     * Sets the text of every caption except the two position labels and the spacers. The open and
     * close groups reuse the same keys for mode and time, and both use checkboxes share lLabelUse.
     */
    public void updateTexte(KPResourceBundle textBundle)
    {
        labelOpen.setText(textBundle.getString("lLabelOpen"));
        labelClose.setText(textBundle.getString("lLabelClose"));
        labelHold.setText(textBundle.getString("lLabelHold"));
        labelUseVG.setText(textBundle.getString("lLabelUse"));
        labelModeOpen.setText(textBundle.getString("lLabelMode"));
        labelDelayOpen.setText(textBundle.getString("lLabelTime"));
        labelModeClose.setText(textBundle.getString("lLabelMode"));
        labelDelayClose.setText(textBundle.getString("lLabelTime"));
        labelUseVGHold.setText(textBundle.getString("lLabelUse"));
        labelHoldDelay.setText(textBundle.getString("lLabelDelay"));
        labelHoldActOn.setText(textBundle.getString("lLabelActiveOn"));
        labelForce.setText(textBundle.getString("lLabelForce"));
    }
}
