/*
 * Lists one row per configured cavity, with a selection checkbox, a numbered cavity label and the
 * name of the article it belongs to. Row counts come from eight PLC cavity-count variables. A PLC
 * change counter triggers a rebuild that reads fresh values. Article list changes and locale
 * changes rebuild from the values already cached. During a counter-driven build, the counter is
 * read again afterwards, and the build repeats if the counter moved in the meantime.
 */
package com.garravan.kemro.kvs.keplast.tig.production;

import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kvs.keplast.tig.job.ArticleListModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeEvent;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeListener;
import com.garravan.kemro.kvs.widgets.item.KvsBooleanItem;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.ResourceBundle;

public class TIGCavitiesModel extends KvDefaultTableModel {

    /**
     * Number of article slots; one cavity-count variable is fetched per slot, from yCavity[1] to
     * yCavity[8].
     */
    private static final int MAX_ARTICLES = 8;

    private KVariable kVarChanged = null;
    private KVariable kVarSetCavities[] = new KVariable[MAX_ARTICLES];

    /**
     * Holds at most 32 rows in total; further cavities are not listed. Items are kept across
     * rebuilds and bound once.
     */
    private KvsBooleanItem[] selItem = new KvsBooleanItem[32];

    private ArticleListModel articleModel = null;
    /**
     * Article list data taken on each article change. Slot i shows element i+1, so element 0 never
     * names a row.
     */
    private String[] articleData = null;

    /**
     * Localized label from changeLocale, followed in each row by its running cavity number.
     */
    private String cavity = null;

    public TIGCavitiesModel(ArticleListModel articleModel) {

        super(
                new String[] {"", "", ""},
                null,
                new int[] {80, 300, 300});
        this.articleModel = articleModel;
        // Article changes copy the new data and rebuild without reading the PLC again.
        articleModel.addChangedListener(new DataModelChangeListener() {

            public void stateChanged(DataModelChangeEvent dme) {
                articleData = TIGCavitiesModel.this.articleModel.getData();
                rebuildModel();
            }
        });


        try {

            for(int i = 0; i < MAX_ARTICLES; i++) {
                kVarSetCavities[i] = HmiVariableService.getService().getVariable("TIG.sv_TIG.productionData.Set.yCavity[" + (i+1) +"]");
            }

            // Each change of the counter rebuilds with freshly read values. The counter value is
            // passed in so buildModel can tell whether it changed again during the build.
            kVarChanged = HmiVariableService.getService().registerVariable("TIG.sv_TIGHmi.productionData.cavities.iSetCavChanged",  new ValueChangedListener() {
                public void valueChanged(ValueChangedEvent event) {
                    try {
                        buildModel(event.getVariable().getIntValue(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the checkbox column can be edited; the labels and article names are read-only.
     */
    public boolean isCellEditable(int row, int col) {
        if(col == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void rebuildModel() {
        try {
            buildModel(0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * changeCnt is the counter value that triggered the build. rebuild set means the cached cavity
     * values are used and no recheck is done.
     */
    private void buildModel(int changeCnt, boolean rebuild) throws Exception {

        System.out.println("build tigcavities model");

        if(!rebuild) {
            HmiVariableService.getService().readValues(kVarSetCavities);
        }

        removeAll();

        int selItemCnt = 0;

        for(int i = 0; i < MAX_ARTICLES; i++) {
            // With counts 2 and 3 in the first two slots, rows 1 and 2 belong to slot 0 and rows 3
            // to 5 to slot 1. Rows stop once selItemCnt reaches 32.
            for(int k = 0; k < kVarSetCavities[i].getIntValue() && selItemCnt < selItem.length; k++) {

                // Checkbox n is created once, bound to ActCavSelected[n+1], and then reused by
                // every later rebuild.
                if(selItem[selItemCnt] == null) {

                    selItem[selItemCnt] = new KvsBooleanItem(false);
                    selItem[selItemCnt].setVariable(HmiVariableService.getService().getVariable("TIG.sv_TIGHmi.productionData.cavities.ActCavSelected[" + (selItemCnt+1) +"]"));
                }

                String article = null;
                // articleData must have an element beyond slot index i+1; otherwise, and before
                // any article data has arrived, the row shows "---".
                if(articleData != null && (i+1)<articleData.length) {
                    article = articleData[i+1];
                } else {
                    article = "---";
                }

                Object[] o = new Object[] {selItem[selItemCnt], cavity + " " + (selItemCnt+1), article};

                addRow(o);
                selItemCnt++;
            }
        }

        // If the counter moved while the rows were built, the build repeats with its new value
        // until a pass sees no change.
        if(!rebuild && kVarChanged != null) {
            HmiVariableService.getService().readValue(kVarChanged);
            System.out.println("build tigcavities model - value changed again while build");
            if(changeCnt != kVarChanged.getIntValue()) {
                buildModel(kVarChanged.getIntValue(), false);
            }
        }

        fireContentsChanged();
    }

    public void changeLocale(ResourceBundle res) {
        setTableHeader(new Object[] {res.getString("CAV_COL0"), res.getString("CAV_COL1"), res.getString("CAV_COL2")});

        // The column-1 header text doubles as the row label prefix, so the rebuild picks up the
        // new language.
        cavity = res.getString("CAV_COL1");

        rebuildModel();
    }

  }
