/*
 * Wraps a TIGCavitiesModel, built from the given article model, in a scrollable table and forwards
 * locale changes to it.
 */
package com.garravan.kemro.kvs.keplast.tig.production;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.keplast.tig.job.ArticleListModel;

import java.util.ResourceBundle;

public class TIGCavities extends KvPanel {

    private KvTable table = null;
    private TIGCavitiesModel model = null;

    public TIGCavities(ArticleListModel articleModel) {


        table = new KvTable();

        table.setModel(model = new TIGCavitiesModel(articleModel));
        KvScrollPanel pane = new KvScrollPanel(null);
        table.setScrollPane(pane);
        pane.setView(table);

        add(pane);

    }
    public void changeLocale(ResourceBundle res) {
        model.changeLocale(res);
    }
}
