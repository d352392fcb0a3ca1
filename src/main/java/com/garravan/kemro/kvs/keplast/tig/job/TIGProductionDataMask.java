/*
 * Shows production figures in a three-column tree table whose root holds fixed rows for cycle
 * time, shots, cavity and a total, followed by one row per article. Rows are value nodes bound to
 * controller variables by path strings, so the table shows the variables' current values. The
 * article rows depend on the ArticleListModel taken from the given ScrapTableModel. Whenever that
 * model signals a change, the existing article nodes are disposed and removed and new ones are
 * built, all inside one writeBegin/writeFinish bracket on the tree model. The articleNodes vector
 * is the only record of which root children are article nodes.
 */
package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableNode;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kvs.keplast.tig.production.ScrapTableModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeEvent;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeListener;

import espial.datasource.ReadWriteAccessImpl;
import espial.datasource.tree.MutableTreeNode;
import espial.datasource.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ResourceBundle;
import java.util.Vector;

public class TIGProductionDataMask extends KvPanel
	{
	   private String [] header=new String[3];	
		/**
		 * Adds a way to drop a removed node from the inherited selection and collapsed-node
		 * bookkeeping; it needs the owning mask to pass its tree model to remove.
		 */
		private static class TIGTreeTable extends KvTreeTable
		{
			public TIGTreeTable(TIGProductionDataMask mask){owner=mask;}

			// removes the node from the selection and the collapsed list
			public void removeCollapsed(TreeNode treenode)
		    {
				try
				{
	             // Any exception while removing the node from the selection is ignored, so the
	             // collapsed list is still cleaned up afterwards.
	             if (m_selection!=null) {
	               ((MutableTreeNode)m_selection).remove(treenode,owner.treeTableModel);
	             }  
				}
				catch(Exception e){}   
				if (m_collapsed.contains(treenode)){
				  m_collapsed.remove(treenode);
				}
		    }
		    final TIGProductionDataMask owner;
		}   
		    
	   boolean showLines=true;
	
		private KvDefaultTreeDataModel treeTableModel=null;
		private TIGTreeTable treeTable;
		private KvDefaultTreeTableNode root=null;
		private ScrapTableModel scrapModel=null;

		private ArticleListModel articleModel=null;
		
		/**
		 * Holds exactly the article nodes currently attached to root, so the next rebuild can
		 * dispose and detach them.
		 */
		private Vector articleNodes=new Vector(30);
		
		/**
		 * The change listener is registered before treeTableModel and treeTable are assigned, so a
		 * change event that arrived during construction would find them null.
		 */
		public TIGProductionDataMask(ScrapTableModel scrapModel) 
		{
			this.scrapModel=scrapModel;
			articleModel=scrapModel.getArticleModel();
		
			articleModel.addChangedListener(new DataModelChangeListener()	{
				public void stateChanged(DataModelChangeEvent e)
				{
					((ReadWriteAccessImpl)treeTableModel).writeBegin();
					buildArticleNodes();
					((ReadWriteAccessImpl)treeTableModel).writeFinish();
				}
			});

		  // The root is built with 3, matching the three columns and the three header strings set
		  // in changeLocale.
		  root=new KvDefaultTreeTableNode(3);
		  treeTableModel = new KvDefaultTreeDataModel(root);		
		  buildTree();
		  // The table is created after buildTree; this is safe because articleNodes is still empty
		  // then, so buildArticleNodes never reaches treeTable.removeCollapsed.
		  treeTable = new TIGTreeTable(this);  
		  treeTable.setModel(treeTableModel);
		  	
		  treeTable.setForeground(Color.blue);
		  KvTreeRendererInterface r=(KvTreeRendererInterface)treeTable.getTreeRenderer();
		  r.setDrawLines(showLines); 
		  // Three column widths, one per header column, passed together with true to
		  // setColumnWidths.
		  int [] widths = new int[3];
		  widths[0]=40;
		  widths[1]=30;
		  widths[2]=30;
		  treeTable.setColumnWidths(widths, true);
		  
		  this.add(treeTable.getScrollPanel(), BorderLayout.CENTER);
		}

		/**
		 * Fixed rows go under root in this order: cycle time, shots, cavity, total; article rows
		 * follow. The whole build runs inside one write bracket on the model.
		 */
		private void buildTree()
		{
		  TigValueTreeTableNode nodeCycleTime= new TigValueTreeTableNode(null,null,treeTableModel); 
		  TigValueTreeTableNode nodeShots= new TigValueTreeTableNode(null,null,treeTableModel); 
		  TigValueTreeTableNode nodeCavity= new TigValueTreeTableNode(null,null,treeTableModel); 
		  
		  ((ReadWriteAccessImpl)treeTableModel).writeBegin();
		  
		  TigValueTreeTableRootNode nodeTotal= new TigValueTreeTableRootNode(  
		  	scrapModel, 
		  	treeTableModel,
		  	"TIG.sv_TIGHmi.productionData.productionDataAct.iPartsOK",
		  	"TIG.sv_TIGHmi.productionData.productionDataAct",
		  	"TIG.sv_TIGHmi.productionData.productionDataSet.iPartsOK",
		  	"TIG.sv_TIGHmi.productionData.productionDataAct",
		  	"TIG.sv_TIGHmi.productionData.productionDataAct.iPartsSum",
		  	"TIG.sv_TIGHmi.productionData.productionDataSet.iPartsOK",
		  	"TIG.sv_TIGHmi.productionData.productionDataAct.iPartsSum" 
		  	); // "Total"
		  
		  // Each row takes a text variable, a set-value variable and an actual-value variable; for
		  // the fixed rows the text and set paths are the same.
		  nodeCycleTime.setVariableText("TIG.sv_TIG.productionData.Set.Cycle");
		  nodeCycleTime.setVariableSet("TIG.sv_TIG.productionData.Set.Cycle");
		  nodeCycleTime.setVariableAct("TIG.sv_TIG.productionData.Act.Cycle");
		  				
      ((KvDefaultTreeNode)root).add(nodeCycleTime,treeTableModel); 
		  
		  nodeShots.setVariableText("TIG.sv_TIG.productionData.Set.iShots");
		  nodeShots.setVariableSet("TIG.sv_TIG.productionData.Set.iShots");
		  nodeShots.setVariableAct("TIG.sv_TIG.productionData.Act.iShots");

      ((KvDefaultTreeNode)root).add(nodeShots,treeTableModel); 

		  nodeCavity.setVariableText("TIG.sv_TIGHmi.productionData.productionDataSet.iCavity");
		  nodeCavity.setVariableSet("TIG.sv_TIGHmi.productionData.productionDataSet.iCavity");
		  nodeCavity.setVariableAct("TIG.sv_TIGHmi.productionData.productionDataAct.iCavity");

      ((KvDefaultTreeNode)root).add(nodeCavity,treeTableModel); 
      ((KvDefaultTreeNode)root).add(nodeTotal,treeTableModel); 
      
      buildArticleNodes();
      
      ((ReadWriteAccessImpl)treeTableModel).writeFinish();
}      

		/**
		 * Called both during the first build and from the change listener, each time inside a
		 * write bracket opened by the caller.
		 */
		private void buildArticleNodes()
		{		
			TigValueTreeTableRootNode nodeArticle=null; 
		
			// The old nodes are disposed and detached from root and the table's bookkeeping before
			// the vector is cleared, so no stale article row stays in the tree.
			for(int i=0;i<articleNodes.size();i++)
			{
				nodeArticle=(TigValueTreeTableRootNode)articleNodes.elementAt(i);
				nodeArticle.dispose();
				((KvDefaultTreeNode)root).remove(nodeArticle,treeTableModel);     
				treeTable.removeCollapsed(nodeArticle);	
			}				
			articleNodes.removeAllElements();
			String[] articleData = articleModel.getData();
			// Entry 0 of the article data gets no row. With 4 entries, the loop creates 3 nodes
			// for indices 1, 2 and 3; with one entry or none, no article rows remain.
			if(articleData.length>1)
			{
				// The i+1 offset maps loop index 0 to array element [1] in every path, so article
				// rows line up with entries 1 to length-1.
				for(int i=0;i<articleData.length-1;i++)
				{
					nodeArticle = new TigValueTreeTableRootNode( 
		  			 scrapModel, 
		  			 treeTableModel,
		   		 "TIG.sv_TIG.productionData.Act.yParts["+(i+1)+"].iPartsOK",
		  			 "TIG.sv_TIG.productionData.Act.yParts["+(i+1)+"]",
		  			 "TIG.sv_TIG.productionData.Set.yParts["+(i+1)+"]",
		  			 "TIG.sv_TIG.productionData.Act.yParts["+(i+1)+"]",
		  			 "TIG.sv_TIG.job.jobData.yJobArticle["+(i+1)+"].sArticleName",
		   		 "TIG.sv_TIG.productionData.Set.yParts["+(i+1)+"]",
		  			 "TIG.sv_TIGHmi.productionData.productionDataAct.yPartsSumPerArticle["+(i+1)+"]"
		  			);
		  			((TigValueTreeTableNode)nodeArticle).setUseTextByValue(true);
		  			// Recorded here so the next rebuild can find and remove this node.
		  			articleNodes.addElement(nodeArticle);
      		((KvDefaultTreeNode)root).add(nodeArticle,treeTableModel);								
				}
			}		
		}
		
		/**
		 * Fills the three column headers from the bundle; the header array is reused and handed to
		 * the table on every call.
		 */
		public void changeLocale(ResourceBundle res)
		{
			header[0]=res.getString("PRODDATA_TableHeader0");
			header[1]=res.getString("PRODDATA_TableHeader1");
			header[2]=res.getString("PRODDATA_TableHeader2");
			treeTable.setHeader(header);
		}
		
		

	}
