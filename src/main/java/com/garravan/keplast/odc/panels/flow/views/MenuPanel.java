package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.keplast.odc.AggregateImageProvider;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.io.GroupIconList;
import com.garravan.keplast.odc.model.templates.Template;
import com.garravan.keplast.odc.model.templates.TemplateModel;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.IInsertMenu;
import com.garravan.keplast.odc.panels.IMenuCategory;
import com.garravan.keplast.odc.panels.IMenuCategoryChangedListener;
import com.garravan.keplast.odc.panels.dialogs.TemplateFileDataRenderer;
import com.garravan.keplast.odc.panels.dialogs.TemplateIconDataRenderer;
import com.garravan.keplast.odc.panels.flow.TemplateMenuCategory;
import com.garravan.keplast.odc.panels.flow.layout.BlockViewSettings;
import com.garravan.keplast.odc.panels.flow.layout.FlowGraphViewSettings;
import com.garravan.keplast.odc.panels.flow.parts.MenuActionPart;
import com.garravan.keplast.odc.panels.flow.parts.MenuAggregatePart;
import com.garravan.keplast.odc.panels.flow.parts.MenuCategoryPart;
import com.garravan.keplast.odc.panels.handlers.AggregateOverpaintProvider;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.IPartContainerSelectionListener;
import com.garravan.keplast.odc.parts.IPartPressedListener;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.utils.ListenerList;

import espial.awt.borders.BevelBorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;

/*
 * This class implements a new design for the odc menu panel.
 * The 'MenuPanel' class uses two separate Panels.
 *      1. CategoryPanel ...
 *      2. A CardLayout Panel that contains two different Sub-Panels 
 * 
 */
public class MenuPanel extends KvPanel implements IMenuCategoryChangedListener {

    /**
     * The two card names are also stored in activePanel, and getSelection compares them by
     * identity, so activePanel must only ever be assigned these constants, never an equal string
     * built elsewhere.
     */
    private static final String AGGREGATE_PANEL = "aggregatePanel";
    private static final String TEMPLATE_PANEL = "templatePanel";
    
    private final IGraphPanel graphPanel;
    private final AggregateImageProvider aggregateImageProvider;
    private final FlowGraphViewSettings viewSettings;
    private ListenerList partPressedListeners;
    
    // Category Panel that displays all menu categories
    private final CategoryListPanel categoryListPanel;

    // The details panel responsible for two different detail views (TemplatePanel, AggregatePanel)
    private final KvPanel detailsPanel;
    private final CardLayout detailsLayout;

    // Aggregate details view shown in the 'detailsPanel'
    private final AggregatePanel aggregatePanel;

    // Template details view shown in the 'detailsPanel'
    private KvTable templatePanel;
    private KvDefaultTableModel tableModel;

    private String activePanel;
    private IMenuCategory currentMenuCategory;
    
    /**
     * Shared by all instances and resolved once by name on the first construction; ListenerList
     * needs the listener interface type to build its typed listener array.
     */
    static Class partPressedListenerClass;

    /**
     * Creates a new menu panel for the given graph.
     * @param graphPanel The graph panel where this menu panel is shown
     */
    public MenuPanel(final IGraphPanel graphPanel, AggregateImageProvider aggregateImageProvider) {
        this.graphPanel = graphPanel;
        this.aggregateImageProvider = aggregateImageProvider;
        this.viewSettings = new FlowGraphViewSettings();

        // The lazy lookup is not synchronized, so two panels built at once on different threads
        // may both resolve the class, which just yields the same Class object twice.
        if (partPressedListenerClass == null)
            {
            try
                {
                partPressedListenerClass = Class.forName("com.garravan.keplast.odc.parts.IPartPressedListener");
                }
            catch (ClassNotFoundException ex)
                {
                // A missing listener interface is turned into an Error rather than a checked
                // exception, so construction fails hard instead of leaving a panel without
                // listener support.
                throw new NoClassDefFoundError(ex.getMessage());
                }
            }

        this.partPressedListeners = new ListenerList(partPressedListenerClass);

        KvTitledBorder titledBorder = new KvTitledBorder();
        titledBorder.setTitleString(graphPanel.getMessageProvider().getString("MenuPanel.Title"));
        setBorder(titledBorder);

        // A border layout is used in the menu panel: ... 
        setLayout(new BorderLayout());

        // ... the category list panel on the left ...
        categoryListPanel = new CategoryListPanel(this);
        add(categoryListPanel, BorderLayout.WEST);

        // ... and the detail panel in the center for the Aggregate View or TemplateView ...
        detailsPanel = new KvPanel();
        detailsLayout = new CardLayout();
        detailsPanel.setLayout(detailsLayout);

        aggregatePanel = new AggregatePanel(this);
        detailsPanel.add(aggregatePanel, AGGREGATE_PANEL);
        add(detailsPanel, BorderLayout.CENTER);

        // Only a single selected category counts; no selection or a multiple selection passes
        // null, which empties the aggregate card.
        categoryListPanel.addSelectionListener(new IPartContainerSelectionListener() {
            public void selectionChanged(PartContainer partContainer) {
                Object[] selectedObjects = partContainer.getSelectedObjects();
                IMenuCategory selectedCategory = null;
                if (selectedObjects != null && selectedObjects.length == 1)
                    selectedCategory = (IMenuCategory)selectedObjects[0];
                showChildren(selectedCategory);
            }
        });
        
    }

