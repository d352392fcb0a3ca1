/*
 * Mirrors the job list variables into a four-column table model of ID, name, mould and article.
 * buildModel rebuilds every row from the per-column variable vectors, and getJobName and getJobID
 * read a row back by index. changeLocale only replaces the headers and does not rebuild the rows.
 */
package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.AbstractVarTextListDataModel;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.ResourceBundle;
import java.util.Vector;

public class DataModel extends AbstractVarTextListDataModel 
{
    
    /**
     * The widths 50, 250, 200 and 200 pair, in order, with the four field names passed to the
     * superclass.
     */
    public KvDefaultTableModel tableModel = new KvDefaultTableModel(new String[]{"","","",""}, null, new int[]{50,250,200,200});
    
    public DataModel()
    {
    	super("TIG.sv_TIGHmi.job.bJobListTextsChanged", "TIG.sv_TIGHmi.job.iJobListTextsLength", "TIG.sv_TIG.job.yJobList", new String[]{"iJobID", "sJobName", "sJobMould", "sJobArticle"});
        // Fills the table once at construction, when tableModel is already set.
        listChanged();
    }
    
    protected void buildModel(Vector[] kVarDataVector) 
    {
        // Field initializers run only after the superclass constructor returns, so tableModel is
        // still null during super(...); this return skips any build triggered then.
        if(tableModel==null) return;
        
        tableModel.removeAll();
        
        // The row count comes from the first vector. Every other vector must have at least as many
        // elements, or elementAt throws.
        for (int i = 0; i < kVarDataVector[0].size(); i++) 
        {
            Object[] o = new Object[kVarDataVector.length];
            for (int k=0; k < kVarDataVector.length; k++)
            {
                // Values are stored unconverted; getJobID depends on column 0 holding an Integer.
                o[k] = (Object)((KVariable)kVarDataVector[k].elementAt(i)).getValue();
            }
            tableModel.addRow(o);
        }
        
        // refresh
        ((KvAbstractTableModel)tableModel).fireContentsChanged();
    }
    
    /**
     * Get the name corresponding to the selected row
     * @param _i index of row
     * @return String job name
     */
    public String getJobName(int _i)
    {
    	// Column 1 holds the sJobName value.
    	return (String)tableModel.getRowAt(_i)[1];
    }
    
    /**
     * Get the ID corresponding to the selected row
     * @param _i index of row
     * @return String job ID
     */
    public String getJobID(int _i)
    {
    	// Throws ClassCastException if column 0 is not an Integer, and an index outside the rows
    	// fails in getRowAt.
    	return ((Integer)tableModel.getRowAt(_i)[0]).toString();
    }
    
    /**
     * change language
     * @param res bundle
     */
    public void changeLocale(ResourceBundle res)
    {
        ((KvAbstractTableModel)tableModel).setTableHeader(
                new Object[]{
                 		res.getString("JOBLIST_TABLECOL0"),
                		res.getString("JOBLIST_TABLECOL1"),
                		res.getString("JOBLIST_TABLECOL2"),
                		res.getString("JOBLIST_TABLECOL3")
        		});
        
    }
}
