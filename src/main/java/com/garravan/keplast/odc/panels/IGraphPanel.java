package com.garravan.keplast.odc.panels;

import com.garravan.keplast.odc.IModeChangedListener;
import com.garravan.keplast.odc.commands.ICommandStack;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.model.graph.selection.ISelectionFilter;
import com.garravan.keplast.odc.model.io.graph.NodeMatrix;
import com.garravan.keplast.odc.panels.actions.IAction;
import com.garravan.keplast.odc.panels.sequence.IViewSettings;
import com.garravan.keplast.odc.panels.toolbar.IToolbarActionSet;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.IPartContainerAreaListener;
import com.garravan.keplast.odc.parts.IPartContainerOverpaintProvider;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.utils.IMessageProvider;

/**
 * Common interface to be used by all views in the diagram tab folder.
 */
public interface IGraphPanel
{
    /**
     * Will be called when the graph panel is hidden.
     */
    void onHide();

    /**
     * Will be called when the graph panel is made visible.
     */
    void onShow();

    /**
     * Adds the given listener to the list of listeners to be 
     * informed when a mode changed takes place.<br>
     * The order of listeners is not defined.
     *
     * @param l the mode changed listener to add.
     * 
     * @throws IllegalArgumentException if the given listener is null. 
     */
    void addModeChangedListener(IModeChangedListener l);

    /**
     * Removes the given listener from the list of listeners to be 
     * informed when a mode changed takes place.<br>
     * The order of listeners is not defined.
     *
     * @param l the mode changed listener to remove.
     * 
     * @throws IllegalArgumentException if the given listener is null.
     */
    void removeModeChangedListener(IModeChangedListener l);

    /**
     * Sets the new mode for the graph panel to execution.<br>
     * To this end this method delegates to the handler for this mode 
     * via <code>IHandler.deactivate()</code> and 
     * <code>IHandler.activate()</code> 
     * and notifies the ModeChangedListeners.<br>
     * The method will do nothing if <code>mode</code> equals 
     * the current mode.<br>
     * If the current mode forbids switching to another mode, this
     * method will also do nothing.<br>
     * If new mode equals <code>IModes.EDIT</code> a selection of
     * zero or more aggregates becomes wrapped inside a edit mode 
     * handler model. Each aggregate in this model can only contain
     * nodes from the selected aggregates.<br>
     * Edit handler model is automatically created if it does not
     * already exist.  
     *
     * @param mode the new mode from <code>IModes</code>.
     * 
     * @throws IllegalArgumentException if mode is invalid.
     * 
     * @see IModes
     */
    void setMode(int mode);

    /**
     * Returns the current mode (from the given ones by
     * <code>IModes</code>).
     *
     * @return the current mode (from the given ones by
     * <code>IModes</code>).
     *
     * @see IModes
     */
    int getMode();

    /**
     * Returns whether the current mode can be switched to <code>mode</code>.
     * 
     * @param mode the new mode.
     * 
     * @return the status of the currently active mode.
     */
    boolean canSetMode(int mode);

    /**
     * Builds up the user interface of this graph panel using
     * String-table <code>strings</code> for localizing the texts and labels.
     *
     * @param provider the message provider to translate the string IDs.
     * 
     * @throws IllegalStateException if already built up.
     * @throws IllegalArgumentException if <code>provider</code> is 
     * null.
     */
    void buildUI(IMessageProvider provider);

    /**
     * sets a new core model for the diagram. This changes everything.
     * 
     * @param coremsgprovider the message provider to translate codes into specific data.
     * @param aggregates the aggregates in the model.
     * @param sequenceNames the names of the sequences in the model.
     * @param graph the graph that represents the aggregates.
     */
    void setTo(ICoreMessageProvider coremsgprovider, Aggregate[] aggregates, String[] sequenceNames, Graph graph);

    /**
     * sets whether this view's refresh should be paused or not.<br/>
     * If pause-refresh is set to true, nothing is updated automatically, and the
     * IEC is never asked to provide new data.<br/>
     * A database driver must maintain its own pause-refresh flag by itself.
     * 
     * @param pauserefresh pause refresh ?
     */
    void setPauseRefresh(boolean pauserefresh);

    /**
     * returns whether the graph view is paused (i.e. will not update itself
     * automatically), or not.
     *
     * @return whether automatic refresh is paused or not.
     */
    boolean isRefreshPaused();

    /**
     * @param operation to run (on a separate thread)
     */
    void run(ILongRunningOperation operation);

    /**
     * @return all the aggregates the currently loaded model holds.
     */
    Aggregate[] getAggregates();