    /**
     * Returns the container that shows the aggregates in the menu.
     * This container should be used to add listeners.
     * @return The aggregate part container
     */
    public PartContainer getAggregatePartContainer() {
        return aggregatePanel;
    }

    /**
     * Rebuilds the menu panel.
     * The menu categories are reloaded.
     */
    public void rebuild() {
        IInsertMenu insertMenu = graphPanel.getInsertMenu();

        categoryListPanel.setInsertMenu(insertMenu);

        IMenuCategory defaultCategory = null;
        if (insertMenu != null)
            defaultCategory = insertMenu.getDefaultCategory();
        // The default category is selected before listeners are attached below, and a null insert
        // menu still selects a single null entry so the details view gets cleared.
        categoryListPanel.setSelectedObjects(new Object[] { defaultCategory });
        
        // Without an insert menu there are no categories to watch, so change listeners are not
        // registered.
        if (insertMenu == null)
            return;

        IMenuCategory[] menuCategories = insertMenu.getCategories();
        
        // Each rebuild registers this panel again on every category; whether repeated registration
        // leads to repeated menuCategoryChanged calls depends on the category's listener handling.
        for (int menuCategoryIndex = 0; menuCategoryIndex < menuCategories.length; menuCategoryIndex++) {
            IMenuCategory menuCategory = menuCategories[menuCategoryIndex];
            menuCategory.addMenuCategoryChangedListener(this);
        }
    }

    /**
     * Shows the children of the selected menu category.
     * @param selectedCategory The menu category where the children have to be shown
     */
    public void showChildren(IMenuCategory selectedCategory) {
        // Stored before switching cards because setActivePanel reads it to fill the aggregate
        // card.
        currentMenuCategory = selectedCategory;
        
        // Show template panel in case of a 'Templates' item in the
        // category list panel, otherwise show an aggregate panel.
        if (selectedCategory instanceof TemplateMenuCategory)
            {
            setActivePanel(TEMPLATE_PANEL);
            }
        else
            {
            setActivePanel(AGGREGATE_PANEL);
            } // if (selectedCategory instanceof TemplateMenuCategory)
        
    }
    
    /**
     * Shows the panel with the given name.
     * 
     * @param panelName The name of the to be shown panel
     */
    private void setActivePanel(String panelName) {
        this.activePanel = panelName;
        if (TEMPLATE_PANEL.equals(panelName))
            {
            // The template table is built lazily on first use, so templatePanel and tableModel
            // stay null until a template category has been shown; every other access checks for
            // that.
            if (templatePanel == null)
                createTemplatePanel();
            detailsLayout.show(detailsPanel, TEMPLATE_PANEL);
            }
        else 
            {
            detailsLayout.show(detailsPanel, AGGREGATE_PANEL);
            // The aggregate card is rebuilt from the current category on every switch, which
            // discards the previous parts and their selection.
            aggregatePanel.setMenuCategory(currentMenuCategory);

            aggregatePanel.validate();
            aggregatePanel.repaint();
            }
        
    }
    
