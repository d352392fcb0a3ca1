package com.garravan.kemro.kvs.keplast.heating;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.util.ComponentUtils;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;

/**
 * This class holds the heating part of the temperature control page.
 *
 * Defaults:
 * <ul>
 *   <li><b>deviceName</b>: is &quot;HeatingNozzle1&quot; by default.</li>
 *   <li><b>useCustomized1</b>: false by default.</li>
 * </ul>
 */
public class KNozzleHeating extends KvPanel implements ValueChangedListener, LanguageChangedListener,
  IHeatingConstants
{
  //--------------------------------------------------------------------0.---
  protected static String sRESOURCE_BUNDLE = "HeatingGeneral.hmi.text.HeatingNozzleMask_texts";
  /**
   * Loaded per instance for the default locale and replaced in languageChanged so legend texts
   * follow the current language.
   */
  protected ResourceBundle textBundle = ResourceBundle.getBundle( sRESOURCE_BUNDLE);
  //--------------------------------------------------------------------0.---
  protected static final Category CAT = Category.getInstance("NozzleHeating");
  private int m_iNumberOfZonesAvailable = 0;
  private int m_iNumberOfZonesUsed = 0;

  private boolean m_bInitDone = false;

  /**
   * One service shared by all instances for reading and looking up PLC variables.
   */
  private static HmiVariableService m_hmi = HmiVariableService.getService();

  private String m_sDeviceName;
  private String m_sVarNumberOfZones;
  private String m_sVarNumberOfZonesAvailable;
  private String m_sInitDone;

  boolean m_bWithSettings;
  /**
   * Null until the first zone count arrives after init; its length is the number of zones
   * currently shown.
   */
  NozzleHeatingZone[] aHeatingZones;

  /**
   * Holds the optional legend panel first, then one panel per zone, then the unit display;
   * freeResources empties it completely.
   */
  KBox m_boxZones = new KBox(0);

  private KvLabel labelDescription;
  private KvLabel labelSet;
  private KvLabel labelStandby;
  private KvLabel labelUpperTolerance;
  private KvLabel labelLowerTolerance;
  private boolean m_bUseCustomized1				= false;

  /**
   * Determines if the legend should be shown.
   */
  private boolean m_bShowLegend      = false;

  /**
   *    Determines if the settings should be made visible.
   * The legend entry needs <code>ShowLegend</code>, too!
   *
   * @see #m_bShowLegend
   */
  private boolean m_bShowSet         = false;

  /**
   * Determines if the standby-temperatures shall be shown.
   * The legend entry needs <code>ShowLegend</code>, too!
   *
   * @see #m_bShowLegend
   */
  private boolean m_bShowStandby     = false;

  /**
   * Determines if the description of the fields shall be shown.
   */
  private boolean m_bShowDescr       = false;

  /**
   * Determines if the unit of measure shall be shown.
   */
  private boolean m_bShowUnit        = false;

  /**
   * Determines if the TolerancesFields should be displayed.
   * The legend entries need <code>ShowLegend</code>, too!
   *
   * @see #m_bShowLegend
   */
  private boolean m_bShowTol         = false;

  /**
   *  The Container that is validated and repainted after the zones were created,
   * instead of the parent mask.
   */
  private Container containerExtraParent = null;

  //------------------------------------------------------------------------
  /**
   *  Creates a new nozzle heating instance with the deviceName <code>HeatingNozzle1</code>.
   */
  public KNozzleHeating() {
    this( "HeatingNozzle1");
  } // new KNozzleHeating

  //------------------------------------------------------------------------
  /**
   *  Creates a new instance with an explicit deviceName.
   */
  public KNozzleHeating( String sDeviceName) {
    this( sDeviceName, false);
  } // new KNozzleHeating

  //------------------------------------------------------------------------
  /**
   *   Creates a new instance with an explicit deviceName.
   *
   * @param bWithSettings shows the legend, the settings and the standby-temperatures.
   *
   */
  public KNozzleHeating( String sDeviceName, boolean bWithSettings) {
    // A single flag turns on legend, settings and standby together; unit stays on, description and
    // tolerances stay off.
    this( sDeviceName, bWithSettings, bWithSettings, bWithSettings, false, true, false );
  } // new KNozzleHeating

  //------------------------------------------------------------------------
  /**
   * Creates a new instance.
   *
   * @param sDeviceName  The PlcsName of the heating.
   * @param bShowLegend  Determines if the legend should be shown.
   * @param bShowSet     Determines if the settings should be made visible.
   * @param bShowStandby Determines if the standby-temperatures shall be shown.
   * @param bShowDescr   Determines if the description of the fields shall be shown.
   * @param bShowUnit    Determines if the unit of measure shall be shown.
   * @param bShowTol     Determines if the TolerancesFields should be displayed.
   */
  public KNozzleHeating( String sDeviceName,
                         boolean bShowLegend,
                         boolean bShowSet,
                         boolean bShowStandby,
                         boolean bShowDescr,
                         boolean bShowUnit,
                         boolean bShowTol ) {
    m_sDeviceName = sDeviceName;
    // Unit is left out on purpose, so showing only the unit still uses the layout without
    // settings.
    m_bWithSettings = bShowLegend | bShowSet | bShowStandby | bShowDescr | bShowTol;

    m_bShowLegend      =  bShowLegend;
    m_bShowSet         =  bShowSet;
    m_bShowStandby     =  bShowStandby;
    m_bShowDescr       =  bShowDescr;
    m_bShowUnit        =  bShowUnit;
    m_bShowTol         =  bShowTol;

    // Variable names come from configuration keyed by the device name and default to variables
    // under that device.
    m_sVarNumberOfZones = Config.getStringProperty(sDeviceName + ".svNumberOfZones", sDeviceName + ".sv_iNumberOfZones");
    m_sVarNumberOfZonesAvailable =
                            Config.getStringProperty(sDeviceName + ".svZonesAvailable", sDeviceName + ".sv_iZonesAvailable");

    m_sInitDone         = Config.getStringProperty(sDeviceName + ".svInitDone", "system.sv_bInitDone");
    m_bUseCustomized1				= Config.getBooleanProperty(sDeviceName + ".useCustomized1", false);

    // without an init variable the init counts as done
    try {
      // Only checks that the init variable exists; if lookup throws, zones are built as soon as
      // the zone count arrives.
      m_hmi.getVariable(m_sInitDone);
    } catch( Exception e) {
      m_bInitDone = true;
    }

    try {
      if( !m_bInitDone)
      {
        // Register to receive 'init completed' only during init
        HmiVariableService.registerVariable(m_sInitDone, this);
      }

      // Zone creation is driven entirely by change events of this variable and, during init, of
      // the init flag.
      HmiVariableService.registerVariable(m_sVarNumberOfZones, this);
    } catch( Exception ex) {
        CAT.error(ex.getLocalizedMessage());
    }
  } // new KNozzleHeating

  //------------------------------------------------------------------------
  private void createNozzleHeating( int iZoneCount)
		throws Exception
  {
    // Rebuilds only when the count changes; an identical count keeps the existing zones and their
    // registrations.
    if( aHeatingZones!=null) {
      if(iZoneCount == aHeatingZones.length ) {
        return;
      }
      // Else - Create the neccessary heating zones
      // Free existing zones
      freeResources();
    }

    // Create Legend
    if( m_bWithSettings && m_bShowLegend ) {
        final KvEmptyBorder border = new KvEmptyBorder(0, 0, 5, 0);
        KvPanel panel = new KvPanel();
        panel.setBorder(border);
        KvPanel panelFields = new KvPanel( new KvsGridLayout( 0, 1, 0, 6));

        if( m_bShowDescr ) {
            labelDescription  = new KvLabel( textBundle.getString("lDescription")   );
            labelDescription.setJustification( 33 );
        }
        if( m_bShowSet ) {
            labelSet          = new KvLabel( textBundle.getString("lSet")           );
            labelSet.setJustification( 33 );
        }
        if( m_bShowStandby ) {
            labelStandby      = new KvLabel( textBundle.getString("lStandby")       );
            labelStandby.setJustification( 33 );
        }
        if( m_bShowTol ) {
            labelLowerTolerance = new KvLabel( textBundle.getString("lTolLow")        );
            labelUpperTolerance = new KvLabel( textBundle.getString("lTolHigh")       );
            labelLowerTolerance.setJustification( 33 );
            labelUpperTolerance.setJustification( 33 );
        }

        // Der Eintrag in der Legende
        if( bUSE_DEFAULT_SETTINGS_ORDER ) {
            if( labelDescription != null ) panelFields.add( labelDescription );
            if( labelUpperTolerance != null ) panelFields.add( labelUpperTolerance );
            if( labelSet != null ) panelFields.add( labelSet );
            if( labelLowerTolerance != null ) panelFields.add( labelLowerTolerance );
            if( labelStandby != null ) panelFields.add( labelStandby );
        }
        else {
            if( labelDescription != null ) panelFields.add( labelDescription );
            if( labelSet != null ) panelFields.add( labelSet );
            if( labelUpperTolerance != null ) panelFields.add( labelUpperTolerance );
            if( labelLowerTolerance != null ) panelFields.add( labelLowerTolerance );
            if( labelStandby != null ) panelFields.add( labelStandby );
        }


        // Width 135 reserves a fixed legend column; -1 leaves the height to the layout.
        panel.setPreferredSize(135, -1);
        panel.add( panelFields, BorderLayout.SOUTH );
        m_boxZones.add( panel );

        // Register the event-handler so that the labels get updated when changing languages
        KvFrame.getInstance().getLanguageManager().addLanguageChangedListener( this );
    }

    // A count of zero yields an empty array, so only the legend and unit display remain.
    aHeatingZones = new NozzleHeatingZone[iZoneCount];

    // Einen entsprechenden Rahmen anlegen
    add( m_boxZones, BorderLayout.WEST);

    // Create entries
    for( int i = 0; i < iZoneCount; ++i ) {
      // Zone numbers are 1-based, while the array index is 0-based.
      aHeatingZones[i] = new NozzleHeatingZone( i+1, m_sDeviceName, m_bWithSettings, m_bShowSet, m_bShowStandby,
                                                        m_bShowDescr, m_bShowTol, m_bUseCustomized1 );
      m_boxZones.add( aHeatingZones[i] );
      aHeatingZones[i].registerVariablesToMask();
    }

    // add a zone for displaying the unit
    m_boxZones.add( new NozzleHeatingUnitDisp( m_sDeviceName, m_bShowUnit, m_bWithSettings, m_bShowSet, m_bShowStandby,
                                                        m_bShowDescr, m_bShowTol, m_bUseCustomized1 ) );

    // Repaint mask
    Component c = null;
    // An explicitly set container takes precedence; otherwise the enclosing mask, then the parent,
    // then this panel is revalidated so new zones become visible.
    if(containerExtraParent == null){
      c = ComponentUtils.getParentMask(this);
    }else{
      c = containerExtraParent;
    }
    if(c!=null) {
      c.validate();
      c.repaint();
    } else {
      Component parent = this.getParent();
      if (parent!=null) {
        parent.validate();
        parent.repaint();
      } else {
        this.validate();
        this.repaint();
      }
    }
  }

  //-----------------------------------------------------------------------
  /**
	 * Method to set the visibility of a nozzle heating zones input fields
	 * @param index index of the Nozzle to be changed
	 * @param visible visibility of the nozzle
	 */
	public void setInputFieldsVisible(int index, boolean visible){
	  // Only the upper bound is checked; a negative index or a call before zones exist throws.
	  if(index<aHeatingZones.length) aHeatingZones[index].setInputFieldsVisible(visible);
	}

  //-----------------------------------------------------------------------
  private void freeResources() {
    // Free existing zones
    while( m_boxZones.getComponentCount() > 0 ) {
      // Always takes index 0 because each removal shifts the remaining components down.
      Component c = m_boxZones.getComponent(0);
      // Release all resources of this component
      if( c instanceof NozzleHeatingZone) ((NozzleHeatingZone)c).freeResources();
      else if( c instanceof NozzleHeatingUnitDisp) ((NozzleHeatingUnitDisp)c).freeResources();
      m_boxZones.remove( c );
    }

    // Free resources created here
    Component c=null;
    // Paired with the registration in createNozzleHeating so a rebuild does not register the
    // listener twice.
    KvFrame.getInstance().getLanguageManager().removeLanguageChangedListener(this);

    aHeatingZones = null;
    // Labels are cleared so the next build creates only those its flags ask for and
    // languageChanged skips missing ones.
    labelDescription = null;
    labelSet = null;
    labelLowerTolerance = null;
    labelUpperTolerance = null;
    labelStandby = null;
  }

  //------------------------------------------------------------------------
  /**
   * Called by System.
   *
   * @param e ValueChanged Event
   **/
  public void valueChanged(ValueChangedEvent e) {
    // Events with a non-zero reason are ignored.
    if(e.getReason()!=0) {
      return;
    }
    try {
      KVariable kVar = (KVariable) e.getSource();

      m_hmi.readValue(kVar);

      // The init flag and zone count are cached separately, so whichever event arrives last
      // triggers the build with both values.
      if (((SysVarTextObject)kVar).getName().equals(m_sInitDone)) {
        m_bInitDone = kVar.getBooleanValue();
      }
      else if( ((SysVarTextObject)kVar).getName().equals(m_sVarNumberOfZones))
      {
        m_iNumberOfZonesUsed = kVar.getIntValue();
      }

      if (m_bInitDone)
      {
        KVariable kvarNoOfZones = m_hmi.getVariable(m_sVarNumberOfZonesAvailable);
        m_hmi.readValue(kvarNoOfZones);

        m_iNumberOfZonesAvailable = kvarNoOfZones.getIntValue();

        // Displays no more zones than are available, e.g. 8 used but 6 available gives 6 zones.
        createNozzleHeating( Math.min(m_iNumberOfZonesAvailable, m_iNumberOfZonesUsed) );

      }

    } catch( Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
      ex.printStackTrace();
    }
  }

  //-----------------------------------------------------------------------0.---
  /**
   * sets the labels to the current language after switching.
   * @param event LanguageChangedEvent
   */
  public void languageChanged(LanguageChangedEvent event)
  {
    try {

    textBundle = ResourceBundle.getBundle( sRESOURCE_BUNDLE );
    // Der Eintrag in der Legende
    if( labelDescription != null ) labelDescription.setText( textBundle.getString("lDescription"  ) );
    if( labelSet         != null ) labelSet.setText( textBundle.getString("lSet"           ) );
    if( labelStandby     != null ) labelStandby.setText( textBundle.getString("lStandby"       ) );
    if( labelLowerTolerance != null ) labelLowerTolerance.setText( textBundle.getString("lTolLow"        ) );
    if( labelUpperTolerance != null ) labelUpperTolerance.setText( textBundle.getString("lTolHigh"       ) );

   } catch( Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
   }
  }

  //---------------------------------------------------------------------+++
  /**
   *  Returns a KvPanel only containg the heatingZones, centered horizontally and vertically.
   * @return the KvPanel containg the zones
   */
  public KvPanel getHeatingOnCenteredPanel(){

      // Works like BorderLayout except that the single child is placed horizontally and vertically
      // centred by hand.
      KvPanel panelHeating = new KvPanel(new BorderLayout(){ // copy of BorderLayout except of the verticalAlignment

        public void layoutContainer(java.awt.Container target) {
          /* Check the target container size */
          Dimension d = target.getSize();
          Component comp;
          Dimension compDim;

          /* Space for center container */
          comp = target.getComponent(0);
          compDim = comp.getPreferredSize();

          int w = Math.min(compDim.width, d.width - 2);
          int zonesWidth = 0;
          int textWidth=0;
          if(aHeatingZones!=null){
            for(int i=0; i<aHeatingZones.length; i++) zonesWidth += aHeatingZones[i].getPreferredSize().width;
          }
          // The first box component is the legend only when settings are on; its width shifts the
          // panel left so the zones themselves end up centred.
          if(m_bWithSettings && m_boxZones.getComponentCount()>0 && KNozzleHeating.this.getComponent(0)!=null){
            textWidth = m_boxZones.getComponent(0).getPreferredSize().width;
          }

          // Example: width 400, zones 300, legend 135 gives x = (400 - 2 - 300) / 2 - 135 = -86,
          // clamped to 0.
          int x = (d.width - 2 - zonesWidth) / 2;
          x -= textWidth;

          comp.setBounds(Math.max(0, Math.max((0-textWidth), x)),
                         (d.height-compDim.height)/2,
                         w,
                         compDim.height);
        }
      });

      // Moves this panel into the new container, removing it from any previous parent.
      panelHeating.add(this);
      return panelHeating;
  }

  /**
   *  Sets the container that is validated and repainted after the zones were created.
   */
  public void setParentExtra(Container parent){
    this.containerExtraParent = parent;
  }

//-----------------------------------------------------------------------0.---
} // public class KNozzleHeating
