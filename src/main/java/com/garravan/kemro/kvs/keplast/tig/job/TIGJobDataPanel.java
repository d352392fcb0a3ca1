/*
 * Shows one job's data as read-only fields bound to variables of a PartListDataModel, with that
 * model's part list in a table below. The constructor creates the model first, because both
 * createJobElems and createTable read from it, then stacks the job section over the part list
 * section. createJobElems lays out labels, text fields and date rows, binds each field to a
 * variable in model.jobData and makes every field non-editable. changeLocale fills in all captions
 * from a resource bundle and passes the bundle on to the model. It must run only after
 * construction, since the date rows it relabels are created in createJobElems.
 */
package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.keplast.tig.TIGLabel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.widgets.KvsDateTimeField;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.PlastConstants;

import espial.awt.EComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ResourceBundle;

public class TIGJobDataPanel extends KvPanel {

	/**
	 * Created in createTable; it shows the model's tableModel.
	 */
	private KvTable table							 = null;

	/**
	 * The three date rows are created in createJobElems and stay null until then; changeLocale
	 * dereferences all three.
	 */
	private DatePanel datePanelHeader 		 = null;	
	private DatePanel datePanelBegin 		 = null;	
	private DatePanel datePanelEnd 			 = null;

	/**
	 * Bordered sections whose titles are set in changeLocale: job fields on top, the part list
	 * table below.
	 */
	private KBorderPanelSmall panelJob     = new KBorderPanelSmall();
	private KBorderPanelSmall panelPartList     = new KBorderPanelSmall();
	

	private static class TigDTField extends KvsDateTimeField {

		// shows "---" instead of a zero date
		public void updateText()
		{
			// Only the zero-time case is special; a null variable or a VartypeException falls
			// through to the normal superclass formatting.
			try {
				KVariable k = delegator.getVariable();
				if (k != null) {
					long lt = k.getDateValue().getTime();
					// getTime() is milliseconds since the epoch, so only a date of exactly
					// 1970-01-01 00:00:00 UTC matches here; the return keeps super.updateText from
					// replacing the placeholder.
					if (lt == 0) {
						setValue("---");
						return;
					}
				}
			}
			catch (VartypeException e) {
			}
			super.updateText();
		}

	}

	/**
	 * Text field with a fixed display width in columns, given once in the constructor.
	 */
	private static class TigTextField extends KvsTextField {
		private int col=0;
		
		public TigTextField(int col)
		{
			this.col=col;
		}
		
		/**
		 * The column count is applied after the superclass has bound the variable, so it is the
		 * last width setting, made again on every rebind.
		 */
		public void setVariable(KVariable kVar) {
			super.setVariable(kVar);
			super.setPreferredColumns(col); 
		}
	}

	/**
	 * Numeric counterpart of TigTextField, sizing itself the same way whenever a variable is
	 * bound.
	 */
	private static class TigNumField extends KvsNumField {
		private int col=0;

		public TigNumField(int col)
		{
			this.col=col;
		}

		public void setVariable(KVariable kVar) {
			super.setVariable(kVar);
			super.setPreferredColumns(col); 
		}

	}

	/**
	 * Widths in columns, for example 6 for the job id and 40 for the comment; they take effect
	 * when createJobElems binds the variables.
	 */
	private KvsNumField fieldJobId         = new TigNumField(6);
	private KvsTextField fieldJobName      = new TigTextField(21);
	private KvsTextField fieldJobType      = new TigTextField(8);
	private KvsTextField fieldJobComment   = new TigTextField(40);
	private KvsTextField fieldJobCustomer  = new TigTextField(20);

	/**
	 * Every date field shows "---" for a zero date; the first three hold set values and the last
	 * two actual values.
	 */
	private KvsDateTimeField fieldJobSetBegin     = new TigDTField();
	private KvsDateTimeField fieldJobSetEnd       = new TigDTField();
	private KvsDateTimeField fieldJobSetDelivery  = new TigDTField();
	private KvsDateTimeField fieldActBegin        = new TigDTField();
	private KvsDateTimeField fieldActEnd          = new TigDTField();