    /**
     * Creates the template panel which will be 
     * shown as details of the menu.
     */
    private void createTemplatePanel() {
        
        // Creates a new table
        KvTable table = new KvTable();
        ((KvPanel)table.getScrollPanel()).setBorder(new BevelBorder());
        table.setMultipleSelect(false);
        // Rows are 3 pixels taller than a menu button, and the icon column below gets the same
        // width, so a button-sized icon fits with a small margin; with a button height of 40, rows
        // and icon column are 43.
        table.setRowHeight(viewSettings.getActionSettings().getHeight() + 3);

        // Column 0 has an empty header and holds the icon; column 1 holds the name at a fixed 157
        // pixels wide.
        this.tableModel = new KvDefaultTableModel(
                new String[] { "" , graphPanel.getMessageProvider().getString("MenuPanel.TemplateNameColumn") }, 
                null, new int[] { viewSettings.getActionSettings().getHeight() + 3, 157 });
        
        table.setModel(this.tableModel);
        
        Color indicatorColor;

        // With no ODC aggregate in the model the indicator falls back to pure red; otherwise the
        // insert menu supplies the color for that aggregate.
        if (graphPanel.getCoreModel().getODCAggregate() == null)
            {
            indicatorColor = new Color(255, 0, 0);
            }
        else
            {
            indicatorColor = graphPanel.getInsertMenu().getProgressBarColor(graphPanel.getCoreModel().getODCAggregate());
            } // if (graphPanel.getCoreModel().getODCAggregate() == null)
        TemplateIconDataRenderer renderer =  new TemplateIconDataRenderer(viewSettings.getActionSettings().getWidth(),
                viewSettings.getActionSettings().getHeight(), indicatorColor, viewSettings.getCategoryIndicatorWidth());
        table.setColumnDataRenderer(renderer, 0);
        TemplateFileDataRenderer fileRenderer = new TemplateFileDataRenderer();
        table.setColumnDataRenderer(fileRenderer, 1);

        this.templatePanel = table;
        // The scroll panel, not the table itself, is added as the card, so it must exist before
        // the first show of TEMPLATE_PANEL.
        this.detailsPanel.add(templatePanel.getScrollPanel(), TEMPLATE_PANEL);

        // filling table
        fillTable();

        table.addTableSelectionListener(new KvTableSelectionListenerInterface() {
            public void valueChanged(KvTableSelectionEvent e) {
                tableSelectionChanged(((KvListSelectionEvent)e).getFirstIndex());
            }
        });
        
    }

    private void fillTable()
        {
        // Category changes can arrive before the template table exists; in that case there is
        // nothing to refill.
        if (tableModel == null)
            {
            return;
            }
        tableModel.removeAll();
        
        TemplateModel templateModel = graphPanel.getCoreModel().getTemplateModel();
        Template [] templates = templateModel.getTemplates();
        
        for (int i = 0; i < templates.length; i++)
            {
            Template template = templates[i];
            // The same template fills all three cells; only the first two are shown and
            // getPartForSelectedTableRow reads cell 0.
            tableModel.addRow(new Object [] { template, template, template });
            } // for (int i = 0; i < templates.length; i++)
        templatePanel.invalidate();
        templatePanel.getScrollPanel().validate();
        }

