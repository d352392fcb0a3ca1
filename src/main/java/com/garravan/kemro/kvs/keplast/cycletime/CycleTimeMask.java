/*
 * Builds the cycle-time screen and wires it to its controllers. The scroll panel shows a view
 * panel in which a cursor overlay shares its area with the panel of per-element cycle rows. A
 * header sits above the view panel, and a whole-cycle strip with its own cursor overlay sits below
 * it. A control panel and the menu bar sit under the scroll panel. A CycleTimeViewController
 * receives every widget it drives, and a menu controller is built on it and the menu bar. The rows
 * can only be created once the viewport has a height, so a resize listener runs the controller's
 * initDisplayContent and init a single time, and user logins together with a configurable level
 * gate the setup menu entry.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.OverlayLayout;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.ContentLayout;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CursorComponent;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CursorController;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CyclePanelSigned;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;

import espial.awt.borders.BaseBorder;
import espial.awt.item.Item;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class CycleTimeMask extends KvsMask
{
    /**
     * Resource bundle base name used to look up the mask title, both when building the GUI and
     * again on every locale change.
     */
    public static final String BASE_NAME = "com.garravan.kemro.kvs.keplast.cycletime.text.cycleTimeTx";
    
    public CycleTimeMask() {
        buildGUI();
        HmiUserService.getService().addUserChangedListener(this);
    }
    
    /**
     * Returns a new empty enumeration on each call, so this mask reports no subcomponents.
     */
    public Enumeration getSubcomponents() {
        return new Vector().elements();
    }
    
    /**
     * Codes shared with the view controller, header and panels: 0 to 2 are passed as value modes
     * (limit, reference, last values) and 3 and 4 as display modes. The controller's own
     * VALUE_MODE constant equals 1, which is the reference value mode.
     */
    public static final int DISPLAY_LIMIT_VALUE = 0;   
    public static final int DISPLAY_REFERENCE_VALUE = 1;
    public static final int DISPLAY_LAST_VALUE = 2;
    public static final int DISPLAY_TIME = 3;
    public static final int DISPLAY_COMPARE = 4;
    
    /**
     * Plast palette colours re-exported under short names.
     */
    public static final Color BLUE = IPlastColors.COL_BLUE;
    public static final Color GREEN = IPlastColors.COL_PLAST_GREEN;
    public static final Color RED = IPlastColors.COL_PLAST_RED;
    
    private void buildGUI(){
        
        this.setIconName("/com/garravan/kemro/kvs/keplast/cycletime/images/iconCycleTime.gif");
        this.setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "maskTitle"));
        this.setLayout(new BorderLayout());
        
        m_centerPanel = new KvPanel(); 
        // The cursor overlay reports a fixed 10x10 preferred size, whatever its cursor child would
        // need.
        m_cursorPanel = new KvPanel(){
            public Dimension getPreferredSize(){
                return new Dimension(10,10);
            }
        };
        m_viewPanel = new KvPanel();
        // The overlay layout places the cursor panel and the row panel in the same area, so the
        // cursor is drawn across the rows.
        OverlayLayout cLayout = new OverlayLayout(m_viewPanel);
        m_viewPanel.setLayout(cLayout);
        m_viewPanel.add(m_cursorPanel);
        m_viewPanel.add(m_centerPanel);
        
        m_cursor1 = new CursorComponent();
        m_cursor1.setVisible(false);
        m_cursor2 = new CursorComponent();
        m_cursor2.setVisible(false);
        // One controller drives both cursors, so the one over the rows and the one over the
        // whole-cycle strip are shown, hidden and moved together.
        CursorController cController = new CursorController(m_cursor1,m_cursor2);
        
        m_cursorPanel.setOpaque(false);
        m_cursorPanel.setLayout(new KRatioLayout());
        // Both cursors use the same ratio constraint in the same layout type, which keeps them at
        // matching positions in their panels.
        m_cursorPanel.add("20,0,50,100",m_cursor1);
        
        ContentLayout layout = new ContentLayout();
        layout.setHgap(0);
        layout.setVgap(0);
        m_centerPanel.setLayout(layout);
 
        
        m_scrollPanel = this.createScrollPane();
        m_scrollPanel.setView(m_viewPanel);
        m_headerPanel = new HeaderPanel();
        m_scrollPanel.add(m_headerPanel,"North");
        
        m_wholeCylclePanel = new CyclePanelSigned();

        KvPanel panel = new KvPanel();
        OverlayLayout l = new OverlayLayout(panel);
        panel.setLayout(l);
        
        // The field is reassigned to a second overlay panel for the whole-cycle strip. The first
        // overlay stays in the view panel as its child, and from here on the field refers to the
        // new one.
        m_cursorPanel = new KvPanel(new KRatioLayout());
        m_cursorPanel.setOpaque(false);
        m_cursorPanel.setLayout(new KRatioLayout());
        m_cursorPanel.add("20,0,50,100",m_cursor2);
        
        panel.add(m_cursorPanel);
        panel.add(m_wholeCylclePanel);
        
        m_scrollPanel.add(panel,"South");
        
        // set texts
        m_headerPanel.languageChanged(null);
        
        southPanel=new CtrlPanel();
                
        //create Menu
        ApplMenuBuilder builder = new ApplMenuBuilder();
        // The menu is keyed by the mask's fully qualified class name.
        m_menuBar = builder.buildMenu(this.getClass().getName());
        
        
        //Content Panel
        KvPanel center = new KvPanel();
       
        // Only under the VPL2 rendering toolkit does the content panel get a titled border without
        // a title item, with its sides chosen by setSides.
        if(PlastConstants.isRenderingToolkitVPL2()){        
        	KvTitledBorder border = new KvTitledBorder((Item) null);
        	border.setSides(true,true,false,true);
        	center.setBorder(border);
        }
        
        center.add(m_scrollPanel, "Center");
        center.add(southPanel,  "South");
       
        this.add(center, "Center");
        
        this.add(m_menuBar.getMenuComponent(), "South");
        
        
        // menu and view controller
        m_viewCtrl = new CycleTimeViewController();
        // The menu controller is built on the view controller and the menu bar;
        // enableDisableSetupCmd later uses it to toggle btnSetup.
        m_menuController = new CylceTimeMenuController(m_viewCtrl,m_menuBar);
        
        // These setters must all run before the resize listener calls init, which uses the header
        // panel, cursor, whole-cycle panel and content pane; the CtrlPanel is handed the
        // controller here as well.
        m_viewCtrl.setCursor(cController);
        southPanel.setViewController(m_viewCtrl);
        m_viewCtrl.setHeaderPanel(m_headerPanel);
        m_viewCtrl.setMenuController(m_menuController);
        m_viewCtrl.setWholeCycle(m_wholeCylclePanel);
        m_viewCtrl.setDisplayContentPane(m_centerPanel,m_viewPanel);
        
        // the display content can only be built once the viewport has a height
        this.addComponentListener(new ComponentAdapter(){

            // Limits the set-up to a single run, even though the mask is resized many times.
            private boolean m_init = false;
            
            public void componentResized(ComponentEvent e){
                if(m_init == false){
                    Dimension viewSize = m_scrollPanel.getViewPortSize();
                    // A zero height returns before the flag is set, so the next resize tries
                    // again; this protects the row count that is computed from the height.
                    if(viewSize.height <= 0) return;
                    // The viewport height decides how many empty rows are created in advance. init
                    // then sets the scale and modes, and validate lays out the new rows.
                    m_viewCtrl.initDisplayContent(viewSize.height);
                    m_viewCtrl.init();
                    CycleTimeMask.this.validate();
                    m_init = true;
                }
            }
        });
    }
    
    /**
     * Forces a fresh layout pass when the mask is first shown.
     */
    public void onFirstShow() throws Exception {
        super.onFirstShow();
        
        this.invalidate();
        this.validate();
    }

    /**
     * Re-reads the title and passes the locale change on to the header, view controller, menu bar
     * and control panel, each of which holds its own texts.
     */
    protected void changeLocale(Locale locale){
        super.changeLocale(locale);
        this.setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "maskTitle"));
        m_headerPanel.languageChanged(null);
        m_viewCtrl.changeLocale();
        ((LanguageChangedListener)m_menuBar).languageChanged(null);
        this.southPanel.changeLocale();
    }
    
    /**
     * Panel holding the CyclePanels, the cursor overlay panel
     * and the view panel combining both.
     */
    private KvPanel m_centerPanel;
    private KvPanel m_cursorPanel;
    private KvPanel m_viewPanel;
       
    /**
     * Reference to the HeaderPanel.
     */
    private HeaderPanel m_headerPanel;
    
    /**
     * Reference to the scroll panel showing the view panel.
     */
    KvScrollPanel m_scrollPanel;
    
    private CyclePanelSigned m_wholeCylclePanel;
    
    private CtrlPanel southPanel;
    
    
    
    private CursorComponent m_cursor1;
    private CursorComponent m_cursor2;
    
    private CylceTimeMenuController m_menuController;
    
    CycleTimeViewController m_viewCtrl;
    
    private MenuBarInterface m_menuBar;
    
    /**
     * Minimum user level for the setup command; 0, the default, means no restriction.
     */
    private int inputLevelSetupCmd = 0;

    /**
     * Sets the level from which the setup command is enabled.
     * @param level int
     */
    public void setInputLevelSetupCmd(int level){
    	// Applies the new level at once for the logged-in user; with no user logged in, the menu
    	// state is left as it is until the next user change.
    	inputLevelSetupCmd = level;
    	AbstractUser currentUser = KvsUserManager.getSharedInstance().getCurrentUser();
    	if (currentUser != null){
    		enableDisableSetupCmd(currentUser.getUserLevel());
    	}
    }
    
    /**
	 * This methodics is called if a new user is logged
	 * in and it compares the user level with the configured input
	 * level and enables or disables the setup command.
	 * @param e the user changed event
	 */
    public void userChanged(UserChangedEvent e){
    	super.userChanged(e);
    	// Re-evaluates the setup command for each newly logged-in user.
    	enableDisableSetupCmd(e.getUser().getUserLevel());
    }
		
	/**
	 * This methodics disables or enables the
	 * setup command.
	 * @param currentUserLevel int
	 */
	protected void enableDisableSetupCmd(int currentUserLevel){
		// With level 3 configured, a level-2 user sees btnSetup disabled and a level-3 user sees
		// it enabled; with level 0 it is enabled for every user.
		if (inputLevelSetupCmd > 0 && currentUserLevel < inputLevelSetupCmd){
			m_menuController.disableMenu("btnSetup");
		}else{
			m_menuController.enableMenu("btnSetup");
		}
	}
    
}
