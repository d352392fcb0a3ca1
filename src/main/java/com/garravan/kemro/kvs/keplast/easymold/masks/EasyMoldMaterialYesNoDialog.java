/*
 * Shows a question in a single label inside a dialog and records which button option the user
 * pressed. The constructor registers the object as its own dialog-info interface, builds the label
 * panel and sizes the window. Callers then set the title and question through setTitleName and
 * setQuestionText. When a button is pressed, getPressedOption stores the option number, and
 * getValue returns it afterwards.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.BoxLayout;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class EasyMoldMaterialYesNoDialog extends KvDialog implements MouseListener,KvDialogInfoInterface
{

    protected static final Category CAT_EXPORT_DLG = Category.getInstance(EasyMoldMaterialYesNoDialog.class.getName());
	Insets borderInsets = new Insets(8, 5, 8, 5);
	protected KvPanel mainPanel = new KvPanel();

	KvLabel lQuestionText = new KvLabel();	

	/**
	 * Last option passed to getPressedOption; stays 0, the int default, until a button is pressed,
	 * so option 0 and no press read the same.
	 */
	protected int m_value;
	

	private String title = "";

	public EasyMoldMaterialYesNoDialog() 
	{
		super(10, "", true);

		setDialogInfoInterface(this);
		startInterrupted(true);
		
		setTitle(title);
		try {
			jbInit();
		} catch (Exception ex) {
			CAT.debug(null, ex);
		}
		// The preferred size is set before pack so that pack sizes the window to 320 by 90.
		setPreferredSize(new Dimension(320,90));
		pack();

	}  


	private void jbInit() 	{
		// main layout 
		mainPanel.setLayout(new BoxLayout(mainPanel, 1));		
		
			
		lQuestionText.setText("");
		mainPanel.add(lQuestionText);


		getContent().add(mainPanel);
		updateText();
	}


	private void updateText() 
	{
	}



	public void mousePressed(MouseEvent e) 
	{
	}

	public void mouseClicked(MouseEvent e) 
	{
		
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e) 
	{
	}

	public void mouseExited(MouseEvent e) 
	{
	}

	/*
	 * Interface KvDialogInfoInterface.
	*/
	/** 
	 * Called when the user presses a button of the dialog. 
	 * Stores the pressed option.
	 * @return true if option 0 or 1 was pressed
	 */
	public boolean getPressedOption(int option) 
	{
		// Stored even for options other than 0 and 1, e.g. option 2 sets m_value to 2 yet returns
		// false.
		m_value = option;//remember the pressed option
		
		if(option==0)
			return true; 
		if (option==1)
			return true;

		return false;
	}

	public int getValue()
	{
		return m_value;
	}

	
	public void setTitleName(String title)
	{
		this.setTitle(title);
	}

	public void setQuestionText(String text)
	{
		lQuestionText.setText(text);
	}
}
