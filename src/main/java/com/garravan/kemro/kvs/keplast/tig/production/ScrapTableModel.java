/*
 * Shows one table row per scrap class, with the class text, an article selector, an editable
 * new-scrap count and a read-only scrap total. The scrap texts come from a PLC text list that the
 * base class reads. Each time the base class adds a line, a matching ScrapData creates the three
 * widgets for it and binds them to PLC array element line+1. The widgets put the variables they
 * bind or release into two queues. buildModel passes those queues to the communication group
 * before it rebuilds the rows. Any change to a bound variable only redraws the cell contents.
 */
package com.garravan.kemro.kvs.keplast.tig.production;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kvs.keplast.tig.job.ArticleListModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.AbstractVarTextListDataModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeEvent;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeListener;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.kvs.widgets.item.KvsNumFieldItem;
import com.garravan.kemro.kvs.widgets.item.KvsSelectListItem;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.ResourceBundle;
import java.util.Vector;

public class ScrapTableModel extends AbstractVarTextListDataModel {


    // a vector containing all shown scrap objects
    private Vector scrap = null;

    // tmp container for the currently generated scrap data
    private ScrapData tmp = null;
    /**
     * Java runs field initializers such as scrap and tableModel only after the superclass
     * constructor returns, so listChanged does nothing until the constructor sets this flag.
     */
    private boolean bInitDone = false;
    /**
     * Stays null until setCommGroup is called; buildModel hands it to the variable service with
     * the queued variables.
     */
    private Integer commGroup = null;

    /**
     * Variables bound by new row widgets and released by destroyed ones wait here. The next
     * buildModel registers or unregisters them with the comm group in one call each and then
     * empties both queues.
     */
    private Vector addVarVector = new Vector();
    private Vector removeVarVector = new Vector();

    /**
     * Shared by every ArticleSelectList for its items, and used by isCellEditable to decide
     * whether columns 1 and 2 can be edited.
     */
    ArticleListModel articleSelectListModel = null;

    // refreshes the table whenever one of the item variables changes
    private ValueChangedListener itemChanged = new ValueChangedListener() {
        public void valueChanged(ValueChangedEvent e) {
            ScrapTableModel.this.itemChanged();
        }
    };


    public ScrapTableModel() {

        // scrap texts are loaded from a text list of kemro so init with list id ressources
        super(
            "TIG.sv_TIGHmi.productionData.bScrapClassTextListChanged",
            "TIG.sv_TIGHmi.productionData.iScrapClassTextListLength",
            "TIG.sv_TIG.productionData.yScrapText",
            new String[]{ "sText"} );

        articleSelectListModel = new ArticleListModel();

        scrap = new Vector();

        bInitDone = true;
        listChanged(); // init table

    }

    /**
     * Returns the currently used ArticleListModel for article selectlists
     */
    public ArticleListModel getArticleModel(){
        return articleSelectListModel;
    }

    protected void listChanged() {

        // don't init the table until this model is constructed
        if(bInitDone) {
            super.listChanged();
        }
    }

    public void setCommGroup(Integer commGroup) {
        this.commGroup = commGroup;
    }

