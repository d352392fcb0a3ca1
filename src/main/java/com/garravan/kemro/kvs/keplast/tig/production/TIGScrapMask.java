/*
 * Scrap entry screen. It shows the shared ScrapTableModel table above a row with a label and the
 * read-only total scrap count, followed by a row of six buttons. Only the first button has an
 * action: it writes true to the PLC add-scrap flag. The comm group and locale are passed on to the
 * model. Locale changes also set the label and the first button text.
 */
package com.garravan.kemro.kvs.keplast.tig.production;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.keplast.tig.TIGButtonPanel;
import com.garravan.kemro.kvs.keplast.tig.TIGLabel;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import espial.awt.guidef.ButtonDef;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class TIGScrapMask extends KvPanel {

    private KvTable table = null;
    private KvLabel sumLabel = null;
    private ScrapTableModel model = null;

    private KVariable kVarAddScrap = null;

    private ButtonPanel buttonPanel = null;

    /**
     * Shared by the button panel, which attaches it to its first button.
     */
    private ActionListener buttonListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            addScrap();
        }

    };

    /**
     * Adds six action buttons with different render flags for the first, the middle and the last.
     * Only button[0] gets the listener.
     */
    private static class ButtonPanel extends TIGButtonPanel {
         public ButtonPanel(TIGScrapMask scrapMask) {

            for(int i = 0; i < 6; i++) {
                KvsActionButton button = new KvsActionButton();
                if(i == 0) {
                    button.setRenderFlags(16384L);
                } else if(i == 5) {
                    button.setRenderFlags(4096L);
                } else {
                    button.setRenderFlags(20480L);
                }
                add(button);
            }

            ((ButtonDef) button[0]).addActionListener(scrapMask.buttonListener);
    }
     };

    /**
     * Builds the sum row and stores its label in the mask, where changeLocale later sets its text.
     */
    private static class SumPanel extends KvPanel {
        public SumPanel(TIGScrapMask scrapMask){
            super();
            setLayout(new FlowLayout(FlowLayout.LEFT));

            scrapMask.sumLabel = new TIGLabel(10);

            add(scrapMask.sumLabel);

            KvsNumField varField = new KvsNumField();
            varField.setVariable("TIG.sv_TIGHmi.productionData.productionDataAct.iPartsScrap");
            // The total scrap count only displays the PLC value.
            varField.setEditable(false);

            add(varField);

        }
    };

    /**
     * The table shows the given model's tableModel, so the model's rows and editability decide
     * what the screen shows.
     */
    public TIGScrapMask(ScrapTableModel scrapModel) {

        table = new KvTable();

        model = scrapModel;

        table.setModel(model.tableModel);
        KvScrollPanel pane = new KvScrollPanel(null);
        table.setScrollPane(pane);

        pane.setView(table);

        add(pane);

        KvPanel p = new KvPanel(new GridLayout(0, 1));
        p.add(new SumPanel(this));
        p.add(buttonPanel = new ButtonPanel(this));
        add(p, BorderLayout.SOUTH);

        try {
            kVarAddScrap = HmiVariableService.getService().getVariable("TIG.sv_TIGHmi.productionData.productionDataAct.NewScrap.bAddScrap");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only raises the flag; the PLC processes the entered counts.
     */
    private void addScrap() {
        try {
            HmiVariableService.getService().writeValue(kVarAddScrap, new Boolean(true), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded so that later builds of the model register their row variables in this group.
     */
    public void setCommGroup(Integer commGroup) {
        model.setCommGroup(commGroup);
    }

    /**
     * Only the first button gets a text. The label set here was created by SumPanel in the
     * constructor.
     */
    public void changeLocale(ResourceBundle res) {
        ((TIGButtonPanel)buttonPanel).setButtonTexts(new String[] {res.getString("SCRAP_BTNADD")});

        sumLabel.setText(res.getString("SCRAP_SUM"));
        model.changeLocale(res);
    }
}
