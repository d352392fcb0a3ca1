/*
 * Shows the machine's currently active movements as a row or column of tiles, each with a
 * background bitmap and a movement icon. The constructor subscribes to the PLC flag
 * system.sv_bInitDone; once that flag reports true, the movement count is read, a MoveIconTable is
 * filled with one icon per movement plus the "no movement" background, and the subscription is
 * dropped. setActMovementArray must be called separately to create the tiles, each listening to
 * one element of a PLC array. Tiles read the shared iconTable field of their owner and show no
 * icon until that table exists.
 */
package com.garravan.kemro.kvs.keplast.general.movement;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.kemro.kvs.keplast.layout.OverlayLayout;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.PlastConstants;

/**
 * MovementDisplay is specially designed for displaying an array of
 * current movements and their state.
 *
 **/
public class MovementDisplay extends KvPanel implements ValueChangedListener {

    ///////////////////////////////////////////////////////////////////////////
    //= static ======================================================================
    //

    //= constants ===================================================================
    //
    protected static final Category CAT = Category.getInstance(MovementDisplay.class.getName());

    /**
     * Movement id that means "nothing active"; it is the key for the background image in the icon
     * table and the initial state of every tile.
     */
    protected static final int iMOV_ID_NOMOVEMENT = 0;

    /**
     * Number of tiles, read from the "kmovement.display.nofmov" property with a default of 4; it
     * sizes both the grid and the tile array.
     */
    protected static final int iNOF_DISP_MOVEMENTS =
        KePlastUI.getIntProperty("kmovement.display.nofmov", 4);

    private static HmiVariableService hmiService = HmiVariableService.getService();

    private KVariable kvarInitDone = null;

    private SingleMovementDisplay[] aMoveDisplays = new SingleMovementDisplay[iNOF_DISP_MOVEMENTS];

    /**
     * Package-private so the nested tiles can read it; stays null until the init-done event has
     * delivered a positive movement count.
     */
    MoveIconTable iconTable = null;

    /////////////////////////////////////////////////////////////////////////
    /**
     * MovementDisplay: Default Constructor
     */
    public MovementDisplay() {
        // Defaults to a vertical column of tiles.
        this(false);
    }

