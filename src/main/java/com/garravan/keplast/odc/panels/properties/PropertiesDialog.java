/*
 * Builds a dialog for editing the properties of one node and applies or reverts the edits when the
 * dialog closes. The constructor fills a PropertyContainer with shared state and runs a
 * PropertiesDialogBuilder over the node through accept. It then keeps a clone of the resulting
 * property set as the values from before editing. When a button is pressed, OK validates the
 * values and runs an UpdatePropertiesCommand on the graph panel's command stack, and Cancel writes
 * the saved values back. On leaving, cleanup runs and listeners are removed. Frame visibility
 * events are passed on to listeners registered by the builder.
 */
package com.garravan.keplast.odc.panels.properties;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.IInsertNodeCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.parts.NodePart;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.utils.Animator;
import com.garravan.keplast.odc.utils.RunnableList;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for dialogs to be used with one node. This is used for editing the
 * properties of a node.
 */
public class PropertiesDialog extends KvDialog implements KvDialogInfoInterface, VisiChangedListener  {

    private static Category LOG = Category.getInstance(PropertiesDialog.class.getName());
    private IGraphPanel graphPanel;
    private Node node;
    private PropertySet newValues;
    private PropertySet oldValues;
    /**
     * Shared with the container, so any cleanup the builder or its listeners add runs once when
     * the dialog is left.
     */
    protected RunnableList cleaners;
    /**
     * Filled by the builder and emptied when the dialog is left.
     */
    private Vector visibilityChangedListeners = null;

    
    public PropertiesDialog(IGraphPanel panel, Node node) {
        this(panel, node, null);
    }

    public PropertiesDialog(IGraphPanel panel, Node node, IInsertNodeCommand cmd) {
        super(1, getTitleForNode(panel, node), true);
        this.graphPanel = panel;
        this.node = node;
        // The read-only hint is shown only when the configuration flag is set, the panel mode is 1
        // and the node is read-only.
        if (ODCEditorConfiguration.SHOW_READ_ONLY_HINTS) {
            if (panel.getMode() == 1 && node.isReadOnly()) {
                KvPanel panelInfo = new KvPanel();
                panelInfo.setPreferredSize(IPlastConstants.iDEF_LINE_HEIGHT,IPlastConstants.iDEF_LINE_HEIGHT);
                KLabelTip info = new KLabelTip(panel.getMessageProvider().getString("PropertyDialog.ReadOnlyInformation"));
                info.setCentered(false);
                panelInfo.add(info,BorderLayout.NORTH);
                getContent().add(panelInfo,BorderLayout.NORTH);
            }
        }
        cleaners = new RunnableList();
        visibilityChangedListeners = new Vector();
        PropertyContainer container = new PropertyContainer();
        container.cleaners = cleaners;
        container.coreMessageProvider = panel.getCoreMessageProvider();
        container.factory = new PropertiesDialogListenerFactory(container);
        container.layout = new GridBagLayout();
        container.messageProvider = panel.getMessageProvider();
        container.modeGraphPanel = panel.getMode();
        container.node = node;
        container.panel = new KvPanel();
        container.panel.setLayout(container.layout);
        container.usePropertySet = true;
        PropertiesDialogBuilder builder = new PropertiesDialogBuilder(container);
        builder.setNodeInsertCommand(cmd);
        builder.setVisibilityChangedListeners( visibilityChangedListeners );
        // A failure while building is logged and the dialog still opens with whatever widgets were
        // added before the failure.
        try {
            node.accept(builder);
        }
        catch (Exception e) {
            LOG.log(Priority.ERROR, "PropertiesDialog Builder should not reach here", e);
        }
        getContent().add(new KvScrollPanel(container.panel));
        KvFrame.getInstance().addVisiChangedListener( this );
        pack();
        // If the builder returns no property set, oldValues stays null: OK then closes without a
        // command and Cancel restores nothing.
        this.newValues = builder.getPropertySet();
        if (newValues != null) {
            this.oldValues = (PropertySet) newValues.clone();
        }
        setDialogInfoInterface(this);
    }

    /**
     * Option 0 is handled as OK and option 1 as Cancel. Any other option leaves canLeaveDialog
     * true and closes the dialog without applying or restoring values.
     */
    public boolean getPressedOption(int option) {

        boolean canLeaveDialog = true;
        try {
            if (option == 0) {
                canLeaveDialog = okPressed();
            }
            else if (1 == option) {
                canLeaveDialog = cancelPressed();
            }
        }
        finally {
            // Cleanup runs only when the dialog is left. Because it sits in finally and
            // canLeaveDialog starts true, it also runs when okPressed or cancelPressed throws. A
            // failed validation returns false and keeps the dialog and its listeners alive.
            if (canLeaveDialog) {
                if (newValues != null) {
                    newValues.clearPropertyVisController();
                }
                cleaners.run();       
                KvFrame.getInstance().removeVisiChangedListener( this );
                visibilityChangedListeners.removeAllElements();
                dialogCompleted(option == 0);
            }
        }
        return canLeaveDialog;
    }

