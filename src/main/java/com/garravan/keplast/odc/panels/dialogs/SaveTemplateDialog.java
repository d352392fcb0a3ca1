/*
 * Lets the user save a group from the graph as a named template, listing the existing templates in
 * a table whose selection copies a template's file name into the name field. show builds the
 * dialog and attaches a SaveHandler, which acts on button id 0. If a template with the typed file
 * name already exists, it asks for confirmation first; otherwise it saves at once. Saving builds a
 * Template from the action's group name, description and icon, writes the group's XML document
 * through TemplateStorage, then replaces any model entry with the same file name by the new one.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.templates.Template;
import com.garravan.keplast.odc.model.templates.TemplateModel;
import com.garravan.keplast.odc.model.templates.TemplateStorage;
import com.garravan.keplast.odc.model.templates.TemplateWriter;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.flow.layout.FlowGraphViewSettings;
import com.garravan.keplast.odc.utils.StopWatch;
import com.sun.xml.tree.XmlDocument;

import espial.awt.borders.LineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.IOException;
import java.io.StringWriter;

public class SaveTemplateDialog  extends KvDialog {
	/**
	 * When true, save prints the generated XML to standard output before writing it.
	 */
	private static final boolean DEBUG_SHOW_DOCUMENT = false;
	private KvsTextField nameField;
	
	private SaveTemplateDialog(final IGraphPanel graphPanel, String title){
		super(1,title,true);
		
		KvPanel panel = new KvPanel();
		panel.setLayout(new BorderLayout());
		
		KvPanel westPanel = new KvPanel();
		westPanel.setLayout(new FlowLayout());
		panel.add(westPanel,BorderLayout.NORTH);
		westPanel.add(new KvLabel("Name:"));
		
		nameField = new KvsTextField();
		westPanel.add(nameField);
		
		FlowGraphViewSettings settings = new FlowGraphViewSettings();
		
		KvTable table = new KvTable();
		table.setMultipleSelect(false);
		// Row height and the first column's width are both the action symbol height plus three, so
		// the icon cell is slightly larger than the symbol drawn in it.
		table.setRowHeight(settings.getActionSettings().getHeight()+3);
		
		String[] columns = new String[]{"",graphPanel.getMessageProvider().getString("ManageTemplatesDialog.NameColumn")};
		KvDefaultTableModel model = new KvDefaultTableModel(columns, null, new int[]{settings.getActionSettings().getHeight()+3,430});
		table.setModel(model);
		
		// Red is used only when the core model has no ODC aggregate; otherwise the insert menu's
		// progress-bar colour for that aggregate marks the category.
		Color clrCategory = new Color(255, 0, 0);
		if(graphPanel.getCoreModel().getODCAggregate()!=null){
			clrCategory = graphPanel.getInsertMenu().getProgressBarColor(graphPanel.getCoreModel().getODCAggregate());
		}
		
		table.setColumnDataRenderer(
			new TemplateIconDataRenderer(settings.getActionSettings().getWidth(), settings.getActionSettings().getHeight(), clrCategory, settings.getCategoryIndicatorWidth()),//ActionPart.drawAction
			0);
		
		table.setColumnDataRenderer(
			new TemplateFileAndDescriptionDataRenderer(),
			1);
		
		// Every cell of a row holds the same Template object, so both column renderers receive the
		// Template itself.
		fill(model,graphPanel.getCoreModel().getTemplateModel());
		
		table.getScrollPanel().setBorder(new LineBorder());
		panel.add(table.getScrollPanel(),BorderLayout.CENTER);
		
		getContent().add(panel);
		pack();
		
		table.addTableSelectionListener(new KvTableSelectionListenerInterface(){
			public void valueChanged(KvTableSelectionEvent e){
				// The event's first index is used directly as a template model index, which relies
				// on fill having added rows in getTemplates order.
				Template t = graphPanel.getCoreModel().getTemplateModel().getTemplateAt(((KvListSelectionEvent) e).getFirstIndex());
				if(t!=null){
					nameField.setText(t.getFileName());
				}
			}
		});
	}
	
	private void fill(KvDefaultTableModel model, TemplateModel templateModel) {
		Template[] templates = templateModel.getTemplates();
		for (int i = 0; i < templates.length; i++) {
			Template toBeAdded = templates[i];
			model.addRow(new Object[]{toBeAdded,toBeAdded,toBeAdded});
		}
	}
	
	/**
	 * Returns the field text as typed or copied from a selection; nothing here trims it or rejects
	 * an empty name.
	 */
	public String getName(){
		return nameField.getText();
	}

	public static void show(IGraphPanel graphPanel, IGroupAction action, GroupBegin group) {
		String title = graphPanel.getMessageProvider().getString("SaveTemplateDialog.Title");
		SaveTemplateDialog dialog = new SaveTemplateDialog(graphPanel, title);
		dialog.setDialogInfoInterface(new SaveHandler(dialog, graphPanel, action, group));
		dialog.showDialog();
	}
	
	static class SaveHandler implements KvDialogInfoInterface{
		final SaveTemplateDialog dialog;
		private final IGraphPanel graphPanel;
		private final IGroupAction action;
		private final GroupBegin group;
		
		public SaveHandler(SaveTemplateDialog dialog, IGraphPanel graphPanel, IGroupAction action, GroupBegin group){
			this.dialog = dialog;
			this.graphPanel = graphPanel;
			this.action = action;
			this.group = group;
		}
		
		/**
		 * Returning false keeps the dialog open and true lets it close; only id 0 saves, and any
		 * other id closes without saving.
		 */
		public boolean getPressedOption(int id){
			if(id==0){
				final String fileName = dialog.getName();
				if(exists(fileName)){
					// ask before overwriting; the dialog stays open until confirmed
					KvMessageDialog.showQuestionMessage(graphPanel.getMessageProvider().getString("OverwriteTemplate.Message", fileName), graphPanel.getMessageProvider().getString("OverwriteTemplate.Title"), false, new KvDialogInfoInterface(){
						// The outer handler has already returned false, so on id 0 the template
						// dialog must be closed explicitly here; any answer closes the question
						// itself.
						public boolean getPressedOption(int id) {
							if(id==0){
								save(fileName);
								dialog.closeDialog();
							}
							return true;
						}
						
					});
					return false;
				}
				save(fileName);
			}
			return true;
		}

		/**
		 * A hit from the model's file name lookup means the name is already taken.
		 */
		private boolean exists(String fileName) {
			Template t = graphPanel.getCoreModel().getTemplateModel().findTempalteByFileName(fileName);
			if(t!=null){
				return true;
			}
			return false;
		}
		
		/**
		 * The StopWatch covers building and writing the document only; the model update after
		 * watch.stop is not timed.
		 */
		final void save(String fileName){
			StopWatch watch = new StopWatch("save template");
			Template t = new Template(action.getGroupName(), action.getDescription(), action.getGroupIcon(), fileName);
			TemplateWriter writer = new TemplateWriter();
			XmlDocument doc = writer.createDocument(group);
			if(DEBUG_SHOW_DOCUMENT){
				debugShowDocument(doc);
			}			
			TemplateStorage storage = new TemplateStorage();
			storage.write(t, doc);
			watch.stop();
			// Removing any existing entry with the same file name before adding keeps one model
			// entry per name; overwriting "a" leaves a single "a" carrying the new group data.
			remove(fileName);
			graphPanel.getCoreModel().getTemplateModel().addTemplate(t);
		}

		private void remove(String fileName) {
			TemplateModel templateModel = graphPanel.getCoreModel().getTemplateModel();
			Template t = templateModel.findTempalteByFileName(fileName);
			if(t!=null){
				templateModel.removeTemplate(t);
			}
		}
		
		/**
		 * Serialises the document as UTF-8 into memory; an IOException is printed and does not
		 * stop the save.
		 */
		private void debugShowDocument(XmlDocument doc){
			StringWriter writer = new StringWriter();
			try{
				doc.write(writer, "UTF-8");
				System.out.println(writer.toString());
			}catch(IOException e){
				e.printStackTrace();
			}			
		}
	}
}