	private KvLabel labelDelivery        = new TIGLabel(6);
	private KvLabel labelCustomer        = new TIGLabel(6);
	private KvLabel labelComment			 = new TIGLabel(6);
	private KvLabel labelType            = new TIGLabel(3);
	private KvLabel labelName            = new TIGLabel(3);
	private KvLabel labelID              = new TIGLabel(6);

	private PartListDataModel model = null;

	/**
	 * The model must exist before createJobElems and createTable run, because both read its
	 * variables and table model.
	 */
	public TIGJobDataPanel() {
		model = new PartListDataModel();
		
		// Two equal rows, with the vertical gap from PlastConstants; children fill the rows in the
		// order they are added.
		setLayout(new GridLayout(2,1,0,PlastConstants.getMASK_CONTENT_GAP()));

		createJobElems(panelJob);
		panelPartList.add(createTable());
		
		
		// The grid places the job section in the first row because it is added first.
		add(panelJob,BorderLayout.NORTH);
		add(panelPartList);
	}
	


	/**
	 * Returns the scroll panel, not the table, so the caller adds the scrollable view; the table
	 * and pane are linked both ways through setScrollPane and setView.
	 */
	protected KvPanel createTable() {
		table = new KvTable();
		table.setModel(model.tableModel);

		table.addTableSelectionListener (new KvTableSelectionListenerInterface () {
				public void valueChanged(KvTableSelectionEvent e) {}
				});
		
		KvScrollPanel pane= new KvScrollPanel(null);
		table.setScrollPane(pane);
		pane.setView(table);
		
		return pane;
	}

	
	/**
	 * The panel's two grid cells hold a left block of three field rows (id, name and type;
	 * comment; customer and delivery) and a right block of three date rows (column headings,
	 * begin, end).
	 */
	protected void createJobElems(KvPanel panel)	{

		// add fields to panel
		panel.setLayout(new GridLayout(2,1));

		KvPanel leftPanel = new KvPanel(new GridLayout(3,1));
		KvPanel rightPanel = new KvPanel(new GridLayout(3,1));

		panel.add(leftPanel);
		panel.add(rightPanel);

		KvPanel rowId = new KvPanel(new FlowLayout(FlowLayout.LEFT));
		KvPanel rowComment = new KvPanel(new FlowLayout(FlowLayout.LEFT));
		KvPanel rowCustomer = new KvPanel(new FlowLayout(FlowLayout.LEFT));

		leftPanel.add(rowId);
		leftPanel.add(rowComment);
		leftPanel.add(rowCustomer);

		rowId.add(labelID);
		rowId.add(fieldJobId);
		rowId.add(labelName);
		rowId.add(fieldJobName);
		rowId.add(labelType);
		rowId.add(fieldJobType);

		rowComment.add(labelComment);
		rowComment.add(fieldJobComment);

		rowCustomer.add(labelCustomer);
		rowCustomer.add(fieldJobCustomer);
		rowCustomer.add(labelDelivery);
		rowCustomer.add(fieldJobSetDelivery);

		// The heading row uses two labels instead of fields, which is why it is built with
		// isHeader set to true; changeLocale later sets the "set" and "act" texts on them.
		rightPanel.add(datePanelHeader = new DatePanel(new TIGLabel(8), new TIGLabel(8), true));
		rightPanel.add(datePanelBegin = new DatePanel(fieldJobSetBegin,fieldActBegin));
		rightPanel.add(datePanelEnd = new DatePanel(fieldJobSetEnd,fieldActEnd));

		// connect fields with DataModel
		fieldJobId.setVariable(model.jobData.id);
		fieldJobName.setVariable(model.jobData.name);
		fieldJobType.setVariable(model.jobData.type);
		fieldJobComment.setVariable(model.jobData.comment);
		fieldJobCustomer.setVariable(model.jobData.customer);

		fieldJobSetBegin.setVariable(model.jobData.setBegin);
		fieldJobSetEnd.setVariable(model.jobData.setEnd);
		fieldJobSetDelivery.setVariable(model.jobData.delivery);
		fieldActBegin.setVariable(model.jobData.actBegin);
		fieldActEnd.setVariable(model.jobData.actEnd);

		// not editable
		fieldJobId.setEditable(false);
		fieldJobName.setEditable(false);
		fieldJobType.setEditable(false);
		fieldJobComment.setEditable(false);
		fieldJobCustomer.setEditable(false);
		fieldJobSetBegin.setEditable(false);
		fieldJobSetEnd.setEditable(false);
		fieldJobSetDelivery.setEditable(false);
		fieldActBegin.setEditable(false);
		fieldActEnd.setEditable(false);
	}

	
	/**
	 * One date row: a title label on the left and two equal cells on the right, one for the set
	 * component and one for the actual component.
	 */
	private static class DatePanel extends KvPanel {