    /**
     * Flushes the variable queues first, then rebuilds every row from the current text list and
     * scrap vector, then fires a contents change and a model change.
     */
    protected void buildModel(Vector[] kVarDataVector) {

        try {
            HmiVariableService.getService().addVariablesToGroup(commGroup, addVarVector);
            HmiVariableService.getService().removeVariablesFromGroup(commGroup, removeVarVector);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addVarVector.removeAllElements();
        removeVarVector.removeAllElements();

        // tableModel can still be null if this runs before construction has finished; the queues
        // have been flushed either way.
        if(tableModel == null) {
            return;
        }

        tableModel.removeAll();

        // Row i uses text i and scrap element i, so scrap must hold at least as many entries as
        // the text list. For i = 0 the row shows the widgets bound to index [1] of the PLC arrays.
        for (int i = 0; i < kVarDataVector[0].size(); i++) {

            Object[] o = new Object[4];

            o[0] = getScrapText(i);

            tmp = (ScrapData)scrap.elementAt(i);

            // Each rebuild wraps the persistent select list in a new KvsSelectListItem, while the
            // two number items are reused as they are.
            o[1] = new KvsSelectListItem(tmp.articleSelectList);
            o[2] = tmp.actScrapItem;
            o[3] = tmp.sumScrapItem;

            tmp = null;

            tableModel.addRow(o);

        }

        tableModel.fireContentsChanged();
        fireModelChanged(0);

    }


    public int getScrapTextCount() {
        return kVarData[0].size();
    }

    public String getScrapText(int i) {
        return ((KVariable)kVarData[0].elementAt(i)).getStringValue();
    }

    /**
     * Each new text-list line gets its ScrapData, so scrap grows in step with the lines.
     */
    protected void addLine(int i) {
        super.addLine(i);
        ScrapData s = new ScrapData(i);
        scrap.addElement(s);
    }

    /**
     * Removes the last entry only, which matches the line dropped at the end. destroy unbinds its
     * widgets and queues their variables for removal.
     */
    protected void removeLine() {
        super.removeLine();
        int i = scrap.size() - 1;
        ScrapData s = (ScrapData)scrap.elementAt(i);
        s.destroy();
        scrap.removeElementAt(i);
    }

    /**
     * Only repaints the cell values; rows and comm group registration stay unchanged.
     */
    private void itemChanged() {
        tableModel.fireContentsChanged();
    }

    /**
     * Number cell bound to one PLC variable. Its constructor adds the model's change listener and
     * queues the variable for registration. If the lookup throws, the exception is printed and the
     * item stays unbound.
     */
    private static class ScrapNumFieldItem extends KvsNumFieldItem {

        private KVariable kVar = null;
        private ScrapTableModel scrapModel = null;

        public ScrapNumFieldItem(ScrapTableModel scrapModel, String variable) {
            super();
            this.scrapModel = scrapModel;
            try {
                kVar = HmiVariableService.getService().getVariable(variable);
                super.setVariable(kVar);
                kVar.addListener(scrapModel.itemChanged);
                scrapModel.addVarVector.addElement(kVar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Undoes the constructor in reverse: it drops the listener, queues the variable for
         * removal from the comm group, and unbinds the cell.
         */
        public void destroyItem() {
            kVar.remove(ValueChangedListener.class, scrapModel.itemChanged);
            scrapModel.removeVarVector.addElement(kVar);
            super.setVariable((KVariable) null);
            kVar = null;
        }
    }

    /**
     * Article selector bound to one PLC variable. Its choices always come from the model's shared
     * ArticleListModel.
     */
    static class ArticleSelectList extends KvsTextSelectList {

        private KVariable kVar = null;
        private DataModelChangeListener modelListener = null;
        private ScrapTableModel scrapModel = null;

        public ArticleSelectList(ScrapTableModel scrapModel, String variable ){
            super();
            this.scrapModel = scrapModel;

            super.setVariable(variable);
            kVar = super.getKVariable();
            kVar.addListener(scrapModel.itemChanged);
            scrapModel.addVarVector.addElement(kVar);

            // When the article list changes, the control reloads its items and resets the
            // selection to index 0.
            modelListener = new DataModelChangeListener() {
                public void stateChanged(DataModelChangeEvent dme) {
                    initControl();
                    setSelectedIndex(0);
                }
            };
            scrapModel.articleSelectListModel.addChangedListener(modelListener);

        };

        /**
         * Ignores the format and returns the shared article data, so every row offers the same
         * choices.
         */
        protected Object[] getItemList(KFormat format) {
            return scrapModel.articleSelectListModel.getData();
        }

        public void destroyItem() {
            kVar.remove(ValueChangedListener.class, scrapModel.itemChanged);
            scrapModel.articleSelectListModel.removeChangedListener(modelListener);

            scrapModel.removeVarVector.addElement(kVar);
            super.setVariable((KVariable) null);
            kVar = null;
        }
    }


    /**
     * The three widgets of one table row. They are created together for line idx and destroyed
     * together.
     */
    private class ScrapData {
        ScrapNumFieldItem actScrapItem = null;
        ScrapNumFieldItem sumScrapItem = null;
        ArticleSelectList articleSelectList = null;


        public ScrapData(int idx) {

            actScrapItem = new ScrapNumFieldItem(ScrapTableModel.this, "TIG.sv_TIGHmi.productionData.productionDataAct.NewScrap.yScrapCount[" + (idx + 1) + "]");
            sumScrapItem = new ScrapNumFieldItem(ScrapTableModel.this, "TIG.sv_TIGHmi.productionData.productionDataAct.yScrap[" + (idx + 1) + "].iCount");
            articleSelectList = new ArticleSelectList(ScrapTableModel.this, "TIG.sv_TIGHmi.productionData.productionDataAct.NewScrap.yArticleSelector[" + (idx + 1) +"]");
        }

        public void destroy() {
            actScrapItem.destroyItem();
            sumScrapItem.destroyItem();
            articleSelectList.destroyItem();
            actScrapItem = null;
            sumScrapItem = null;
            articleSelectList = null;
        }
    }

    /**
     * Four columns with widths 240, 240, 100 and 100 and empty headers. changeLocale fills in the
     * headers.
     */
    public KvDefaultTableModel tableModel = new KvDefaultTableModel(
            new String[] {"", "", "", ""},
            null,
            new int[] {240, 240, 100, 100}) {

                // Only the article column (1) and the new-scrap count column (2) are editable, and
                // only while articles are available. The text and the total stay read-only.
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    if(articleSelectListModel.isArticlesAvailable() && (columnIndex == 2 || columnIndex == 1)) {
                        return true;
                    } else {
                        return false;
                    }
                }
    };

    public Integer getCommGroupID() {
        return commGroup;
    }

    /**
     * Sets the four headers from SCRAP_COL0 to SCRAP_COL3 and passes the bundle on to the article
     * list model.
     */
    public void changeLocale(ResourceBundle res) {
        ((KvAbstractTableModel)tableModel).setTableHeader(new Object[]{res.getString("SCRAP_COL0"), res.getString("SCRAP_COL1"), res.getString("SCRAP_COL2"), res.getString("SCRAP_COL3")});

        articleSelectListModel.changeLocale(res);
    }
}