    /////////////////////////////////////////////////////////////////////////
    /**
     * MovementDisplay: Constructor
     * @param bHorizontal orientation of the array members
     */
    public MovementDisplay(boolean bHorizontal) {
        // layout ===============================
        //
        if (bHorizontal)
            setLayout(new KvsGridLayout(0, iNOF_DISP_MOVEMENTS));//horizontal
        else
            setLayout(new KvsGridLayout(iNOF_DISP_MOVEMENTS, 0));//vertical

        // register kvar and get movementcount ==
        //
        try {
            // If this lookup throws, kvarInitDone stays null, no listener is registered and the
            // icon table is never built.
            kvarInitDone = hmiService.getVariable("system.sv_bInitDone");
        }
        catch(Exception ex) {
            CAT.error("Could not find system.sv_bInitDone", ex);
            ex.printStackTrace(System.err);
        }

        if(kvarInitDone != null) {
            try {
                // Registers this panel as the ValueChangedListener for the flag, typed as a
                // boolean, so valueChanged below receives its updates.
                HmiVariableService.registerVariable(kvarInitDone, null, this, com.garravan.kemro.plc.variable.KBoolean.class);
                // Starts refreshing the flag so that value-change events are actually delivered.
                hmiService.startRefresh(new KVariable[] {kvarInitDone});
            }
            catch(Exception ex) {
                CAT.error("Could not register system.sv_bInitDone", ex);
                ex.printStackTrace(System.err);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Description: adds the background image for image MOV_ID_NOMOVEMENT.<br>
     */
    private void addBackgroundImage() {
        if (iconTable != null) {
            // Stores the background image under id 0, the same id a tile reports when no movement
            // is active.
            iconTable.addMovementIcon(iMOV_ID_NOMOVEMENT,
                "com.garravan.kemro.kvs.keplast.general.movement.images."+"movNoMove.gif");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Description: set the array variable which contains the movement-data.<br>
     * @param   sVar : arrayvariable
     */
    public void setActMovementArray(String sVar) {
        // Each call creates and adds a fresh set of tiles. PLC array indexes start at 1, so tile 0
        // watches ActiveMovements[1], and with 4 tiles the last one watches ActiveMovements[4].
        for (int i = 0; i < iNOF_DISP_MOVEMENTS; i++) {
            aMoveDisplays[i] = new SingleMovementDisplay(this);
            aMoveDisplays[i].setVariable(sVar + ".ActiveMovements[" + (i + 1) + "]");
            this.add(aMoveDisplays[i]);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Description: ValueChangedListener method.<br>
     * @param   e : Event
     */
    public void valueChanged(ValueChangedEvent e) {
        //= check for reason, only reason 0 is handled ==========
        //
        if (e.getReason() != 0)
            return;

        //= now initDone should be ready =============================
        //
        boolean bInitDone = false;
        try {
            // If the value is not readable as a boolean, bInitDone stays false and the event is
            // ignored.
            bInitDone = e.getVariable().getBooleanValue();
        }
        catch(VartypeException ex1) {
            ex1.printStackTrace(System.err);
        }

        if (bInitDone == true) {
            //= read movementcount ==============================
            //
            int iMovementCount = -1;
            try {
                KVariable kvarAvMove = hmiService.getVariable("system.sv_iMovementsAvailable");
                hmiService.readValue(kvarAvMove);
                // If the lookup or read throws, iMovementCount stays at -1 and the error branch
                // below is taken.
                iMovementCount = kvarAvMove.getIntValue();
            }
            catch (Exception ex) {
                ex.printStackTrace(System.err);
            }

            // A count of 0 builds no table; it is handled like a failed read.
            if (iMovementCount > 0) {
                // The table holds count + 1 keys, so for a count of 5 the keys are 0 to 5: id 0
                // for the background and 1 to 5 for the movements.
                iconTable = new MoveIconTable(iMovementCount);

                addBackgroundImage();
                KVariable kvar = null;
                String sImgPath = null;
                // Loops from 1 to the count inclusive, matching the 1-based PLC array of available
                // movements.
                for (int i = 1; i <= iMovementCount; i++) {
                    try {
                        kvar = hmiService.getVariable(
                            "system.sv_MovementsAvailable["
                            + i
                            + "].pMovementData^.sIconPath");

                        sImgPath = kvar.getStringValue();
                        // A null path is skipped here; an empty path is also rejected, because
                        // addMovementIcon returns false without storing anything.
                        if(sImgPath != null) {
                            iconTable.addMovementIcon(i, sImgPath);
                        }
                    }
                    catch(Exception ex) {
                        // A failure for one movement only leaves that icon missing; the loop
                        // continues with the next index.
                        ex.printStackTrace(System.err);
                    }
                }

                //= release listener =========================
                //
                kvarInitDone.remove(ValueChangedListener.class, this);
            }
            else
            {
                CAT.error("Movementcounter could not be read!");
                System.err.println("Movementcounter could not be read!");
            }
        }
    }

    //= class SingleMovementDisplay =========================================
    //
    private static class SingleMovementDisplay extends KvPanel
        implements ValueChangedListener {
        ///////////////////////////////////////////////////////////////////////////
        //==data-members=========================================================
        //
        final MovementDisplay owner;
        /**
         * Background bitmap, visible only while a movement is active.
         */
        private KvsBitmap   m_bmpBack;
        private KvLabel     m_labImg;
        private int         m_iActMovement;

        ///////////////////////////////////////////////////////////////////////////
        /**
         * SingleMovementDisplay: Constructor
         */
        public SingleMovementDisplay(MovementDisplay owner) {
            this.owner = owner;
            m_bmpBack = new KvsBitmap();
            m_labImg =  new KvLabel();
            // Starts in the "no movement" state until the first value arrives.
            m_iActMovement = MovementDisplay.iMOV_ID_NOMOVEMENT;

            setLayout(new OverlayLayout(this));

            // Chooses between two background bitmaps depending on PlastConstants.isHorizontal().
            m_bmpBack.setIconName(PlastConstants.isHorizontal() ?
                "com.garravan.kemro.kvs.keplast.general.movement.images."+"movBackground800.gif" :
                "com.garravan.kemro.kvs.keplast.general.movement.images."+"movBackground768.gif"
                );

            // The tile's preferred size comes from the background icon, plus 2 pixels of height.
            setPreferredSize(
                m_bmpBack.getIcon().getWidth(this),
                m_bmpBack.getIcon().getHeight(this)+2);

            // add to frame =========================
            //
            this.add(m_labImg);
            this.add(m_bmpBack);
        }

        ///////////////////////////////////////////////////////////////////////////
        /**
         * Description: ValueChangedListener method.<br>
         * @param   e : Event
         */
        public void valueChanged(ValueChangedEvent e) {
            //= ValueChanged ========================================================
            //
            try {
                // Receives the movement id from the watched array element.
                m_iActMovement = e.getVariable().getIntValue();

                // Id 0 hides the background; any other id shows it.
                m_bmpBack.setVisible(m_iActMovement != MovementDisplay.iMOV_ID_NOMOVEMENT);

                // Before init-done has built the table, only the background visibility changes.
                if (owner.iconTable != null){
                    m_labImg.setIcon(owner.iconTable.getMovementIcon(m_iActMovement));
                }

                repaint();
            } catch (VartypeException ex) {
                // On a type error the tile keeps its previous movement and icon.
                CAT.debug(null,ex);
            }
        }

        ///////////////////////////////////////////////////////////////////////////
        /**
         * Description: Set the variable to be monitored.
         * @param varName name of the variable.
         */
        public void setVariable(String varName) {
            try {
                // Registers this tile as the listener, so its valueChanged receives the element's
                // updates.
                HmiVariableService.registerVariable(varName,this);
            } catch (Exception ex) {
                CAT.debug(null,ex);
            }
        }
    }

}
