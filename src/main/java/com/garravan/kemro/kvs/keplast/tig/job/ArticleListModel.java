package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.kemro.plc.variable.KVariable;

import java.util.ResourceBundle;
import java.util.Vector;

public class ArticleListModel extends AbstractArticleListDataModel {

    private String sAllArticles = "";
    private String[] sData = null; 
    /**
     * The super constructor may call buildModel before field initializers run, so this guard skips
     * that early call.
     */
    private boolean mInit = false;
    private boolean bArticlesAvailable = false; 
    
    
    public ArticleListModel() {
        super("TIG.sv_TIGHmi.job.jobData.bPartListChanged");
        mInit = true;
        listChanged();
    }
    
    /**
     * checks article availability
     * @return true if articles are available, false if not
     */
    public boolean isArticlesAvailable()
    {
        return this.bArticlesAvailable;
    }
    
    protected void buildModel(Vector[] kVarDataVector) {
        
    	if ( !mInit )
    		return;
    	
    		
        // building article array
        String s = null;
        // One extra slot for the leading entry; with three articles the array has length 4 and
        // articles go to index 1 to 3.
        sData = new String[ kVarDataVector[0].size() + 1 ];	
        
        // checking array size
        bArticlesAvailable = sData.length > 1;
        // The localized "all" text is used only when there are articles; otherwise the single
        // entry is the placeholder "---".
        if ( bArticlesAvailable )
        	sData[0] = sAllArticles;
        else
        	sData[0] = "---";
        
        for (int i = 0; i < kVarDataVector[0].size(); i++) 
        {
        	s = ((KVariable) kVarDataVector[0].elementAt(i)).getStringValue();
        	sData[i+1] = s;
        }

        // Listeners are notified with change id 1.
        fireModelChanged( 1 );
    }
    
    /**
     * Get all articles 
     * @return article names, the first entry being the "all" entry
     */
    public String[] getData()
    {
        // Null until the first build, and returned without copying.
        return this.sData;
    }
    
    /**
     * change language
     * @param res bundle
     */
    public void changeLocale(ResourceBundle res)
    {
    	this.sAllArticles = res.getString( "SCRAP_ALL" );
    	// Rebuild so index 0 picks up the new "all" text.
    	rebuildModel();
    }
}