    protected void tableSelectionChanged(int firstIndex)
        {
        // Events whose first index is not the current selected row are ignored, so only the event
        // for the row actually selected notifies listeners.
        if (firstIndex != templatePanel.getSelectedRow())
            {
            return;
            }
        IPart selectedPart = getPartForSelectedTableRow();
        if (selectedPart == null)
            {
            return;
            } // if (selectedPart == null)
        
        IPartPressedListener[] listeners = (IPartPressedListener[])partPressedListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            // Listeners receive the same pre and post sequence as a pressed part, with zero
            // coordinates and flag values fixed at true and false.
            listeners[i].partPressedPreSelection(selectedPart, 0, 0, true, false);
            listeners[i].partPressedPostSelection(selectedPart, 0, 0, true, false);
        }
        }

    /**
     * Called when a menu category has changed.
     * @param menuCategory The changed menu category
     */
    public void menuCategoryChanged(IMenuCategory menuCategory) {

        // A template category change refills the table even if another category is currently
        // shown.
        if (menuCategory instanceof TemplateMenuCategory)
            {
            fillTable();
            } // if (menuCategory instanceof TemplateMenuCategory)
        
        // Identity check: only a change to the category on display causes the details view to be
        // rebuilt.
        if (currentMenuCategory == menuCategory)
            {
            showChildren(menuCategory);
            } // if (currentMenuCategory == menuCategory)
    }

    // For the category panel
    private static class CategoryListPanel extends PartContainer {
        
        final MenuPanel menuPanel;
        
        public CategoryListPanel(MenuPanel menuPanel) {
            super();

            this.menuPanel = menuPanel;
            GridBagLayout gridBagLayout = new GridBagLayout();
            
            setLayout(gridBagLayout);
            this.setBorder(new BevelBorder());
            
            this.setShowSelection(true);
            this.setOverpaintParts(new AggregateOverpaintProvider());
        }
        
        public void setInsertMenu(IInsertMenu insertMenu) {

            // All old category parts are removed first, so a null insert menu leaves the list
            // empty.
            removeAll();
            if (insertMenu == null)
                return;
            GridBagLayout gridBagLayout = (GridBagLayout)getLayout();
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets.top = 4;
            constraints.insets.bottom = 4;
            constraints.insets.left = 4;
            constraints.insets.right = 4;
            // REMAINDER ends each row, which stacks the category buttons in a single column with 4
            // pixels of space on every side.
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            
            IMenuCategory[] menuCategories = insertMenu.getCategories();
            for (int menuCategoryIndex = 0; menuCategoryIndex < menuCategories.length; menuCategoryIndex++) {
                IMenuCategory menuCategory = menuCategories[menuCategoryIndex];
                
                Dimension buttonSize = menuPanel.createButtonSize();
                Rectangle selectionBounds = new Rectangle(0, 0, buttonSize.width, buttonSize.height);
                MenuCategoryPart menuCategoryPart = new MenuCategoryPart(menuCategory, menuPanel.viewSettings.getCategoryIndicatorWidth(), selectionBounds);
                menuCategoryPart.setOverridePreferredSize(buttonSize);
                menuCategoryPart.setUsePartRelativeSelectionBounds(true);
                gridBagLayout.setConstraints(menuCategoryPart, constraints);
                add(menuCategoryPart);
            }
            // A final empty label takes all the spare space, pushing the buttons to the top
            // instead of letting GridBagLayout center them vertically.
            constraints.fill = GridBagConstraints.BOTH;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = GridBagConstraints.REMAINDER;
            KvLabel containerLabel = new KvLabel();
            gridBagLayout.setConstraints(containerLabel, constraints);
            add(containerLabel);
        }
        
    }
    
    // Helper method to create the size for an action or a aggregate button
    private Dimension createButtonSize() {
        BlockViewSettings blockViewSettings = viewSettings.getActionSettings();
        return new Dimension(blockViewSettings.getWidth(), blockViewSettings.getHeight());
    }
    
    private static class AggregatePanel extends PartContainer {

        final MenuPanel menuPanel;

        public AggregatePanel(MenuPanel menuPanel) {
            super();

            this.menuPanel = menuPanel;
            FlowLayout layout = new FlowLayout();
            layout.setAlignment(FlowLayout.LEFT);
            this.setLayout(layout);
            this.setBorder(new BevelBorder());
            this.setShowSelection(true);
            this.setOverpaintParts(new AggregateOverpaintProvider());
        }
        
        public void setMenuCategory(IMenuCategory category) {
            // Parts are removed before the null check, so a null category empties the card;
            // children other than Aggregate or IAction are skipped.
            removeAll();
            if (category == null)
                return;
            
            Object[] children = category.getChildren();
            for (int i = 0; i < children.length; i++) {
                Object child = children[i];
                if (child instanceof Aggregate)
                    addAggregate((Aggregate)child, category.getColor());
                else if (child instanceof IAction)
                    addAction((IAction)child, category.getColor());
            }
        }

        /**
         * Adds the given aggregate part to this panel.
         * @param aggregate The aggregate that should be added
         * @param categoryColor Color indicating the category to which the aggregate belongs
         */
        private void addAggregate(Aggregate aggregate, Color categoryColor) {
            Image aggregateImage = menuPanel.aggregateImageProvider.getImage(aggregate);
            Dimension buttonSize = menuPanel.createButtonSize();
            Rectangle selectionBounds = new Rectangle(0, 0, buttonSize.width, buttonSize.height);
            MenuAggregatePart menuAggregatePart = new MenuAggregatePart(aggregate, aggregateImage, categoryColor, menuPanel.viewSettings.getCategoryIndicatorWidth(), selectionBounds);
            menuAggregatePart.setOverridePreferredSize(buttonSize);
            menuAggregatePart.setUsePartRelativeSelectionBounds(true);
            add(menuAggregatePart);
        }

        /**
         * Adds the given action part to this panel.
         * @param action The action that should be added
         * @param categoryColor Color indicating the category to which the action belongs
         */
        private void addAction(IAction action, Color categoryColor) {
            String text = null;
            Image image = null;
            // Templates show their name and an icon from the group icon list only when an icon
            // file name is set; other actions get an image from the provider and no text.
            if (action instanceof Template) {
                text = action.getName();
                String imageFileName = action.getActionIcon();
                if (imageFileName != null && imageFileName.length() > 0)
                    image = GroupIconList.getInstance().getImage(imageFileName);
            } else {
                image = menuPanel.aggregateImageProvider.getImage(action);
            }
            Dimension buttonSize = menuPanel.createButtonSize();
            Rectangle selectionBounds = new Rectangle(0, 0, buttonSize.width, buttonSize.height);
            MenuActionPart menuActionPart = new MenuActionPart(action, text, image, categoryColor, menuPanel.viewSettings.getCategoryIndicatorWidth(), selectionBounds);
            menuActionPart.setOverridePreferredSize(buttonSize);
            menuActionPart.setUsePartRelativeSelectionBounds(true);
            add(menuActionPart);
        }

    }

    /**
     * Adds a selection listener that is informed when the selection of
     * this menu panel is changed.
     * @param listener The listener to be added
     */
    public void addSelectionListener(IPartContainerSelectionListener listener) {
        aggregatePanel.addSelectionListener(listener);
    }

    /**
     * Adds a listener that will be informed if a part in the menu panel is pressed.
     * @param partPressedListener The listener to be added
     */
    public void addPartPressedListener(IPartPressedListener partPressedListener) 
        {
        partPressedListeners.addListener(partPressedListener);
        // Also kept in partPressedListeners so presses on template table rows, which are not
        // parts, can be forwarded by tableSelectionChanged.
        aggregatePanel.addPartPressedListener(partPressedListener);
        }

    /**
     * Returns an array containing the currently selected menu items.
     * @return An array with the current selection of parts.
     */
    public IPart[] getSelection() {
        
        // Identity comparison works because activePanel is only ever assigned the constants;
        // before any category is shown it is null and the result is empty.
        if (activePanel == AGGREGATE_PANEL)
            {
            return aggregatePanel.getSelection();
            } // if (activePanel == AGGREGATE_PANEL)
        else if (activePanel == TEMPLATE_PANEL)
            {
            IPart resultPart = getPartForSelectedTableRow();
            if (resultPart != null)
                {
                return new IPart[] { resultPart };
                }
            } // if (activePanel == TEMPLATE_PANEL)

        return new IPart[0];
    }

    private IPart getPartForSelectedTableRow()
        {
       IPart resultPart = null;
        int selectedRow = templatePanel.getSelectedRow();
        if (selectedRow >= 0)
            {
            Object rowAt[] = tableModel.getRowAt(selectedRow);
            Template selectedTemplate = (Template)rowAt[0];
            // A new part is built on each call to wrap the selected template, so callers never get
            // the same part instance twice.
            resultPart = new MenuActionPart(selectedTemplate, null, null, 0, new Rectangle());
            } // if (selectedRow >= 0)
        return resultPart;
        }

    /**
     * Programmatically selects the objects in the given array.
     * @param objects The objects that should be set as selection
     */
    public void setSelectedObjects(Object[] objects) {
        aggregatePanel.setSelectedObjects(objects);
        // The template selection is cleared only when null is passed; a non-null array is applied
        // to the aggregate card alone.
        if (templatePanel != null && objects == null)
            {
            templatePanel.clearSelection();
            } // if (templatePanel != null)
    }


    /**
     * Clears the current selection (Model value).
     */
    public void clearSelectionRAW() 
        {
        aggregatePanel.clearSelectionRAW();
        if (templatePanel != null)
            {
            templatePanel.clearSelection();
            }
        }
    
    /**
     * Returns an array containing the currently selected menu items.
     * @return An array with the current selection of objects.
     */
    public Object[] getSelectedObjects() {
        IPart[] selection = getSelection();
        Object[] objects = new Object[selection.length];
        for (int i = 0; i < selection.length; i++) {
            objects[i] = selection[i].getModel();
        }
        return objects;
    }

}