    /**
     * @return the core model this graph view is based on (cannot be null).
     */
    CoreModel getCoreModel();

    /**
     * @return the graph this view is based on. Cannot be null.
     */
    Graph getGraph();

    /**
     * @return the node matrix that this instance wraps.
     *         or null if no model has been loaded yet.
     */
    NodeMatrix getNodeMatrix();

    /**
     * sets the node matrix for this instance.
     * 
     * @param matrix the node matrix to set.
     *        can be null, if no matrix is available.
     */
    void setNodeMatrix(NodeMatrix matrix);

    /**
     * sets number of propertiesChanged-calls that occurred thusfar.
     * 
     * @param prepchangecounter the number of propertiesChanged-calls that occurred thusfar.
     */
    void setPropertiesChangedCounter(int prepchangecounter);

    /**
     * @return Array of strings containing names of all sequences.
     */
    String[] getSequenceNames();

    /**
     * computes a new layout for the graph.
     * 
     * @param dolayout false if the graph should be taken as it is.
     */
    void layoutGraph(boolean dolayout);

    /**
     * @return whether current graph is consistent (i.e. not degenerate).
     */
    boolean isGraphValid();

    /**
     * sets the current handler for this graph panel. Can be one of the
     * mode-specific MODE_HANDLERs or some special handler for processing
     * a subset of user interaction. 
     *
     * @param handler handler-object to set
     */
    void setHandler(IHandler handler);

    /**
     * Returns the command stack for this instance.
     * @return the command stack for this instance. Will not be <code>null</code>.
     */
    ICommandStack getCommandStack();

    /**
     * @return the message provider for core-models.
     */
    ICoreMessageProvider getCoreMessageProvider();

    /**
     * @return the message provider that translates string IDs into strings.
     */
    IMessageProvider getMessageProvider();

    /**
     * returns an aggregate-part for the given aggregate.
     *
     * @param agg the aggregate to get the part for.
     * @return the part for the given aggregate.
     */
    IPart getAggregatePart(Aggregate agg);

    /**
     * sets whether the selection of aggregates in the aggregate-panel of the graph-panel
     * can be changed by user-interaction.
     * 
     * @param b true to whether it should be possible to select aggregates in the
     *          aggregate panel of the graph-panel.
     */
    void setAggregateSelectionChangeable(boolean b);

    /**
     * sets whether the aggregate panel of the graph-panel should be dragable.
     * 
     * @param b true, if the aggregate panel of the graph-panel should be dragable.
     */
    void setDragable(boolean b);

    /**
     * sets the current aggregate-part text-overpainter of the aggregate panel.
     *
     * @param parttxtprovider the text-textprovider to set.
     */
    void setOverpainAggregateParts(IPartContainerOverpaintProvider parttxtprovider);

    /**
     * sets the sequence-part text-overpainter for all of the sequence-panels of this view.
     *
     * @param parttxtprovider the text-textprovider to set.
     */
    void setOverpaintSequenceParts(IPartContainerOverpaintProvider parttxtprovider);

    /**
     * @return all the parts that are currently selected. Does not contain references
     *         to hidden expressions.<br/>
     *         Can be zero-length if no parts are selected.<br/>
     *         Will never be null.
     */
    IPart[] getSelectedAggregateParts();

    /**
     * Returns a selection containing all returned parts of 
     * {@link #getSelectedAggregateParts}.
     *
     * @return the active selection.
     */
    ISelection getSelection();

    /**
     * sets the aggregates whose parts should be selected.
     * 
     * @param aggs the aggregates whose parts should be selected.
     */
    void setSelectedAggregates(Aggregate[] aggs);

    /**
     * @param n the node to get the part that represents it.
     * 
     * @return the part that represents the given node. Will be null, if there is no such part.
     */
    IPart getPartForNode(Node n);

    /**
     * sets the IDs of all nodes in the sequence-part of the graph-panel that should be selected.
     *
     * @param nodes contains the IDs of all nodes that should be selectd.
     */
    void setSelectedSequenceNodes(Node[] nodes);

    /**
     * @return the parts that are currently selected in the sequence-part of this diagram-view.
     */
    IPart[] getSelectedSequenceParts();

    /**
     * sets contained parts of the sequence-part that should be selected.
     * 
     * @param parts the parts to be selected in the sequence-part of the diagram-view.
     */
    void setSelectedSequenceParts(IPart[] parts);

    /**
     * @return the current selection-mode.
     */
    SelectionMode getSelectionMode();

    /**
     * sets the selection-mode.
     * 
     * @param mode one of the constants from <code>SelectionMode</code>.
     */
    void setSelectionMode(SelectionMode mode);

