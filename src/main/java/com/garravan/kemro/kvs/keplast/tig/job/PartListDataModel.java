/*
 * Builds the job's part list table. buildModel clears the table, has a nested article model append
 * one row per article tagged with the localized article type text, and then appends one row per
 * part from the name and type variables. The constructor also looks up the job detail variables
 * into jobData once. changeLocale sets the headers and the article type text, then rebuilds.
 */
package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.AbstractVarTextListDataModel;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.ResourceBundle;
import java.util.Vector;

public class PartListDataModel extends AbstractVarTextListDataModel 
{
	
    /**
     * Empty until changeLocale sets it, so article rows built before then show an empty type.
     */
    private String sTypeArticle = "";	// name of article type	
    private static class ArticleListDataModel extends AbstractArticleListDataModel
    {
        final PartListDataModel owner;

        public ArticleListDataModel (PartListDataModel owner)
        {
            this.owner = owner;
        }
        
        public void doListChanged()
        {
            listChanged();
        }

        protected void buildModel(Vector[] kVarDataVector) 
        {
            // Unlike the outer model, this does not clear the table: the outer buildModel has
            // already removed all rows, and the articles are added ahead of the parts.
            if(owner.tableModel==null) return;
            
            for (int i = 0; i < kVarDataVector[0].size(); i++) 
            {
                // Two cells to match the outer table: the article name, then the current article
                // type text.
                Object[] o = new Object[2];
                o[0] = (Object)((KVariable)kVarDataVector[0].elementAt(i)).getValue();
                o[1] = owner.sTypeArticle;
                owner.tableModel.addRow(o);
            }
        }
    }
    
	/**
	 * Holds the job detail variable handles that the constructor looks up; a field stays null if
	 * its lookup fails.
	 */
	public class JobData
	{
		KVariable id;
		KVariable name;
		KVariable type;
		KVariable customer;
		KVariable comment;
		KVariable delivery;
		KVariable setBegin;
		KVariable setEnd;
		KVariable actBegin;
		KVariable actEnd;
	}
	
	public JobData jobData = new JobData();
	
    public KvDefaultTableModel tableModel = new KvDefaultTableModel(new String[]{"",""}, null, new int[]{500,175});
    
    private ArticleListDataModel articleListDataModel = null;
    
    public PartListDataModel()
    {
    	super("TIG.sv_TIGHmi.job.jobData.bPartListChanged", "TIG.sv_TIGHmi.job.jobData.iPartListLength", "TIG.sv_TIG.job.jobData.yJobPartList", new String[]{"sName", "sType"});

    	// One try covers all ten lookups, so the first failure leaves that field and every later
    	// one null.
    	try
    	{
	    	jobData.id 			= HmiVariableService.getService().getVariable( "TIG.sv_TIG.job.jobData.iJobID" );
	    	jobData.name 		= HmiVariableService.getService().getVariable( "TIG.sv_TIG.job.jobData.sJobName" );
		    jobData.type 		= HmiVariableService.getService().getVariable( "TIG.sv_TIG.job.jobData.sJobType" );
		    jobData.comment		= HmiVariableService.getService().getVariable( "TIG.sv_TIG.job.jobData.sJobComment" );
		    jobData.customer	= HmiVariableService.getService().getVariable( "TIG.sv_TIG.job.jobData.sJobCustomer" );
		    jobData.setBegin	= HmiVariableService.getService().getVariable( "TIG.sv_TIGHmi.job.jobData.JobSetBegin" );
		    jobData.setEnd		= HmiVariableService.getService().getVariable( "TIG.sv_TIGHmi.job.jobData.JobSetEnd" );
		    jobData.delivery	= HmiVariableService.getService().getVariable( "TIG.sv_TIGHmi.job.jobData.JobDelivery" );
		    jobData.actBegin	= HmiVariableService.getService().getVariable( "TIG.sv_TIGHmi.job.jobData.JobActBegin" );
		    jobData.actEnd		= HmiVariableService.getService().getVariable( "TIG.sv_TIGHmi.job.jobData.JobActEnd" );	    
    	}
    	catch( Exception e )
    	{
    		e.printStackTrace();
    	}
    	
        // Must exist before the listChanged call below, because buildModel calls doListChanged on
        // it.
        articleListDataModel = new ArticleListDataModel(this);
        
        listChanged();
    }

    protected void buildModel(Vector[] kVarDataVector) 
    {
        // tableModel is still null while the superclass constructor runs, because field
        // initializers have not run yet; this return skips any build triggered then.
        if(tableModel==null) return;
        
        tableModel.removeAll();
        // Order matters: rows are removed first, then article rows are added, and the part rows
        // are appended after them.
        articleListDataModel.doListChanged(); // adds the article rows
        
        // The row count comes from the name vector; the type vector must be at least as long.
        for (int i = 0; i < kVarDataVector[0].size(); i++) 
        {
            Object[] o = new Object[kVarDataVector.length];
            for (int k=0; k < kVarDataVector.length; k++)
            {
                o[k] = (Object)((KVariable)kVarDataVector[k].elementAt(i)).getValue();
            }
            tableModel.addRow(o);
        }
        
        fireModelChanged(0);
        
        
        // refresh
        ((KvAbstractTableModel)tableModel).fireContentsChanged();
    }
    
    /**
     * change language
     * @param res bundle
     */
    public void changeLocale(ResourceBundle res)
    {
        ((KvAbstractTableModel)tableModel).setTableHeader(
                new Object[]{
                    res.getString("JOBDATA_PARTLISTCOL0"),
                    res.getString("JOBDATA_PARTLISTCOL1")
        		});
        
        // Stored before rebuildModel so that the rebuilt article rows carry the new text.
        this.sTypeArticle = res.getString("JOBDATA_PARTLISTARTICLE");
        
        rebuildModel();
    }
}
