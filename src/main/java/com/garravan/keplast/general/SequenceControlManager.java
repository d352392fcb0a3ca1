/*
 * Keeps one shared manager that watches the PLC boolean system.sv_bUseProgramSwitches and tells
 * registered listeners whether the view is editor controlled, which is the negation of that
 * boolean. The private constructor looks the variable up through the visibility handler, registers
 * it with the HMI variable service with this object as its ValueChangedListener, and starts its
 * refresh. Each later valueChanged call stores the negated value and hands it to
 * fireControlChanged, which walks the listener list. A listener added through addListener is told
 * the current state at once instead of waiting for the next change.
 */
package com.garravan.keplast.general;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.util.KPVisibilityChangedHandler;
import com.garravan.keplast.general.util.SequenceControlChangedEvent;
import com.garravan.keplast.general.util.SequenceControlChangedListener;
import com.garravan.util.EventListenerList;
import com.garravan.util.MemoryErrorLogger;

import java.beans.Beans;
import java.util.EventListener;

/**
 * <p>Diese Klasse ermöglicht es Controls, sich für Änderungen der Ablaufsteuerung zu registrieren, und leitet die
 * Änderungen der Variablen weiter.</p>
 *
 */

public class SequenceControlManager
    implements ValueChangedListener
{
    /**
     * Logging
     */
    protected static final Category CAT = Category.getInstance("SequenceControlManager");

    /**
     * das Flag gibt an ob gerade schon eine Benachrichtigung im Gange ist.
     */
    protected boolean controllChangeActive = false;

    /**
     * Event das bei einer änderung verschickt wird
     */
    private SequenceControlChangedEvent changeEvent;

    /**
     * Liste der Listener die von einer änderungen informiert werden wollen
     */
    private EventListenerList eventListenerlist;

    /**
     * Variable zum Steuern der Ansicht: gibt an, ob Programmschalter verwendet werden.
     */
    private KVariable kvarProgSwitch = null;

    /**
     * Holds the negation of the last boolean read from the program switch variable; it stays false
     * until a change arrives and keeps its previous value when a read throws VartypeException.
     */
    private boolean bEditorControlled = false;

    /**
     * Instanzvariable Singleton
     */
    private static SequenceControlManager instance = null;

    /**
     * singleton
     */
    private SequenceControlManager()
    {
        // At design time no variable is registered, so kvarProgSwitch stays null and the state
        // stays false.
        if (!Beans.isDesignTime())
        {
            try
            {
                // Any exception from lookup, registration or refresh is caught below and only
                // logged; the constructor still completes and the instance is still handed out.
                kvarProgSwitch = KPVisibilityChangedHandler.getInstance().registerVariable("system.sv_bUseProgramSwitches");
                HmiVariableService.registerVariable(kvarProgSwitch, null, this, KBoolean.class);
                HmiVariableService.getService().startRefresh(new KVariable[] { kvarProgSwitch});
            }
            catch (Exception ex)
            {
                CAT.error("Variable for program switch mode not found!", ex);
            }
        }
    }

    /**
     * singleton
     *
     * @return sequence control manager
     */
    public static SequenceControlManager getInstance()
    {
        // The first call builds the instance, and with it performs the variable registration done
        // in the constructor.
        if (instance == null)
        {
            instance = new SequenceControlManager();
        }

        return instance;
    }

    /**
     * Editor Controlled
     */
    public boolean isEditorControlled()
    {
        return bEditorControlled;
    }

    /**
     * f&uuml;gt einen Listener der empfangsliste hinzu
     *
     * @param listener SequenceControlChangedListener der hinzugef&uuml;gt werden soll
     */
    public void addListener(SequenceControlChangedListener listener)
    {
        add(SequenceControlChangedListener.class, listener);
        // A new event carrying the current state is sent right after registering, so a new
        // listener starts in sync; it is a separate object from the shared changeEvent used by
        // fireControlChanged.
        listener.sequenceControlChanged(new SequenceControlChangedEvent(this, bEditorControlled));
    }

    /**
     * entfernt einen Listener von der empfangsliste
     *
     * @param listener SequenceControlChangedListener der entfernt werden soll
     */
    public void removeListener(SequenceControlChangedListener listener)
    {
        remove(SequenceControlChangedListener.class, listener);
    }

    private void add(Class type, EventListener l)
    {
        if (eventListenerlist == null)
            eventListenerlist = new EventListenerList();
        // Removing any existing entry first keeps a repeated add from leaving the same listener in
        // the list twice.
        eventListenerlist.remove(type, l);
        eventListenerlist.add(type, l);
    }

    public void remove(Class type, EventListener l)
    {
        if (eventListenerlist != null)
            eventListenerlist.remove(type, l);
    }

    public void removeAllListeners()
    {
        // Drops the whole list; fireControlChanged does nothing while it is null, and the next add
        // creates a new one.
        eventListenerlist = null;
    }

    public void fireControlChanged(boolean bEditControlled)
    {
        int idx = -1;
        // controllChangeActive blocks nested calls: if a listener causes another change while
        // being notified, the inner fire returns before touching the shared event, and the outer
        // pass goes on with its own value.
        if (eventListenerlist != null && !controllChangeActive)
        {
            controllChangeActive = true;
            Object[] list = eventListenerlist.getListenerList();
            try
            {
                if (changeEvent != null)
                {
                    // One event object is reused for every fire and only its flag is updated, so a
                    // listener that stores it sees the value change on the next fire.
                    changeEvent.setEditorControlled(bEditControlled);
                }
                else
                    changeEvent = new SequenceControlChangedEvent(this, bEditControlled);
                // The list holds class and listener pairs, so the loop steps back two at a time
                // over the class entries; with three pairs (length 6) it checks indices 4, 2 and
                // 0.
                for (int i = list.length - 2; i >= 0; i -= 2)
                {
                    // idx records the pair being handled so the catch block can name the listener
                    // that threw.
                    idx = i;
                    if (list[i] == SequenceControlChangedListener.class)
                    {
                        ((SequenceControlChangedListener)list[i + 1]).sequenceControlChanged(changeEvent);
                    }
                }
            }
            catch (OutOfMemoryError e)
            {
                // A throwable from any listener ends the loop, so listeners at lower indices are
                // not told of this change.
                MemoryErrorLogger.memBuffer = null;
                System.gc();
                MemoryErrorLogger.logMemError(Thread.currentThread().getName());
            }
            catch (Throwable ex)
            {
                CAT.error("Execption in sequence control changed", ex);
                // The bounds check covers a throwable raised before the loop set idx, for example
                // while preparing the event, when idx is still -1.
                if (idx >= 0 && idx + 1 < list.length)
                {
                    try
                    {
                        CAT.error("Listener that causes exception " + list[idx + 1]);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            finally
            {
                // Reset in finally so that later changes are delivered even after a listener
                // failed.
                controllChangeActive = false;
            }
        }
    }

    public void valueChanged(ValueChangedEvent event)
    {
        try
        {
            // The stored state is the negation of the variable; listeners are notified even when
            // the read failed, then with the unchanged previous state.
            bEditorControlled = !event.getVariable().getBooleanValue();
        }
        catch (VartypeException ex)
        {
        }

        fireControlChanged(bEditorControlled);
    }

}