    /**
     * @return the current multi-selection mode.
     */
    MultiSelectionMode getMultiSelectionMode();

    /**
     * sets the current multi-selection mode to the given value.
     *
     * @param mode the new multi-selection mode.
     */
    void setMultiSelectionMode(MultiSelectionMode mode);

    /**
     * sets whether the selection of parts in the sequence-part should be changeable.
     *
     * @param b whether the selection of parts in the sequence-part should be changeable.
     */
    void setSequenceSelectionChangeable(boolean b);

    /**
     * set a selection-filter for parts, i.e. a filter that is executed every time
     * the user wants to change the selection.
     *
     * @param f the filter to set.
     */
    void setSequenceSelectionFilter(ISelectionFilter f);

    /**
     * sets whether it shall be possible to change the selection of aggregates or not.
     * 
     * @param b whether it shall be possible to change the selection of aggregates or not.
     */
    void setShowAggregateSelection(boolean b);

    /**
     * @return the current active set of toolbar-actions for this view.
     *         Will never be null.
     */
    IToolbarActionSet getToolbarActionSet();

    /**
     * adds a new listener that will be informed, when the user selects an area of the diagram
     * by mouse-interaction.
     *
     * @param l the listener to add.
     */
    void addChooseZoomAreaListener(IPartContainerAreaListener l);

    /**
     * removes the given listener, so that it will no longer be informed
     * when the user selects an area of the diagram by mouse-interaction.
     *
     * @param l the listener to remove.
     */
    void removeChooseZoomAreaListener(IPartContainerAreaListener l);

    /**
     * opens the "Actionmenu"-popupmenu.
     *
     * @param p the part that represents the aggregate, the action-buttons belongs to.
     * @param actions the actions to be displayed in the popup-menu.
     */
    void openActionPopupMenu(IPart p, IAction[] actions);

    /**
     * opens the file popup-menu.
     */
    void openFilePopupMenu();

    /**
     * @return whether the file popup-menu can be opened.
     */
    boolean isEnabledFilePopupMenu();

    /**
     * opens the "Multi-Select"-popupmenu.
     */
    void openMultiSelectionPopupMenu();

    /**
     * opens the "Edit"-popupmenu.
     */
    void openEditPopupMenu();

    /**
     * @return whether the edit popup-menu can be opened.
     */
    boolean isEnabledEditPopupMenu();

    /**
     * @param a the actions to be displayed in the popup-menu.
     * @param x x-position of the popup-menu.
     * @param y y-position of the popup-menu.
     */
    void openPopupMenu(IAction[] a, int x, int y);

    /**
     * opens the "View"-popupmenu.
     */
    void openViewPopupMenu();

    /**
     * sets whether this view should be in multi-selection mode or not.
     */
    void toggleMultiSelection();

    /**
     * @return whether it is possible to zoom into the current zoom-level.
     */
    boolean canZoomIn();

    /**
     * changes the current horizontal and vertical scaling by a positive constant factor.
     */
    void zoomIn();
    
    /**
     * @return whether it is possible to zoom out of the current zoom-level.
     */
    boolean canZoomOut();

    /**
     * changes the current horizontal and vertical scaling by a decreasing constant factor.
     */
    void zoomOut();

    /**
     * sets zoom so that the whole sequence part with the given bounds is visible.
     *
     * @param x x-location of the rectangle in real coordinates.
     * @param y y-location of the rectangle in real coordinates.
     * @param w width of the rectangle in real coordinates.
     * @param h height of the rectangle in real coordinates.
     */
    void zoomTo(int x, int y, int w, int h);

    /**
     * sets horizontal scale so that one cube is exactly visible (i.e. {@link ViewConstants#CUBE_WIDTH}).
     */
    void defaultScaleHorizontal();

    /**
     * sets horizontal scaling and location so that the whole sequence 
     * part is exactly visible horizontally.
     */
    void fitToWidth();

    /**
     * @return whether the current view can be vertically default-scaled (iff a height default-scaling
     *         is possible).
     */
    boolean canDefaultScaleVertically();

    /**
     * sets vertical scale so that one cube is exactly visible (i.e. {@link ViewConstants#CUBE_HEIGHT}).
     */
    void defaultScaleVertically();

    /**
     * @return whether the graph view can be fitted to the height of the view-port.
     */
    boolean canFitToHeight();

    /**
     * sets vertical scale and location so that the whole sequence 
     * part is exactly visible vertically.
     */
    void fitToHeight();

    /**
     * @return whether the graph view can be fitted to the window size.
     */
    boolean canFitToSize();

    /**
     * sets zoom and location so that the whole sequence
     * part is exactly visible.
     */
    void fitToSize();

