/*
 * Shows a motion profile as a panel with a header strip and a graph area below it. The header
 * holds two reached-position marks, a read-only actual-position field and its unit label. The
 * graph area is drawn by a painter that setProfile creates for the profile. The class is its own
 * layout manager and places the header items and the content panel directly through its fields.
 * setProfile binds the header widgets and registers for actual-position changes; valueChanged
 * stores each new position and repaints. paintGrafVisual reads profile and graphPainter without
 * null checks, so setProfile has to run before the graph is painted outside design time.
 */
package com.garravan.kemro.kvs.keplast.profile;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvMarkStd;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.special.ShadowPanel;

import espial.awt.editor.TextEditorDef;
import espial.awt.guidef.LabelDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.Beans;

/**
 * Because setLayout(this) makes this object the layout manager, the constraint strings passed to
 * add are ignored, and layoutContainer places each child through its field.
 */
public class ProfileGraph extends ShadowPanel
										implements LayoutManager
										  ,IProfileConstants
											,IProfileModeAndTypes
											,IProfileColors
											,ValueChangedListener {
   
	/** Höhe der Beschriftung */
	private static final int iHEADER_HEIGHT = 27;
	
	/** Profildaten die Output erzeugen */
	private KProfile profile;  
	
	/**
	 * getBounds is relative to the parent, but Graphics here uses the panel's own coordinates, so
	 * the origin is reset to 0,0 before painting.
	 */
	private KvPanel panelVisual = new KvPanel() { 
		public void paint(Graphics g) {
			Rectangle bounds = getBounds();
			bounds.x = 0; bounds.y = 0;
			paintGrafVisual(g,bounds);
		}
	};
   private KvsNumField numfieldActPosition = new KvsNumField();
	private KUnitLabelTip unitlabelActPosition = new KUnitLabelTip();
   /**
    * Holds this value until the first value-changed event replaces it.
    */
   private double dActualPosition = 1;
	
	private ShadowPanel panelViewContent = new ShadowPanel();
	/**
	 * GraphMark clips its painting to leave out the shadow strip.
	 */
	private KvsMark markLeft = new GraphMark(this);
	private KvsMark markRight = new GraphMark(this);

	
	/** Painter */ 
	private ProfileGraphPainter graphPainter = null; 

	
  public ProfileGraph()	{	
    super();
    setBackground(COL_BG_HEADER);
    setLayout(this);
    
	 ((KvMarkStd)markLeft).setMarkSize(22);
	 ((KvMarkStd)markLeft).setMarkColor(COL_FG_MARK_LEFT);
    add(markLeft,"MarkLeft");
    
	 ((KvMarkStd)markRight).setMarkSize(22);
	 ((KvMarkStd)markRight).setMarkColor(COL_FG_MARK_RIGHT);
    add(markRight,"MarkRight");	     


    add(panelViewContent,"ViewContent");
    // The content panel covers the whole component, so a top inset of header height plus 4 keeps
    // its children below the header, and the clip inset stops its painting from reaching the
    // header strip.
    panelViewContent.setInsets(iHEADER_HEIGHT+4,5,5+PlastConstants.iSHADOW_WIDTH,5+PlastConstants.iSHADOW_WIDTH);
    panelViewContent.setClipInsets(iHEADER_HEIGHT,0,0,0);
    panelViewContent.setBackground(COL_BG_VIEW);
    
    // Numfield PosAct    
    setInsets(0,5,0,5 + PlastConstants.iSHADOW_WIDTH);
    numfieldActPosition.setMinColumns(IPlastConstants.FIELD_WIDTH_COLS);
	 numfieldActPosition.setPreferredColumns(IPlastConstants.FIELD_WIDTH_COLS);
    numfieldActPosition.setEditable(false);
	 numfieldActPosition.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, 23);
    numfieldActPosition.setTextFieldBackgroundRenderer
    		(KvToolkit.getRenderingToolkit().getActValueRenderer());
   add(numfieldActPosition,"Numfield");
    

    // UnitLabel    
    unitlabelActPosition.setForeground(Color.white);
    unitlabelActPosition.setJustification(32);    
    add(unitlabelActPosition,"UnitLabel");
	    
    // add Panels
    panelViewContent.add(panelVisual,BorderLayout.CENTER);
  }

 /**
  * Setzt Profil-Daten
  */
  public void setProfile(KProfile profile) {
    this.profile = profile;

    // Chooses the painter from the profile through the factory, and every later paint goes through
    // it.
    graphPainter = ProfileGraphPainter.getPainterFactory().createProfilePainter(profile);
    // A missing reached-left variable removes the mark and sets it to null, so layout and minimum
    // size then skip it; the right mark is handled the same way.
    if (profile.getVariableNameReachedLeft() != null)  
      markLeft.setVariable(profile.getVariableNameReachedLeft());
    else {
      remove(markLeft);
      markLeft = null;
    }
    if (profile.getVariableNameReachedRight() != null) 
      markRight.setVariable(profile.getVariableNameReachedRight());
    else {
      this.remove(markRight);
      markRight = null;
    }
    // Both the field and the label follow the actual-position variable; the label is bound by its
    // name.
    numfieldActPosition.setVariable(profile.getVariableActPosition());
    unitlabelActPosition.setVariable(profile.getVariableActPosition().getName());

    // Registers this object so that valueChanged receives position updates. On failure an info
    // message is shown and logged, and the marker stays at its last value.
    try { // Actual position
        HmiVariableService.registerVariable(profile.getVariableActPosition().getName(), this);
      } 
      catch (Exception e) {
		  	KvMessageDialog.showInfoMessage(e.getLocalizedMessage(), getClass().getName(), false, null);
		    getLogger().error(e.getMessage(),e);
      }
  }
  

  void paintGrafVisual(Graphics g, Rectangle bounds) {
		   
	// Returns at design time, when no profile has been set.
	if (Beans.isDesignTime()) return;
		  
	int iMinProfilePoints = 0;
	int iMaxProfilePoints = 19;
 
		  // reverted ? 
	if (profile.isReverted()) {
		// Picks the range of profile point indices. Reverted with 5 stages gives 14..19; otherwise
		// 5 stages gives 0..5.
		iMinProfilePoints = 19-profile.getNumberOfStages();
		iMaxProfilePoints = 19;
	}
	else {
		iMinProfilePoints = 0;
		iMaxProfilePoints = profile.getNumberOfStages();
	}
		  
	double dMaxPressure = profile.getPressureMax(); 
	double dMaxVelocity = profile.getVelocityMax();
	double dMaxPositionScale = profile.getPositionMaxScale();
	// With the VPL2 toolkit both curves are drawn whatever the profile's visibility flags say.
	boolean bPaintPressure = PlastConstants.isRenderingToolkitVPL2() || profile.isPressureVisible();
	boolean bPaintVelocity = PlastConstants.isRenderingToolkitVPL2() || profile.isVelocityVisible();
		  
	// Step mode paints the background and then the profile points. Calculated mode paints
	// velocity, with its background first, then pressure. Each calculated curve is skipped when
	// its data is null.
	if (!profile.isShowingCalulatedProfile()) {
			  // Backgroundpainter with valuebar right
	  	graphPainter.paintProfileBackground(g,
	  										profile.getProfileGraphData().getProfilePoints(),
	  										dMaxPressure,
	                      			dMaxVelocity,
	                      			dMaxPositionScale,
	                      			iMinProfilePoints,
	                      			iMaxProfilePoints,
	                      			bPaintPressure,
	                      			bPaintVelocity,
	                      			bounds);
	  	  		}
	else {
		if( bPaintVelocity && profile.getProfileGraphDataCalcVelocity() != null ) {
			// The graphics colour is set before each painter call.
			g.setColor(COL_VELOCITY_BG);
			graphPainter.paintProfileCalculatedBackground (g,
   								profile.getProfileGraphDataCalcVelocity().getProfilePoints(),
   								profile.getProfileGraphDataCalcVelocity().getNumberOfPoints(),
   								dMaxVelocity,
                      			dMaxPositionScale,
   								bounds);
				  	
			g.setColor(COL_VELOCITY);
			graphPainter.paintProfileCalculated (g,
   								profile.getProfileGraphDataCalcVelocity().getProfilePoints(),
   								profile.getProfileGraphDataCalcVelocity().getNumberOfPoints(),
   								dMaxVelocity,
                      			dMaxPositionScale,
   								bounds);
		}
		if( bPaintPressure && profile.getProfileGraphDataCalcPressure() != null ) {
			g.setColor(COL_PRESSURE);
			graphPainter.paintProfileCalculated (g,
   								profile.getProfileGraphDataCalcPressure().getProfilePoints(),
   								profile.getProfileGraphDataCalcPressure().getNumberOfPoints(),
   								dMaxPressure,
   								dMaxPositionScale,
   								bounds);
				  	}
			  }
 
			  // Paint profile in watchmode
	if (!profile.isShowingCalulatedProfile()) {
  		// Runs after the background call, so the profile curve lies on top of it.
  		graphPainter.paintProfile(g,
  									profile.getProfileGraphData().getProfilePoints(),
  									dMaxPressure,
             		   			dMaxVelocity,
             	                dMaxPositionScale,
             	                iMinProfilePoints,
             	                iMaxProfilePoints,
             	                bPaintPressure,
             	                bPaintVelocity,
             	                bounds);
  		} 
			  
			  // Paint actual point;
		graphPainter.paintActValue(g,
										dActualPosition,
		                         dMaxPositionScale,
		                         bounds);
  }

	/**
	 * Anzeige in Detailansicht
	 */
  void openDetailDialog() {
	String sTitle = profile.sProfileName;
	  
	// The dialog draws the graph itself over the panel inserted at index 0. The bounds are shrunk
	// so the drawing stays inside that panel's frame: a panel at 0,0 sized 500x300 gives a graph
	// at 2,2 sized 492x291.
	KvDialog dialog = new KvDialog(0, 
								   sTitle,  
								   true) {
		public void paint(Graphics g) {
	    super.paint(g);
					
		// Graph area inside the panel added to the dialog content
		Rectangle bounds = getContent().getComponent(0).getBounds();
		bounds.x += 2;
		bounds.y += 2;
		bounds.width -= 8;
		bounds.height -= 9;
	      
		paintGrafVisual(g, bounds);
      }
	};
	  
	ShadowPanel panel = new ShadowPanel(); 
	dialog.getContent().add(panel, 0);
	  
	panel.setBackground(java.awt.Color.white);

	// The size is fixed before showDialog.
	dialog.setSize(600, 400);
	dialog.showDialog();
  }
  
  /**
   * ValueChanged für aktuelle Position
   */  
  public void valueChanged(ValueChangedEvent event) {
    // Only events with reason 0 update the position. If reading the double fails, the old position
    // is kept but the graph is still repainted.
    if (event.getReason() == 0) {
      try {
        dActualPosition = event.getVariable().getDoubleValue();
      }
      catch (VartypeException e) {
       e.printStackTrace();
      }
      repaint();
    }
  } 

  /////////////////////////////////////////////////////////////////////////////
  // LayoutManager
  /////////////////////////////////////////////////////////////////////////////
  /**
   * Positioniert Elemente räumlich.
   */
  public void layoutContainer(Container target) {
    // Runs under the AWT tree lock so no children are added or removed during placement.
    synchronized (target.getTreeLock()) {

      if (panelViewContent != null) {
      	// The content panel fills the component and sits under the header items.
      	panelViewContent.setSize(target.getSize().width,target.getSize().height);
		panelViewContent.setBounds(0,0,getBounds().width,getBounds().height);
      }

      Insets insets = target.getInsets();
      int iTop    = insets.top;
	  // Header items are centred vertically in the strip. With zero top and bottom insets iBottom
	  // is 27, and a field of height 23 gets y = (27-0-23)/2 = 2. The marks add the shadow width
	  // before halving.
	  int iBottom = iHEADER_HEIGHT - insets.bottom;
      int iLeft   = insets.left;
      int iRight  = target.getSize().width - insets.right;
	  
      // Mark links
      if (markLeft != null) {
      	Dimension d = markLeft.getPreferredSize();
      	markLeft.setBounds(
			iLeft,
			(iBottom-iTop-d.height+PlastConstants.iSHADOW_WIDTH) / 2,
			d.width,
			d.height);
      }
       
     // Mark rechts
     if (markRight != null) {
      	Dimension d = markRight.getPreferredSize();
     	// The right mark ends at the inner right edge, shifted right by the shadow width.
     	markRight.setBounds(iRight-d.width+PlastConstants.iSHADOW_WIDTH,
     		(iBottom-iTop-d.height+PlastConstants.iSHADOW_WIDTH) / 2,
			d.width,
			d.height);
      }
	  
	  int iXPos = 0;
		  
	  // Positiontext
      if (numfieldActPosition != null) {
      	Dimension d = numfieldActPosition.getPreferredSize();
      	numfieldActPosition.setSize(d.width,d.height); 
		// x is (iRight-iLeft-width)/2. For example, iLeft 5, iRight 390 and width 80 give x = 152.
		// iXPos then takes the field's right edge.
		numfieldActPosition.setBounds((iRight-iLeft-d.width)/2,(iBottom-iTop-d.height)/2,d.width,d.height);
		iXPos = (int)numfieldActPosition.getBounds().x + numfieldActPosition.getSize().width;  
      }
  
      if (unitlabelActPosition != null) {
      	Dimension d = unitlabelActPosition.getPreferredSize();
      	  
      	// The unit label starts one field gap to the right of the field.
      	iXPos += PlastConstants.iGAP_FIELD;
 	    unitlabelActPosition.setSize(d.width,d.height); 
	    unitlabelActPosition.setBounds(iXPos,(iBottom-iTop-d.height)/2,d.width,d.height);
      }
    }
  }


  /**
   * Berechnet die Minimum-Layoutgröße.
   */    
  public Dimension minimumLayoutSize(Container parent) {
    // The height is the largest of the header height and the heights of the header items, plus the
    // visual panel's minimum height. The width is 1 plus the shadow width plus the item widths and
    // one gap, or the visual panel's minimum width if that is larger.
    int iHeight= iHEADER_HEIGHT; // Headerhöhe incl. Rand      
 
    int iWidth     = 1 + PlastConstants.iSHADOW_WIDTH;
		  
    if (numfieldActPosition != null) {
    	iHeight = Math.max(iHeight,((TextEditorDef)numfieldActPosition).getMinimumSize().height);      	    
    	iWidth  += ((TextEditorDef)numfieldActPosition).getMinimumSize().width ;
    }
    if (unitlabelActPosition!=null) {
    	iHeight = Math.max(iHeight,((LabelDef)unitlabelActPosition).getMinimumSize().height);      
    	iWidth     += ((LabelDef)unitlabelActPosition).getMinimumSize().width  ;
	    	iWidth     += PlastConstants.iGAP_FIELD;
    }
    if (markLeft != null) {
    	// The marks add their current size, not their preferred size.
    	iHeight = Math.max(iHeight,markLeft.getSize().height);
    	iWidth     += markLeft.getSize().width;
    }
    if (markRight != null) {
    	iHeight = Math.max(iHeight,markRight.getSize().height);
    	iWidth     += markRight.getSize().width;
    }
    if (panelVisual != null) {
    	iHeight += panelVisual.getMinimumSize().height;
    	iWidth  = Math.max(iWidth,panelVisual.getMinimumSize().width);
    }
	return new Dimension(iWidth,iHeight);  		  
  }
  

  /**
   * Berechnet die bevorzugte Layoutgröße.
   */    
  public Dimension preferredLayoutSize(Container parent) {    
    // Uses the component's own preferred size rather than computing one from its children.
    return getPreferredSize();
  }


  /**
   * There is nothing to record, because layoutContainer finds its children through fields.
   */
  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }
  
  public void setTextUnit(String sTextUnit) {
      // Outside design time the label is detached from the variable first, so its text comes only
      // from this call.
      if (!Beans.isDesignTime())
        unitlabelActPosition.setVariable(null);

      unitlabelActPosition.setText(sTextUnit);
  }

	private static class GraphMark extends KvsMark {
		final ProfileGraph profileGraph;

		private GraphMark(ProfileGraph graph) {
			profileGraph = graph;
		}

		public void paint(Graphics g) {
			Rectangle bnds = this.getBounds();
			// Clips one pixel plus the shadow width off the right and bottom before the mark
			// paints.
			g.setClip(0, 0, bnds.width - PlastConstants.iSHADOW_WIDTH - 1,
					bnds.height - PlastConstants.iSHADOW_WIDTH - 1);
			super.paint(g);
		}
	}

	/**
	 * Uses the root category until a profile is set.
	 */
	private Category getLogger() {
	  	if (profile != null)
	  		return profile.getLogger();
	  	else
			return Category.getRoot();
	}
}
