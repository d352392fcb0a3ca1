/*
 * Drives the cycle-time display. It owns a CycleDataModel, keeps one CyclePanel row per displayed
 * model element, and applies menu commands to every row, the header and the whole-cycle panel. The
 * widgets come in through setters. initDisplayContent then pre-creates empty rows to fill the
 * viewport, and init sets the initial 0 to 20 scale and modes and registers for model events. Rows
 * are recycled: an added element takes a panel from a stack of free panels and a removed element
 * gives it back, with a table linking each element to its panel. The visible time range lives in
 * the start and end fields, the cursor and the model, and the change methods keep all three in
 * step, while zoom and scroll buttons arrive through actionPerformed.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleDataModel;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleModelElement;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleModelEvent;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleModelListener;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CursorController;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CyclePanel;
import com.garravan.kemro.kvs.keplast.cycletime.widgets.CyclePanelSigned;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.util.KChangeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public class CycleTimeViewController implements ActionListener, CycleModelListener
{
    /**
     * Selectors telling changeMode which setter to call on each panel. VALUE_MODE is also passed
     * in as a value mode, where its value 1 is CycleTimeMask.DISPLAY_REFERENCE_VALUE.
     */
    private static final int DISPLAY_MODE =0;
    private static final int VALUE_MODE =1;
    /**
     * Panels that have no model. It is filled by initDisplayContent and by removed elements, and
     * emptied by getEmptyCyclePanel.
     */
    private Stack m_freeCyclePanels;
    /**
     * Maps each displayed CycleModelElement to its CyclePanel; it is created in init before the
     * model listener is registered.
     */
    private Hashtable m_mapTable;
    private CycleDataModel m_model = new CycleDataModel();
    private MenuController m_menuController;
    private HeaderPanel m_headerPanel;
    private KvNumFieldStd m_startFld;
    private KvNumFieldStd m_endFld;
    private KvButton m_scrollRight;
    private KvButton m_scrollLeft;
    private CursorController m_cursor;
    private CyclePanelSigned m_wholeCylclePanel;
    private KvPanel m_conentPanel;
    /**
     * Number of rows pre-created for the viewport height; used to decide whether a removed row
     * leaves the container.
     */
    private int m_initContentCnt;
    private float m_startScaleValue;
    private float m_endScaleValue;
    private KvsButton m_zoomOut;
    private KvsButton m_zoomIn;

    private KvPanel m_viewPanel;

    public CycleTimeViewController() {
        super();
        // The model is initialised here, before init reads its element count.
        m_model.init();
        m_freeCyclePanels = new Stack();
    }

    public void init(){
        // The element count sets the initial capacity only; entries come from element-added
        // events.
        m_mapTable = new Hashtable(m_model.getElementCnt());
        m_startFld.setValue(0.0);
        m_endFld.setValue(20.0);
        // Going through changeStartValue and changeEndValue also sets each field's allowed range:
        // the end field then accepts 0.01 to 9999.99 and the start field 0 to 20.0.
        changeStartValue(0.0f);
        changeEndValue(20.0f);
        m_model.setStartScalevalue(m_startScaleValue);
        m_model.setEndScalevalue(m_endScaleValue);
        // Starts in comparison display with reference values; VALUE_MODE equals
        // DISPLAY_REFERENCE_VALUE, the same mode that cmdRefView selects.
        changeElementDisplayMode(CycleTimeMask.DISPLAY_COMPARE);
        changeElementValueMode(VALUE_MODE);
        cmdRefView(null);
        showCursor(false);
        m_wholeCylclePanel.setModel(m_model.getWholeCycleElement()); 
        // Registered last, once the table and the pre-created panels exist to handle element
        // events.
        m_model.addModelListener(this);
    }
    
    /**
     * Displays the whole target and actual values for all 
     * cycle elements.
     * @param ev the action event
     */
    public void cmdTotalView(ActionEvent ev){
        // start value == 0
        changeStartValue(0);
        m_startFld.setValue(0.0);
        m_startFld.repaint();
        // The end of the range is 110 percent of the longer of the actual and reference durations.
        // For actual 12.3 and reference 10 this gives ceil(13.53)=14 and (int)11.0=11, so the
        // range becomes 0 to 14.
        int value = (int) Math.ceil(m_wholeCylclePanel.getModel().getActValueDuration()*1.1);
        int value2 = (int) (m_wholeCylclePanel.getModel().getRefValueDuration()*1.1);
        // If both durations give 0 or less, only the start is reset and the end stays as it was.
        if (Math.max(value,value2) <= 0) 
            return;
        m_endFld.setValue(Math.max(value,value2));
        m_endFld.repaint();
        changeEndValue(Math.max(value,value2));      
    }
    
    /**
     * Displays the HighLimit and LowLimit values instead
     * of the actual values for all cycle elements.
     * @param ev the action event
     */
    public void cmdLimitView(ActionEvent ev){
        changeElementValueMode(CycleTimeMask.DISPLAY_LIMIT_VALUE);
    }
    
    /**
     * The display mode is pushed to the header, the rows and the whole-cycle panel so that all
     * three agree.
     */
    private void changeElementDisplayMode(int mode){
        m_headerPanel.setDisplayMode(mode);
        changeElement(DISPLAY_MODE,mode);
        m_wholeCylclePanel.setDisplayMode(mode);
    }

    private void changeElementValueMode(int mode){
        m_headerPanel.setValueMode(mode);
        changeElement(VALUE_MODE,mode);
        m_wholeCylclePanel.setValueMode(mode);
    }
    
    /**
     * Free panels are updated too, so a recycled row already shows the current modes when it is
     * reused.
     */
    private void changeElement(int methodId,int value){
        Enumeration elements = m_mapTable.elements();
        changeMode(methodId,value,elements);
        // change also free cyclePanels.
        elements = m_freeCyclePanels.elements();
        changeMode(methodId,value,elements);        
    }

    private void changeMode(int methodId,int value,Enumeration elements){
        while(true){
            if(elements.hasMoreElements() == false) break;
            switch(methodId){
            case DISPLAY_MODE:
                // The mode is stored inside the loop, so it is recorded for later new panels only
                // when the enumeration yields at least one panel.
                m_displayMode = value;
                ((CyclePanel)elements.nextElement()).setDisplayMode(value); 
                break;
            case VALUE_MODE:
                m_valueMode = value;
                ((CyclePanel)elements.nextElement()).setValueMode(value); 
            default:
            }  
        }
    }

    /**
     * Shows the reference values for all cycle elements.
     * @param ev the action event
     */
    public void cmdRefView(ActionEvent ev){
        changeElementValueMode(VALUE_MODE);
    }

    /**
     * Shows the last values for all cycle elements.
     * @param ev the action event
     */
    public void cmdLastView(ActionEvent ev){
        changeElementValueMode(CycleTimeMask.DISPLAY_LAST_VALUE);
    }

    /**
     * Takes the last values as new reference values.
     * @param ev the action event
     */
    public void cmdTakeRef(ActionEvent ev){
        m_model.setActToRef();
    }

    /**
     * Shows the cycle times for all cycle elements.
     * @param ev the action event
     */
    public void cmdTime(ActionEvent ev){
        // The btnTime command switches to time display and disables the view menu; any other
        // command restores comparison display and re-enables the view menu.
        if(ev.getActionCommand().equals("btnTime")){
            m_headerPanel.setDisplayMode(CycleTimeMask.DISPLAY_TIME);
            m_menuController.disableMenu("btnViewMenu");
            changeElementDisplayMode(CycleTimeMask.DISPLAY_TIME);
        }else{
            m_headerPanel.setDisplayMode(CycleTimeMask.DISPLAY_COMPARE);
            m_menuController.enableMenu("btnViewMenu");
            changeElementDisplayMode(CycleTimeMask.DISPLAY_COMPARE);
        }
    }
    
    /**
     * Shows or hides the scroll cursor 
     * @param ev the action event
     */
    public void cmdCursorOn(ActionEvent ev){
        // The cursor is shown only for the btnCursorOn command; any other command hides it.
        showCursor(ev.getActionCommand().equals("btnCursorOn"));
    }
 
    private void showCursor(boolean b){
        // The scroll and zoom buttons are enabled exactly while the cursor is visible.
        m_scrollLeft.setEnabled(b);
        m_scrollRight.setEnabled(b);
        m_zoomIn.setEnabled(b);
        m_zoomOut.setEnabled(b);
        m_zoomIn.repaint();
        m_zoomOut.repaint();
        m_scrollLeft.repaint();
        m_scrollRight.repaint();
        m_cursor.setVisible(b);
    }
    
    /**
     * Any source other than the two scroll buttons and zoom-in is handled as zoom-out.
     */
    public void actionPerformed(ActionEvent e){
        Object src = e.getSource();
        if(src == m_scrollLeft) 
            scrollLeft();
        else if(src == m_scrollRight)
              scrollRight();
        else if(src == m_zoomIn)
            zoomIn();
        else
            zoomOut();
    }
    
    private void zoomOut(){
        // Doubles the visible span around the cursor's value. Example with range 0 to 20, cursor
        // at 5 and width 400: the span of 40 gives -15 to 25. The negative start is shifted to 0
        // and the end to 40, and the cursor moves from 200 by (400/40)*(-15) to 50 pixels, which
        // still marks 5 on the 0 to 40 scale.
        float val = m_cursor.getValuePos();
        float vl = val - m_startScaleValue;
        float vr = m_endScaleValue - m_startScaleValue;
        int width = m_cursor.getCursorWidth();
        
        // This branch is taken whenever the cursor value lies less than twice the span past the
        // start, which covers any cursor inside the range. The else branch centres the new span on
        // the cursor.
        if(vl < vr*2.0f ){
            float vr3 = vr * 2.0f ;
            float sl2 = val - vr3/2.0f;
            float sr2 = val + vr3/2.0f;
            int cursorPos = width/2;

            if(sl2 < 0){
                cursorPos += (width / vr3)*sl2; 
                sr2 -= sl2;
                sl2 = 0.0f ;
            }
            changeStartValue( sl2);
            m_startFld.setValue(sl2);

            changeEndValue(sr2);
            m_endFld.setValue(sr2);
            m_cursor.setPos((int)cursorPos);
        }else{
            float sl = val - vr*2.0f/2.0f;
            float sr = val + vr*2.0f/2.0f;
            changeStartValue( sl);
            m_startFld.setValue(sl);

            changeEndValue(sr);
            m_endFld.setValue(sr);
            
            m_cursor.setPos(width/2);
        }
    }
    
    private void zoomIn(){
        // Halves the visible span around the cursor's value. Example with range 0 to 20, cursor at
        // 2 and width 400: the span of 10 gives -3 to 7, which is shifted to 0 to 10. The cursor
        // moves from 200 by (400/10)*(-3) to 80 pixels, marking 2 on the new scale.
        float val = m_cursor.getValuePos();
        float vl = val - m_startScaleValue;
        float vr = m_endScaleValue - m_startScaleValue;
        int width = m_cursor.getCursorWidth();
        
        // In the left half of the range, the shift for a negative start may apply. Otherwise the
        // new span is centred on the cursor: for example, 0 to 20 with the cursor at 15 becomes 10
        // to 20 with the cursor in the middle.
        if(vl < vr/2.0f ){
            float vr3= vr * 0.5f ;
            float sl2 = val - vr3/2.0f;
            float sr2 = val + vr3/2.0f;
            
            int cursorPos = width/2;
            
            if(sl2 < 0){
                cursorPos += (width / vr3)*sl2; 
                sr2 -= sl2;
                sl2 = 0.0f ;
            }
            changeStartValue( sl2);
            m_startFld.setValue(sl2);
            
            changeEndValue(sr2);
            m_endFld.setValue(sr2);
            m_cursor.setPos((int)cursorPos);
        }else{
            float sl = val - vr*0.5f/2.0f;
            float sr = val + vr*0.5f/2.0f;
            changeStartValue( sl);
            m_startFld.setValue(sl);
            
            changeEndValue(sr);
            m_endFld.setValue(sr);
            m_cursor.setPos(width/2);
        }
    }

    public void cmdSetup(ActionEvent ev){
        // The dialog starts from the model's elements and tolerance.
        SetupDialog dialog = new SetupDialog();
        dialog.setElements(m_model.getModelElements());
        dialog.setToleranceValue(m_model.getToleranceValue());
        dialog.showDialog();

        dialog.getValue();
        // A result of 0 writes the tolerance and the selected active elements back to the model;
        // any other result leaves the model unchanged.
        if(dialog.getValue() == 0){
            // apply the dialog values to the model
            int value1 = dialog.getToleranceValue();
            m_model.setToleranceValue(value1);
            CycleModelElement[] selectedElements = dialog.getSelectedElements();
            m_model.setElementsActive(selectedElements);
        }
    }
    /**
     * Reuses a free panel if there is one, otherwise creates one with the last recorded modes; on
     * any error it logs and returns null.
     */
    private CyclePanel getEmptyCyclePanel(){
        CyclePanel tmp = null;
        try{
            if(m_freeCyclePanels.size()==0){
                tmp = new CyclePanel(); 
                tmp.setDisplayMode(m_displayMode);
                tmp.setValueMode(m_valueMode);
            }else
                tmp = (CyclePanel)m_freeCyclePanels.pop();      
        }catch(Throwable ex){
            Category.getInstance("CycleTime").error("getEmpty",ex);
        }
        return tmp;
    }

    /**
     * @param headerPanel
     */
    public void setHeaderPanel(HeaderPanel headerPanel){
        m_headerPanel = headerPanel;
    }

    /**
     * @param menuController
     */
    public void setMenuController(MenuController menuController){
        m_menuController = menuController;
    }

    /**
     * @param value
     */
    public void setStartValue(float value){
        // Keeps the cursor and the model on the same start value as this controller; setEndValue
        // does the same for the end.
        m_startScaleValue = value;
        m_cursor.setStartValue(value);
        m_model.setStartScalevalue(value);
    }

    /**
     * @param value
     */
    public void setEndValue(float value){
        m_endScaleValue = value;
        m_cursor.setEndValue(value);
        m_model.setEndScalevalue(value);
    }

    public void scrollRight(){
        // Moves only the cursor; the visible range is unchanged.
        m_cursor.moveRight();
    }

    public void scrollLeft(){
        m_cursor.moveLeft();           
    }

    /**
     * @param scrollLeft
     */
    public void setScrollLeft(KvButton scrollLeft)
    {
        m_scrollLeft = scrollLeft;
        // This controller listens to all four scroll and zoom buttons and tells them apart in
        // actionPerformed.
        m_scrollLeft.addActionListener(this);
    }

    /**
     * @param scrollRight
     */
    public void setScrollRight(KvButton scrollRight)
    {   
        m_scrollRight = scrollRight;
        m_scrollRight.addActionListener(this);
    }

    /**
     * @param startFld
     * @param endFld
     */
    public void setValueFields(KvNumFieldStd startFld, KvNumFieldStd endFld){
        m_startFld = startFld;
        m_endFld = endFld;
        m_startFld.addVirtualKeyboardListener(
                new KvVirtualKeyboardListener(){
                    public void stateChanged(KChangeEvent e) {
                        // The event source carries the number entered. Only the range is updated
                        // here, since the field already holds the value.
                        float value = ((Number)e.getSource()).floatValue();
                        changeStartValue(value);
                    }
                }
        );
        m_endFld.addVirtualKeyboardListener(
                new KvVirtualKeyboardListener(){
                    public void stateChanged(KChangeEvent e) {
                        float value = ((Number)e.getSource()).floatValue();
                        changeEndValue(value);
                    }
                }
        );
    }
    /**
     * @param value
     */
    private void changeStartValue(float value){
        setStartValue(value);
        // The end must exceed the start by at least 0.01; for example, start 5.0 gives the range
        // string "5.01;9999.99".
        m_endFld.setPlausibilityRangesString(""+(value+0.01f)+";9999.99");
    }

    /**
     * @param value
     */
    private void changeEndValue(float value){
        setEndValue(value);
        // The start may range from 0 up to the end; for example, end 20.0 gives "0;20.0".
        m_startFld.setPlausibilityRangesString("0;"+value);
    }
    /**
     * @param cursor
     */
    public void setCursor(CursorController cursor) {
        m_cursor = cursor;
    }
    /**
     * @param wholeCylclePanel
     */
    public void setWholeCycle(CyclePanelSigned wholeCylclePanel){
        m_wholeCylclePanel = wholeCylclePanel;
    }

 
    public void setDisplayContentPane(KvPanel panel, KvPanel viewPanel)
    {
        m_conentPanel = panel;
        m_viewPanel
         = viewPanel;
    }

    public void initDisplayContent(int height){
        try{
            CyclePanel cPanel = new CyclePanel();
            // The row count is the viewport height divided by one row's preferred height, rounded
            // down; a height of 310 with rows 30 high gives 10 rows. The measuring panel itself
            // becomes the first row when the count is not zero.
            m_initContentCnt = (int)Math.floor((float)height/(float)cPanel.getPreferredSize().height);
            
            if(m_initContentCnt != 0){
                m_conentPanel.add(cPanel);
                // Pre-created rows are added to the container and also marked free, so they fill
                // the view as blank rows until elements take them.
                m_freeCyclePanels.push(cPanel);
            }
            
            for(int i=1;i < m_initContentCnt;i++){
                cPanel = new CyclePanel();
                m_conentPanel.add(cPanel);
                m_freeCyclePanels.push(cPanel);
            }
        }catch(Throwable ex){
            Category.getInstance("CycleTime").error("getEmpty",ex);
        }   
    }
    private int m_displayMode;
    private int m_valueMode;

    public void modelChanged(CycleModelEvent event){
        int type = event.getType();
        CyclePanel panel = null;
        CycleModelElement model = (CycleModelElement)event.getSource();
        switch(type){
        // Re-adding a row that is already in the container moves it to the end, so rows follow the
        // order in which elements were added.
        case 0: // element added
            panel = getEmptyCyclePanel();
            panel.setModel(model);
            m_mapTable.put(model,panel);
            m_conentPanel.add(panel);
            m_conentPanel.invalidate();
            // Validates the ancestor three levels above the view panel, so the layout is redone
            // above the content panel.
            m_viewPanel.
                getParent().getParent().getParent().validate();
            break;
        case 1: // element removed
            panel = (CyclePanel)m_mapTable.remove(model);
            // Emptied rows go back to the pool. A row is removed from the container only while the
            // row count differs from the pre-created count: with 10 pre-created rows and 12 in use
            // the row goes, leaving 11, while at 10 it stays as a blank row.
            panel.setModel(null);
            if(m_initContentCnt != m_conentPanel.getComponentCount())
                m_conentPanel.remove(panel);
            m_freeCyclePanels.push(panel);
            m_conentPanel.invalidate();
            m_viewPanel.
            getParent().
                getParent().
                    getParent().
                        validate();
            break;
        // A new order needs only a new layout pass; the panels and the table are unchanged.
        case 2: // order changed
            m_conentPanel.invalidate();
            m_viewPanel.
            	getParent().
            		getParent().
            			getParent().
            				validate();
            break;
        default:
        }
        
    }
    
    public void changeLocale(){
    	// Only rows in use are updated; free rows keep their old texts.
    	Enumeration elements = m_mapTable.elements();
    	while(elements.hasMoreElements() == true){
    		((CyclePanel)elements.nextElement()).changeLocale();
    	}
    	m_wholeCylclePanel.changeLocale();
    }
    
    public void setZoomOut(KvsButton button)
    {
        m_zoomOut = button;
        m_zoomOut.addActionListener(this);
    }
    public void setZoomIn(KvsButton button)
    {
        m_zoomIn = button;
        m_zoomIn.addActionListener(this);
    }
    
}
