/*
 * Builds and drives a safety editor screen: a scrollable grid whose rows are safety-relevant
 * movements and whose columns are the data model's positions, with a header panel above. The mask
 * owns one SEController and reads that controller's SEDataModel. The GUI is built only on first
 * show, after the controller is initialised, and locale texts are applied after that. Mode changes
 * go to the controller first and reach the header and registered mode listeners only if the
 * controller accepts them, while operation-mode events from OperationModeAdmin are forwarded to
 * the controller. Static helpers hand out lazily created visibility controllers, mode buttons and
 * the frame's single mask instance.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.keplast.odc.IEditorUserLevels;
import com.garravan.keplast.odc.IModeChangedListener;
import com.garravan.keplast.odc.utils.ListenerList;
import com.garravan.util.VisibilityCtrlInterface;

import espial.awt.item.Item;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Locale;

public class SafetyEditorMask extends KvsMask implements ISafetyEditorMask, ISafetyEditorImages, SEVisConstants {

  /**
   * Cached Class object for IModeChangedListener, filled on first construction by the instance
   * initializer below and reused by later instances.
   */
  static Class modeChangedListenerClass;

	protected static class VisControllerMonitorMode implements VisibilityCtrlInterface{

		/**
		 * The monitor-mode control is shown whenever the safety editor is available, whoever the
		 * user is.
		 */
		public boolean isVisible(){
			return SEController.isSEAvailable();
		}
		
		public boolean isEnabled() {
		  if(!SEController.isSEAvailable()) return false; 
			AbstractUser user = KvsUserManager.getSharedInstance().getCurrentUser();
      // Levels compare numerically, so any current user level greater than or equal to
      // LEVEL_PRODUCTION enables the control.
      if(IPlastUserLevels.LEVEL_PRODUCTION <= user.getUserLevel()){
				return true;
  		} else {
  			return false; 
  		}	
		}
	}

	protected static class VisControllerEditorMode implements VisibilityCtrlInterface{
		
		/** ACHTUNG: Editor mode ist nur ab dem eingestellten Level enabled!
		*  => Level verstellen mit "setUserLevel()"    */
		private int iLevelMode = IEditorUserLevels.LEVEL_TEACHMODE;
		
		/** ACHTUNG: Editor mode ist nur ab dem eingestellten Level enabled!
		* => Level verstellen mit "setUserLevel()"    */
		public void setUserLevel(int iLevelMode){ 
			// The getter hands out one shared controller, so a level set here applies to every
			// caller that uses it.
			this.iLevelMode = iLevelMode;
		}
		
		public boolean isVisible(){
			return SEController.isSEAvailable();
		}
		
		public boolean isEnabled() {
		  if(SEController.isSEAvailable()== false) return false; 
		  // Im Editierbaren Mode nur Enabled, wenn Operation Mode <= 1 
			OperationModeAdmin opAdmin = OperationModeAdmin.getInstance();
      if(opAdmin.getOperationMode() <= 1){          
        AbstractUser user = KvsUserManager.getSharedInstance().getCurrentUser();
        // Beyond the operation mode check, the user needs both a level of at least iLevelMode and
        // write permission; e.g. with iLevelMode 5, a level-7 user without write permission stays
        // disabled.
        if(iLevelMode <= user.getUserLevel() && user.hasWritePermission()){
          return true;
        } else {
          return false; 
        }
      } else {
        return false;
      }     
		}
	}

	//Mask
  private static VisibilityCtrlInterface visControlEditMode = null;
  /**
   * Shared controllers, created on first request by the static getters.
   */
  private static VisibilityCtrlInterface visControlMonitorMode = null;
  /**
   * Cached result of getMaskInstance, fetched from the KvFrame once.
   */
  private static SafetyEditorMask maskInstance = null; 
  
  //Line description and header
  protected KPResourceBundle textBundle = KPResourceBundle.getBundle("com.garravan.keplast.odc.safetyeditor.text.EditorMask_texts"); //$NON-NLS-1$
  /**
   * Starts at 0 and changes only in setMode after the controller accepts the mode, so onFirstShow
   * hands 0 to the controller unless setMode ran earlier.
   */
  protected int m_MaskMode = 0;
	protected SEController m_SEController = null;
	/**
	 * Taken from the controller in onFirstShow and null until then; createGUI reads its row and
	 * column counts.
	 */
	protected SEDataModel m_SEDataModel = null;

  /**
   * Created in createGUI and null before that, which is why the operation-mode listener and
   * setMode check it.
   */
  private SEHeaderPanel m_PanelHeader = null;
  private KvsLabel m_LabelPos = new KvsLabel();
  private KvsLabel m_LabelMove = new KvsLabel();
  /**
   * Holds one SEMovePosDisplay per column; changeLocale walks its children and casts each one to
   * that type.
   */
  private KvPanel m_PanelMoveEndPos = null;
  
  //GUI
  private boolean m_bGUICreated = false; 
  
	/**
	 * The operation-mode listener is registered with the global OperationModeAdmin, and this class
	 * never removes it.
	 */
	public SafetyEditorMask() throws Exception {
	  // Model and Controller
		m_SEController = new SEController();
    // Listen to operation mode changes
    //==================
    OperationModeAdmin.getInstance().addListener(new OperationModeChangedListener() {
      public void operationModeChanged(OperationModeChangedEvent e) {
        m_SEController.setOperationMode(e.getMode());
        // Operation-mode events can arrive before the GUI exists, so the header is told only once
        // it has been built; the controller receives every mode.
        if(m_PanelHeader != null) m_PanelHeader.operationModeChanged();
      }
    });
	}

	public static boolean isAvailable() {
		return SEController.isSEAvailable();
	}

	public void onFirstShow() {
		// Order matters: the controller must be initialised before its data model is fetched,
		// createGUI needs that model for its grid sizes, and changeLocale returns early unless the
		// GUI flag is already set.
		m_SEController.init();
		this.m_SEDataModel = m_SEController.getDataModel();
		m_SEController.setMode(getMode());
		createGUI();
		changeLocale(Locale.getDefault());
	}
	
  //==================================//
	//======== GUI and Layout ==========//
	//==================================//
	
  protected void createGUI() {
  
    //Declaration
    //===============================//
    KvEmptyBorder brdCenter = new KvEmptyBorder(2,2,2,2);
    KvEmptyBorder brdMoveEndPos = new KvEmptyBorder(2,2,0,2);
    KvEmptyBorder brdPanelMovements = new KvEmptyBorder(2,2,2,0);
    KvPanel panelMovements = new KvPanel(new GridLayout(-1,1,2,2));
    m_PanelMoveEndPos = new KvPanel(new GridLayout(1,-1,2,2));        
    // The column count equals the model's column count, so the edit displays of each
    // safety-relevant row fill exactly one grid row. This keeps them lined up with the
    // single-column movement list on the left and the position displays on top.
    KvPanel panelCenter = new KvPanel(new GridLayout(-1,m_SEDataModel.getColCount(),2,2));
    
    //Assignment
    //===============================//
    //Panel Movements
    panelMovements.setBorder(brdPanelMovements);
    //Panel MovementEndPositions
    m_PanelMoveEndPos.setBorder(brdMoveEndPos);
    //Center Panel
    panelCenter.setBorder(brdCenter);
    
    //GUI for upper Left Corner //(Movement/Position Labels and arrow icons)
		KvPanel panelUpLeft = new KvPanel();
		KvPanel panelUpLeftPos = new KvPanel(new BorderLayout());
		KvPanel panelUpLeftMove = new KvPanel(new BorderLayout());
		KvsBitmap iconArrowHor = new KvsBitmap();
		iconArrowHor.setIconName(ISafetyEditorImages.ICON_ARROW_HORIZONTAL);
		KvsBitmap iconArrowVert = new KvsBitmap();
		iconArrowVert.setIconName(ISafetyEditorImages.ICON_ARROW_VERTICAL);  
		panelUpLeftPos.add(m_LabelPos);
		panelUpLeftPos.add(iconArrowHor, BorderLayout.SOUTH);
		panelUpLeftMove.add(m_LabelMove);
		panelUpLeftMove.add(iconArrowVert, BorderLayout.SOUTH);    
		panelUpLeft.setBorder(brdCenter);
		// The grid has four rows but only two panels are added, so the labels take the upper half
		// of the corner.
		panelUpLeft.setLayout(new GridLayout(4,1));
		panelUpLeft.add(panelUpLeftPos);
		panelUpLeft.add(panelUpLeftMove);    
		
		
		//ScrollPane including data
		SEScrollPane panelScroll = new SEScrollPane(panelCenter);  
		//Header components (line description and Header)
		m_PanelHeader = new SEHeaderPanel(m_SEController);
		// The header starts in the mask's current mode; later changes reach it through setMode.
		m_PanelHeader.setMode(getMode());

		//Fill movements and edit displays
		// ---------------
		SEEditDisplay editDisplay = null;  
		for(int i = 0; i < m_SEDataModel.getRowCount(); i++){
 		  // Rows that are not safety relevant get neither a movement display nor edit displays, so
 		  // grid rows and model row indices can differ; e.g. if only rows 0 and 3 qualify, grid
 		  // row 1 shows model row 3.
 		  if(m_SEDataModel.isSafetyRelevantMovement(i)) {
				panelMovements.add(new SEMoveDirDisplay(m_SEDataModel,i));
			  editDisplay = null;
			  for(int k = 0; k < m_SEDataModel.getColCount(); k++){
          editDisplay = new SEEditDisplay(m_SEDataModel, i, k);
          // The scroll pane receives input events from every edit display.
          editDisplay.addInputListener(panelScroll);
          panelCenter.add(editDisplay);
        }
		  }
    }
		//Fill TopView (the Movement Position Boxes)
		// ---------------
		for(int i = 0; i < m_SEDataModel.getColCount(); i++) {
      m_PanelMoveEndPos.add(new SEMovePosDisplay(m_SEDataModel, i));
    }		
    
    
		//Configuration of ScrollPane
		/////////////////////////////
		panelScroll.setLeftView(panelMovements);
    panelScroll.setTopView(m_PanelMoveEndPos);
    panelScroll.setCorner("upper_left",panelUpLeft);
		  
    //layout of mask
		this.setBackground(IPlastColors.COL_BG_DESKTOP);
    this.setLayout(new BorderLayout(0,PlastConstants.getMASK_CONTENT_GAP()));
    panelScroll.setBackground(IPlastColors.COL_BG_PANEL);		  
    m_PanelHeader.setBackground(IPlastColors.COL_BG_PANEL);     
    panelScroll.setBorder(new KvTitledBorder((Item) null));
    m_PanelHeader.setBorder(new KvTitledBorder((Item) null));
    // A plain add puts the scroll pane in the BorderLayout center, below the header in NORTH.
    add(panelScroll);
		add(m_PanelHeader, BorderLayout.NORTH); 
		// ----------- GUI complete
		m_bGUICreated = true;  
	} 


  //=================================//
  //================= SEMASK ========//
  //=================================//

	public void setMode(int mode) {
	  try	{
  		if (m_SEController != null) {
    		// A positive return means the controller refused the mode. Only code 2 shows a
    		// message; other codes return silently, and in both cases the mask, header and
    		// listeners are left untouched.
    		int ret = m_SEController.setMode(mode);
    		if (ret > 0) { // Mode could not be changed
    		  switch (ret) {
      		  case 2:
      		    KvMessageDialog.showErrorMessage(textBundle.getString("SEDlgProgToLong.Text"), textBundle.getString("SEDlgProgToLong.Title"), true, null);              
                break;  
      		}
          return;		
    		}
    	}
	  } catch (Exception ex){
		     // An exception from the controller is only printed; execution continues and the mask
		     // still adopts the requested mode.
		     ex.printStackTrace(); 
	  }

  	m_MaskMode = mode;
  	if (m_PanelHeader != null)
  		m_PanelHeader.setMode(mode);
  	// Listeners are told after the mode field and the header are updated, so getMode already
  	// returns the new mode inside modeChanged.
  	notifyModeChangedListeners(mode);
	}

	public int getMode() {
		return m_MaskMode;
	}
	
	public boolean isModeAllowed(int mode) {
		// Returns true for any mode other than the current one, so re-selecting the active mode is
		// refused.
		if (m_MaskMode != mode)
			return true;
		return false;
	}
	
	public static SafetyEditorMask getMaskInstance() {
		if (maskInstance == null) {
			KvFrame instance = KvFrame.getInstance();
      Class maskClass  = safetyEditorMaskClass;
      if(maskClass  == null){
        try {
           // The class is resolved by name once and cached in safetyEditorMaskClass; if it is
           // missing, the error is rethrown as NoClassDefFoundError.
           maskClass = Class.forName("com.garravan.keplast.odc.safetyeditor.SafetyEditorMask");
        } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        safetyEditorMaskClass = maskClass;
      } 
			// The frame is asked for the mask by class name, and the result is cached so later
			// calls skip the frame lookup.
			maskInstance = (SafetyEditorMask) instance.getMaskInstance(maskClass.getName());
		}
		return maskInstance;
	}

  public void onHide(){
  	super.onHide();
    // Pairs with checkAccess, which set the controller's visibility flag to true.
    m_SEController.setMaskVisible(false);
  }
  
  public boolean checkAccess(){
      // Because && short-circuits, the controller is told the mask becomes visible only if the
      // base access check passes. A false from either side shows the not-allowed dialog and denies
      // the change.
      boolean accessAllowed = super.checkAccess() && m_SEController.setMaskVisible(true);
      if(!accessAllowed) KvMessageDialog.showErrorMessage(textBundle.getString("SEDlgMaskChangeNotAllowed.Text"), textBundle.getString("SEDlgMaskChangeNotAllowed.Title"), true, null);
      return accessAllowed;
  }	
   
    /**
     * Returns the VisibilityController setting the Visibility
     * of the monitoring mode Button of the SafetyEditor Panel 
     */
	public static VisibilityCtrlInterface getVisControllerMonitoringMode(){
   // Created on the first call; the same controller object is returned afterwards.
   if (visControlMonitorMode == null)
   		visControlMonitorMode = new VisControllerMonitorMode();
   return visControlMonitorMode;         
	}  

  public static VisibilityCtrlInterface getVisControllerEditMode(){
      if (visControlEditMode == null)
    		  visControlEditMode = new VisControllerEditorMode();
      return visControlEditMode;         
  }     
	
	
  
  private static KvButton buttonEditMode = null;
  private static KvButton buttonMonitorMode = null;
  
  
   /**
    * Returns the Button with Icon for setting 
    * the Monitoring Mode
  */ 
  public static KvButton getButtonMonitoringMode() {
    // Returns null while the safety editor is unavailable, so callers must check; once created,
    // the same SEButton is returned on every later call.
    if(SEController.isSEAvailable()) {
      if (buttonMonitorMode == null) 
        buttonMonitorMode = new SEButton(0);
      return buttonMonitorMode;
    } else {
      return null;
    }
  }

  /**
    * Returns the Button with Icon for setting 
    * the edit mode.
    */ 
  public static KvButton getButtonEditMode() {
    // Same rule as the monitoring button: null while the editor is unavailable, otherwise one
    // cached SEButton.
    if(SEController.isSEAvailable()) {
      if (buttonEditMode == null) 
         buttonEditMode = new SEButton(1);
      return buttonEditMode;
    } else {
      return null;
    }  
  }
    
	/**
	 * Change language for all static text fields
	 * @param locale
	 */
	protected void changeLocale(Locale locale) {
    // Before createGUI the labels are not laid out and m_PanelMoveEndPos is still null, so nothing
    // is done.
    if(m_bGUICreated == false) return; 
    try {
      textBundle = KPResourceBundle.getBundle("com.garravan.keplast.odc.safetyeditor.text.EditorMask_texts", locale); //$NON-NLS-1$
      setTitle(textBundle.getString("lMaskTitleLong"));
      //Labels      
      String language = locale.getLanguage(); 
      // Chinese and Japanese language codes get the normal font for the two corner labels; every
      // other language gets the small font.
      boolean bUnicodeLanguage = language.equalsIgnoreCase("zh") |
      				  language.equalsIgnoreCase("zh_TW") |
							language.equalsIgnoreCase("jp") |            //$NON-NLS-1$
							language.equalsIgnoreCase("ja");             //$NON-NLS-1$

      m_LabelMove.setFont(bUnicodeLanguage ? SEVisConstants.FONT_NORMAL : SEVisConstants.FONT_SMALL);
      m_LabelPos.setFont(bUnicodeLanguage ? SEVisConstants.FONT_NORMAL : SEVisConstants.FONT_SMALL);  
      
      m_LabelMove.setText(textBundle.getString("lMovement"));
      m_LabelPos.setText(textBundle.getString("lPosition"));  
      // Labels in SEEditDisplay      
      SEEditDisplay.sTitle = textBundle.getString("SEEditDisplay.Text");  
      SEEditDisplay.sWarningDialogTitle = textBundle.getString("SEPlausError.Title");
      SEEditDisplay.sWarningDialogText = textBundle.getString("SEPlausError.Text");         
      // Push locale down to the position displays
      for(int i = 0; i < m_PanelMoveEndPos.getComponentCount(); i++) {
        ((SEMovePosDisplay) m_PanelMoveEndPos.getComponent(i)).changeLocale(locale);
      }
  	} catch(Exception e) {
      // Any failure, such as a missing key, is printed, and the texts after the failing step keep
      // their previous values.
      e.printStackTrace();
    }
  }

  //////////////////////////////////////////////
  /////////// ModeChangeListener    /////////////
  //////////////////////////////////////////////
  private ListenerList m_ModeChangedListeners;

  public void addModeChangedListener(IModeChangedListener listener){
    // The list already exists here, because the instance initializer below runs before the
    // constructor body.
    m_ModeChangedListeners.addListener(listener);     
  }
    
  public void removeModeChangedListener(IModeChangedListener listener){
    m_ModeChangedListeners.removeListener(listener);
  }

  private void notifyModeChangedListeners(int mode){
    // The cast to IModeChangedListener[] relies on the ListenerList having been built with that
    // listener class.
    IModeChangedListener[] listeners = (IModeChangedListener[]) m_ModeChangedListeners.getListeners();
    for(int i=0; i < listeners.length; i++){
    	IModeChangedListener modeChangedListener = listeners[i];
      // Listeners are called in array order on the calling thread; an exception from one of them
      // stops the loop.
      modeChangedListener.modeChanged(mode);
    }
  }

  
  //ListenerList needs the listener class to initialize.
  {
    Class listenerClass = modeChangedListenerClass;
    if(listenerClass == null){
      try {
        listenerClass = Class.forName("com.garravan.keplast.odc.IModeChangedListener");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      modeChangedListenerClass = listenerClass;
    }
    // Runs for every new instance before the constructor body; the listener class is looked up by
    // name only on the first run.
    m_ModeChangedListeners = new ListenerList(listenerClass);
  }
    
  /**
   * Cache for the Class object used by getMaskInstance.
   */
  static Class safetyEditorMaskClass;
  
}