    /**
     * gets the current settings.
     * 
     * @return the view-settings for this view.
     */
    IViewSettings getViewSettings();

    /**
     * @return whether it is possible to change into the zoom-to-area-mode.  
     */
    boolean canChooseZoomArea();

    /**
     * sets whether it is possible to choose an area of the diagram and
     * zoom into it.
     *
     * @param zoomarea whether it is possible to choose an area of the diagram and
     *                 zoom into it.
     */
    void setChooseZoomArea(boolean zoomarea);

    /**
     * toggles the minimize-attribute for the given node.
     *
     * @param node the node to toggle the minimize attribute of.
     */
    void toggleMinimizeFlag(Node node);

    /**
     * @return the active sequence-panel that is currently used for drawing.
     */
    PartContainer getSequencePanel();

    /**
     * notifies this view that the properties this view contains data for has changed.<br/>
     * The consequence of this is that this view will update its properties from the IEC.
     */
    void propertiesChanged();

    /**
     * notifies this view that the sequence-graph for this view changed.<br/>
     * Note: This graph is ALWAYS the activesequence-graph.<br/>
     * The consequence of this is that this view will update its properties from the IEC.
     */
    void sequenceChanged();
    
    /**
     * check if the handler does act only on the selection of nodes
     * in a multi-node selection (multi aggregates with the same nodes)
     *
     * @return a handler which ignores multi-node selection
     * @uml.property name="hIGNORE"
     */
    IHandler getHandlerIgnore();

    /**
     * @return the handler for the edit mode.
     * @uml.property name="hEDIT"
     */
    IHandler getHandlerEdit(); 
    
    /**
     * @return the handler for the monitor mode.
     * @uml.property name="hMONITOR"
     */
    IHandler getHandlerMonitor();

    /**
     * delegate the MonitorState on handlers belonging to 
     * this GraphPanel by calling there activate() or deactivate() function
     */
    IMonitoringState getMonitorState();

    /**
     * @return wether this view-panel needs to refresh the properties for its aggregates or not.
     */
    boolean needsPropertyRefresh();

    /**
     * @return whether the properties have changed on the plc.
     */
    boolean havePropertiesChangedOnIEC();

    /**
     * refreshes the properties for the currently loaded model.
     */
    void refreshProperties();

    /**
     * @return wether this graph-panel has been initialized already, i.e. buildUI has been called
     *            at least once.
     */
    boolean isInitializedUI();

    /**
     * @return ability to use advanced plugins in diagram
     */
    boolean supportsAdvancedNodes();
    
    /**
     * Activates the given screen-view.
     *
     * @param view the viewname to activate.
     */
    void activateView(String view);

    /**
     * updates the properties for the whole graph, i.e.
     * this call results in new state-values for all cubes.
     */
    void updateProperties();

    /**
     * @return whether the view panel is shown or not.
     */
    boolean isViewPanelShown();

    /**
     * shows or hides the view panel.
     *
     * @param show if true, view panel will be visible, otherwise hidden.
     */
    void showViewPanel(boolean show);

    /**
     * @return the menu model for inserting cubes.
     */
    IInsertMenu getInsertMenu();

    /**
     * forces repaint of the graph.
     */
    void repaintGraph();

    /**
     * toggles whether the active time for each node is displayed or not.
     */
    void toggleShowActiveTime();

    /**
     * @return whether the active step time for each cube is displayed.
     */
    boolean isActiveTimeVisible();

    /**
     * stability gate method: used by JUnit test cases and command stack. 
     * 
     * @return whether the active step time for each cube is displayed.
     */
    boolean isActiveTimeVisibleAllowed();
    
    /**
     * toggles whether icons will be shown.
     */
    void toggleShowIcons();

    /**
     * @return whether icons are shown.
     */
    boolean isIconsShowing();

    /**
     * toggles whether texts will be shown.
     */
    void toggleShowTexts();

    /**
     * @return whether the texts should be shown should be shown.
     */
    boolean isTextsShowing();

    /**
     * displays PrinterJob's dialogs and prints the diagram.
     */
    void print();

    /**
     * notification about changed conditions which may have influence on the cubes properties.
     */
    void conditionPropertiesChanged();

    /**
     * notification about changed groups.
     */
    void groupPropertiesChanged();

    /**
     * notification about changed loops.
     */
    void loopPropertiesChanged();

    /**
     * cache the most recent duration of a refresh during regular updating. 
     * @param dt duration of request in ms
     */
    void setLastLoadDuration(long dt);

    /**
     * retrieve the duration in ms of the most recent completed update process
     * @return duration in ms
     */
    long getLastLoadDuration();

}