    protected void dialogCompleted(boolean ok) {
        HandlerSupport.restoreHandler(graphPanel);
        HandlerSupport.select(graphPanel, node);
    }

    private static String getTitleForNode(IGraphPanel panel, Node node) {
        PropertyDialogTitleProvider builder = new PropertyDialogTitleProvider(panel.getMessageProvider(), panel.getCoreMessageProvider());
        return builder.getText(node);
    }

    protected Node getNode() {
        return this.node;
    }

    /**
     * Returns true without running a command when nothing changed. Returns false after showing a
     * warning when the values are invalid, so the dialog stays open.
     */
    protected boolean okPressed() {
        if (!hasChanged(oldValues, newValues)) {
            return true;
        }
        if (!this.newValues.isValid()) {
            // show dialog
            String subMessage = newValues.createInvalidSubMessage(graphPanel.getMessageProvider());
            String title = graphPanel.getMessageProvider().getString("PropertyValidationDialog.title");
            String message = graphPanel.getMessageProvider().getString("PropertyValidationDialog.message", subMessage);
            KvMessageDialog.showWarningMessage(message, title, true, new KvDialogInfoInterface() {

                public boolean getPressedOption(int arg0) {
                    return true;
                }
            });
            return false;
        }
        else {
            
            // Duration and minimizability are read before the command runs so that
            // mustShowAnimation can compare them with the values afterwards.
            final int dur = node.getDuration();
            final boolean minimizable =  isMinimizable(node);
            execute(graphPanel, new UpdatePropertiesCommand(graphPanel, oldValues, newValues));
            
            if ( mustShowAnimation(minimizable, dur, node)) {
                // For example, a duration going from 5 to 8 gives grows true.
                showDurationChangedAnimation(dur<node.getDuration());
            }
                  
            return true;
        }
    }
    
    
    /**
     * Returns false when there is no snapshot.
     */
    protected boolean hasChanged(PropertySet oldValues, PropertySet newValues) {
        if (oldValues != null && oldValues.hasChanged(newValues)) {
            return true;
        }
        return false;
    }

    protected void execute(IGraphPanel graphPanel, ICommand command) {
        graphPanel.getCommandStack().execute(command);
    }

    protected void canceled(IGraphPanel graphPanel) {
    }

    
    private boolean isMinimizable(Node nNode) {
        IPart node  = graphPanel.getPartForNode(nNode);
        if(node instanceof NodePart){
            return ((NodePart) node).isMinimizable();
        }
        return false;
    }
        
    /**
     * Returns true only if the node's minimizability is unchanged, it was minimizable, its
     * duration changed and it is minimized now.
     */
    private boolean mustShowAnimation(boolean minimizable,
        int dur, Node node){
        
        if(minimizable != isMinimizable(node)){
            return false;
        }
        if((dur != node.getDuration()) && minimizable) {
            if(node.isMinimized()){
                return true;
            }
        }
            
        return false;
    }
    
    /**
     * Runs the animation on its own named thread so that closing the dialog does not wait for it.
     */
    private void showDurationChangedAnimation(boolean grows) {

        AnimateDurationChangedRunnable animater = new AnimateDurationChangedRunnable( graphPanel.getSequencePanel(), grows,node );
        Animator animator = new Animator(
            animater, 3000L, 10 );
        Thread t = new Thread(animator, "DurationChangedAnimator");
        t.start();
    }
    
    
    /**
     * Always returns true, so Cancel always closes. Since edits go into newValues while the dialog
     * is open, the snapshot is written back only when something changed. canceled is called on
     * both paths.
     */
    protected boolean cancelPressed() {
        if (oldValues != null) {
            if (oldValues.hasChanged(newValues)) {
                this.oldValues.writeToProperties();
                canceled(graphPanel);
                return true;
            }
        }
        canceled(graphPanel);
        return true;
    }

    /**
     * Passes each frame visibility event to every listener the builder registered.
     */
    public void visibilityChanged( VisibilityChangeEvent event ) {
        if ( visibilityChangedListeners != null ) {
            Enumeration controllers = visibilityChangedListeners.elements();
            while ( controllers.hasMoreElements() ) {
                ((VisiChangedListener) controllers.nextElement()).visibilityChanged(event);
            }
        }        
    }
}
