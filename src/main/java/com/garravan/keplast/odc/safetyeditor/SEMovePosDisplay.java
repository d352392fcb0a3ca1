/*
 * A panel that shows a movement's icon above a marker strip. The strip turns green when the model
 * reports the movement's position as reached. The strip's text comes from a resource bundle, keyed
 * by the function unit name without its trailing digits, a dot and the direction string. Reason 3
 * events refresh the marker, and changeLocale reloads the text and picks the font.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.keplast.general.IPlastColors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Locale;

public class SEMovePosDisplay extends KvPanel implements SEVisConstants {
    
    protected SEDataModel m_Model = null;
    protected int m_Idx = 0;
    
    private boolean isReached = false;
    private PosReachedMarker m_PosReachedMarker = null;
    protected KPResourceBundle textBundle = null;
    private String resString = null;
	
    /**
     * A coloured strip holding one label; setText and setFont are forwarded to that label.
     */
    private static class PosReachedMarker extends KvPanel {
        private KvsLabel label = null;

        public void setPosReached(final boolean b) {
            setBackground(b ? IPlastColors.COL_PLAST_GREEN : 
                              IPlastColors.COL_MIDGRAY);
        }

        public void setText(String text) {
            label.setText(text);
        }

        public void setFont(Font f) {
            label.setFont(f);
        }

        public PosReachedMarker() {
            super();
            this.add(label = new KvsLabel());
            setPosReached(false);
        }
    }
    
	public SEMovePosDisplay(final SEDataModel model, final int idx) {
		super();
		
		m_Model = model;
		m_Idx = idx;
		
        SEMovementData data = model.getMovement(m_Idx);
		BorderLayout bl = new BorderLayout();
		bl.setVgap(1);
		setLayout(bl);
        
		m_PosReachedMarker = new PosReachedMarker();

		// The resource key drops trailing digits, so numbered units share one text; for example,
		// "Unit12" gives "Unit." followed by the direction string.
		resString = new StringBuffer(createBaseFUName(data.getFUName())).append(".").append(data.getMoveDirString()).toString();

		// The marker starts from the model's current state, because later updates come only from
		// reason 3 events.
		m_PosReachedMarker.setPosReached(isReached = m_Model.isPosReached(m_Idx));

		this.setPreferredSize(new Dimension(60, 60));
		
		KvPanel panelBmp = new KvPanel();
		panelBmp.setBackground(IPlastColors.COL_MIDGRAY);
		KvsBitmap bmp = new KvsBitmap();
	        // Unlike the text key, the icon name keeps the full unit name, digits included.
	        String iconName = new StringBuffer(String.valueOf(ISafetyEditorImages.PREFIX)).append(data.getFUName()).append(data.getMoveDirString()).append(".gif").toString();
		bmp.setIconName(iconName);
		panelBmp.add(bmp);
		this.add(panelBmp);
		this.add(m_PosReachedMarker, BorderLayout.SOUTH);
		
		model.addMovementStateChangedListener(new MovementStateChangedListener(){
			public void movementStateChanged(final MovementStateChangedEvent e) {
				if(e.getReason() == 3)
					updateMovementState();
			}
        });
        // Runs last because it needs resString and the marker, which are both set above.
        changeLocale(Locale.getDefault());
    }
    
    
    private void updateMovementState() {
    	// The cached value is flipped only when the model differs, so repeated events do not
    	// repaint.
    	if (isReached != m_Model.isPosReached(m_Idx)) {
            isReached = !isReached;
			m_PosReachedMarker.setPosReached(isReached);
            m_PosReachedMarker.repaint();
        }
    }
    
    // strips trailing digits from the function unit name
    private String createBaseFUName(String fu) {
        // Scans backwards from the end, so the name needs at least one non-digit. "Unit12" stops
        // at index 3 and returns "Unit".
        int i = fu.length();
        while (Character.isDigit(fu.charAt(--i)));
        return fu.substring(0, i + 1);
    }

    public void changeLocale(Locale loc) {
		String language = loc.getLanguage();
		// These languages get the normal font; every other language gets the small one.
		boolean bUnicodeLanguage = language.equalsIgnoreCase("zh") | // Chinese
								   language.equalsIgnoreCase("zh_TW") | // Taiwanese
								   language.equalsIgnoreCase("jp"); // Japanesse
        textBundle = KPResourceBundle.getBundle("com.garravan.keplast.odc.safetyeditor.text.EditorMask_texts", loc);
        String moveDirText = textBundle.getString(resString);
        m_PosReachedMarker.setText(moveDirText);
        m_PosReachedMarker.setFont(bUnicodeLanguage ? FONT_NORMAL : FONT_SMALL);
    }
}
