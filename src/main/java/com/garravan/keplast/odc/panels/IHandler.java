package com.garravan.keplast.odc.panels;

import com.garravan.keplast.odc.parts.IPart;

/**
 * The different handlers that handle the user interaction with the
 * diagram view (or parts of it).
 *
 */
public interface IHandler
{
    /**
     * should the selection be restored the next time when
     * this handler is activated? By default the answer is no.
     *
     * @param b keep the selection?
     */
    void setKeepSelectionOnNextActivation(boolean b);

    /**
     * activates this handler. Can be used by state-less handlers to perform some initialization
     * sequence every time this handler is activated.
     */
    void activate();

    /**
     * deactivates this handler. Can be used by state-less handlers to perform some de-initialization
     * sequence every time this handler is deactivated.
     */
    void deactivate();

    /**
     * notifies this handler that the view-panel it works on, is now currently hidden in the tabbed-panel.
     */
    void onHide();

    /**
     * notifies this handler that the view-panel it works on, is now currently visible in the tabbed-panel.
     */
    void onShow();

    /**
     * @return
     *   true: user may hide or deactivate the tab folder.<br>
     *   false: user may not hide or deactivate the tab folder.
     */
    boolean canLeaveEditingMode();

    /**
     * notification from the parts (that represent the aggregates within the aggregate-part) to
     * indicate that the layout of the aggregate-part is completed, i.e. that all parts have
     * been placed and are valid.
     */
    void graphLayoutCompleted();

    /**
     * the method should not be called directly to handle selection but
     * rather {@link #nodePressed} should be called with <code>selectNode</code>
     * set false.
     * 
     * @param aggregatProvider aggregate to be pressed
     * @param selectNode do select (take advantage of selection-support by aggregate-provider)
     */
    void aggregatePressed(IPart aggregatProvider, boolean selectNode);

    /**
     * @param nodeProvider node to be pressed
     * @param x point of event location
     * @param y point of event location
     * @param selectNode do select
     */
    void nodePressed(IPart nodeProvider, int x, int y, boolean selectNode);

    /**
     * notifies this handler about the new selection of aggregates.
     *
     * @param parts all parts that are currently selected. At least equal one.
     */
    void aggregateSelectionChanged(IPart[] parts);

    /**
     * notifies this handler about the new selection of nodes.
     *
     * @param parts all parts that are currently selected. At least equal one.
     */
    void nodeSelectionChanged(IPart[] parts);

    /**
     * should execute the given command to start additional functionality.
     *
     * @param command the action to execute.
     */
    void actionPerformed(String command);

    /**
     * notifies this handler that the command-stack of this view has changed,
     * i.e. that a new command has been added, or an old has been redone or
     * undone.<br/>
     * The purpose of this is that this handler can decide whether any action is 
     * to do or not.
     */
    void commandStackChanged();
}