		private KvLabel titleLabel=null;
		private KvLabel headerSetLabel=null;
		private KvLabel headerActLabel=null;
		private boolean isHeader=false;
		
		public DatePanel(EComponent setComponent,EComponent actComponent) {
			this(setComponent,actComponent,false);
		}
		
		/**
		 * With isHeader true, both components must be KvLabel instances, because they are cast so
		 * that setHeaderTexts can change their text.
		 */
		public DatePanel(EComponent setComponent,EComponent actComponent, boolean isHeader)
		{
			super(new BorderLayout());

			
			this.isHeader=isHeader;
		
			
			KvPanel westPanel=new KvPanel(new FlowLayout(FlowLayout.LEFT));
			KvPanel setPanel=new KvPanel(new FlowLayout(FlowLayout.RIGHT ));
			KvPanel actPanel=new KvPanel(new FlowLayout(FlowLayout.RIGHT ));
			
			
			KvLabel label = new TIGLabel(5);
			label.setCentered(false);
			westPanel.add (label);
			
			setPanel.add(setComponent);
			actPanel.add(actComponent);	
			
			KvPanel valuesPanel=new KvPanel(new GridLayout(1,2));
			
			
			add(westPanel,BorderLayout.WEST);
			valuesPanel.add(setPanel);
			valuesPanel.add(actPanel);
			add(valuesPanel,BorderLayout.CENTER);
			
			titleLabel=label;
			
			// For ordinary date rows the heading label fields stay null, and setHeaderTexts does
			// nothing on them.
			if(isHeader)
			{
				headerSetLabel=((KvLabel)setComponent);
				headerActLabel=((KvLabel)actComponent);
			}
		}
		
		public void setText(String text)
		{
			titleLabel.setText(text);
		}
		
		public void setHeaderTexts(String setText,String actText)
		{
			if(isHeader)
			{
				headerSetLabel.setText(setText);
				headerActLabel.setText(actText);
			}
		}
		
		
	}

	/**
	 * ResourceBundle.getString throws MissingResourceException if a key is missing, which leaves
	 * the remaining captions unchanged.
	 */
	public void changeLocale(ResourceBundle res)
	{
		panelJob.setTitleString(res.getString("JOBDATA_BORDERJOB"));
		panelPartList.setTitleString(res.getString("JOBDATA_BORDERPARTLIST"));
		labelDelivery.setText(res.getString("JOBDATA_delivery"));
		labelCustomer.setText(res.getString("JOBDATA_customer"));
		labelComment.setText(res.getString("JOBDATA_comment"));
		labelType.setText(res.getString("JOBDATA_type"));
		labelName.setText(res.getString("JOBDATA_name"));
		labelID.setText(res.getString("JOBDATA_ID"));
		datePanelHeader.setHeaderTexts(res.getString("JOBDATA_SET"),res.getString("JOBDATA_ACT"));
		datePanelBegin.setText(res.getString("JOBDATA_BEGIN"));
		datePanelEnd.setText(res.getString("JOBDATA_END"));
		
		// The model gets the same bundle so that its table texts follow the new locale.
		model.changeLocale(res);

	}

}
