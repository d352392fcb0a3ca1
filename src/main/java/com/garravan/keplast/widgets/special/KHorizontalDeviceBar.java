package com.garravan.keplast.widgets.special;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsAnalogBar;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.keplast.widgets.KImageMark;

import espial.awt.EProgressMeter;
import espial.awt.guidef.LabelDef;
import espial.image.ImageBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.beans.Beans;

/**
 * 
 * Device bar: endposition marker --- actual value --- operating range incl. display in KeVisu!
 * <br><br>
 * 
 */
public class KHorizontalDeviceBar extends ShadowPanel implements ValueChangedListener
{
	/**
	 * Null at design time, so the variable setters must not use it in the builder; their
	 * exceptions are caught.
	 */
	private static HmiVariableService hmiService = Beans.isDesignTime() ? null : HmiVariableService.getService();

	public static final boolean ICON_LEFT 	= false;
	public static final boolean ICON_RIGHT 	= true;
	
	public static final boolean ZERO_LEFT 	= false;
	public static final boolean ZERO_RIGHT 	= true;
	
	private KvPanel 	panelImage 			= new KvPanel();		// Add image left/right
	private KvPanel		panelAnalogBar		= new KvPanel();		// Panel balken incl. maximum		
	
	private KvLabel 	bmpImage 			= new KvLabel();		// Icon image
	private KImageMark 	markEndPosLeft 		= new KImageMark(); 	// Endposition mark left
	private KImageMark 	markEndPosRight 	= new KImageMark(); 	// Endposition mark right
	private KvsNumField	numfieldPosition	= new KvsNumField();	// Actual value field
	private KvsAnalogBar 	analogBar			= new KvsAnalogBar();	// Analog bar for operation range
	
	// Variable
	private KVariable	kvarActValue		= null;		// actual position
	private KVariable	kvarMaxValue		= null;

	// Parameter
	private boolean		bIconPosition		= ICON_LEFT;
	private boolean		bZeroPosition		= ZERO_LEFT;

	// Help items (Parameter
	private ImageBundle imageBundle			= null;		// default ImageBundle for icon images

//----------------------------------------------------------------------------------------------------------------------

	/**
	 * Public constructor. Setup layout objects and position.
	 */
	public KHorizontalDeviceBar()
	{
		super();

		setBackground(IPlastColors.COL_PLAST_DARKGRAY);				
		setBorder(new KvEmptyBorder(0,3,0,3));
	    setPreferredSize(200,38);
	    
		((EProgressMeter)analogBar).setOrientation(0);
		analogBar.setPaintLabels(false); 
		analogBar.setPaintTicks(false); 
		analogBar.setMinimumDouble(0);

		((KvsNumField)numfieldPosition).setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());  // Set actual value background renderer
		numfieldPosition.setText("---");
		
		// Layout is done by hand in setBounds, which sets fixed 24x24 sizes; these preferred sizes
		// only give the starting size.
		bmpImage.setPreferredSize(24,24);	// Icon image size
		numfieldPosition.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH,IPlastConstants.iDEF_FIELD_HEIGHT);	
		
		markEndPosLeft.setMarkSize(25);				// mark left
		markEndPosRight.setMarkSize(25);				// mark right
				
		// Panel image with icon
		panelImage.add(bmpImage, BorderLayout.CENTER);							// Icon

		// total layout
		numfieldPosition.setEditable( false );			// Actual value not editable
		add(panelImage);
		add(numfieldPosition);
		add(markEndPosLeft);
		add(markEndPosRight);
		add(analogBar);
		add(panelAnalogBar);
	}

	/**
	 * Also set on the icon panel, so the icon area matches the bar background.
	 */
	public void setBackground(Color col)								// Set background color
	{
		super.setBackground(col);				// Set panel background 
		panelImage.setBackground(col);			// Set icon background
	}

	/** 
	 * Set icon image.
	 * @param sIconName String Name of icon
	 */
	public void setIconName(String sIconName)
	{
		// Loading icons is skipped at design time.
		if (Beans.isDesignTime())
			return;		
		bmpImage.setIcon(PlastImageLoader.loadIcon(sIconName));
	}

	/**
	 * Set image bundle.
	 * @param imageBundle ImageBundle Image-Bundle.
	 */
	public void setImageBundle(ImageBundle imageBundle)
	{
		this.imageBundle = imageBundle;
		((LabelDef)bmpImage).setImageBundle(this.imageBundle);
	}

	/**
	 * Get image bundle..
	 * @return ImageBundle Image-Bundle.
	 */
	public ImageBundle getImageBundle()
	{
		return imageBundle;
	}

	/**
	 * Set icon image position.
	 * - true: Icon active right
	 * - false: Icon active left
	 * @param bIconPosition boolean Image position (right/left).
	 */
	public void setIconPosition(boolean bIconPosition)
	{
		this.bIconPosition = bIconPosition;
	}

	/**
	 * Get icon image position.
	 * - true: Icon active right
	 * - false: Icon active left
	 * @return boolean Image position (right/left).
	 */
	public boolean getIconPosition()
	{
	    return bIconPosition;
	}
	
	/**
	 * Set colouring of analog bar
	 * - false: left side standard color, right side background color; right side maximum ok
	 * - true: left side background color, right side standard color; left side maximum ok
	 * @param bInverted boolean ZERO_LEFT or ZERO_RIGHT.
	 */
	public void setInverted(boolean bInverted)
	{
		analogBar.setInverted(bInverted);			// Set inverted
	 	// Repaints right away with the current values, since the inversion changes how the value
	 	// is turned into the fill.
	 	valueChanged( new ValueChangedEvent( this ) );	// Paint analog bar
	}

	/**
	 * Get colouring of analog bar.
	 * - false: left side standard color, right side background color; right side maximum ok
	 * - true: left side background color, right side standard color; left side maximum ok
	 * @return boolean true if inverted
	 */
	public boolean isInverted()
	{
	    return analogBar.isInverted();
	}
	
	/**
	 * Set zero position.
	 */
	public void setZeroPosition(boolean bZeroPosition)
	{
		this.bZeroPosition = bZeroPosition;

	 	valueChanged( new ValueChangedEvent( this ) );	// Paint analog bar
	}

	/**
	 * Get zero position.
	 */
	public boolean getZeroPosition()
	{
	    return bZeroPosition;
	}
	
	/**
	 * Set variable act value.
	 * @param sVariable String Variable name.
	 */
	public void setVariable(String sVariable)							// Act value variable
	{
		// An empty name clears the field to "---" but is still looked up below; any error there is
		// swallowed and the old listener is already gone.
		if (sVariable.equals("")==false)				// +++ Set value variable
			numfieldPosition.setVariable(sVariable);
		else
			numfieldPosition.setText("---");
			
		try
		{
			// remove listener is associated with current variable
			if ((kvarActValue != null))
				kvarActValue.remove(ValueChangedListener.class, this);

			// get new variable and add listener
			kvarActValue = hmiService.getVariable(sVariable);
			HmiVariableService.registerVariable(kvarActValue, null, this, KNumber.class);
		}
		catch (Exception ex) {}	
	}

	/**
	 * Set variable Maximum.
	 * @param sVariable String Variable name.
	 */
	public void setVariableMaximum(String sVariable)
	{
		try
		{
			// remove listener is associated with current variable
			if ((kvarMaxValue != null))
				kvarMaxValue.remove(ValueChangedListener.class, this);

			// get new variable and add listener
			kvarMaxValue = hmiService.getVariable(sVariable);
			HmiVariableService.registerVariable(kvarMaxValue, null, this, KNumber.class);
		}
		catch (Exception ex) {}					

	}

	/**
	 * Set mark variable left.
	 * @param sVariableName String Variable name.
	 */
	public void setVariableLeftMark(String sVariableName)				// Variable endposition left
	{
		markEndPosLeft.setVariable(sVariableName);
	}

	/**
	 * Set mark variable right.
	 * @param sVariableName String Variable name.
	 */
	public void setVariableRightMark(String sVariableName)				// Variable endposition right
	{
		markEndPosRight.setVariable(sVariableName);
	}

	/**
	 * Set forground analog bar.
	 * @param color Color Foreground / axis color.
	 */
	public void setForegroundAnalogBar(Color color)
	{
		analogBar.setForeground(color);
	}

	/**
	 * Get forground analog bar.
	 * @return Color Foreground / axis color.
	 */
	public Color getForegroundAnalogBar()
	{
		return analogBar.getForeground();
	}

	/**
	 * Set backgroundground analog bar.
	 * @param color Color Backgroundground / axis color.
	 */
	public void setBackgroundAnalogBar(Color color)
	{
			analogBar.setBackground(color);
	}

	/**
	 * Get analog bar.
	 * @return Color Backgroundground / axis color.
	 */
	public Color getBackgroundAnalogBar()
	{
			return analogBar.getBackground();
	}
	
	/**
	 * Set bounds of bean.
	 * @param x use bounds of bean.
	 * @param y use bounds of bean.
	 * @param width use bounds of bean.
	 * @param height use bounds of bean.
	 */
	public void setBounds(int x, int y, int width, int height) 			// Set child component bounds.
	{
	  	super.setBounds(x,y,width,height);	    		

	  	Insets insets = getInsets();

		final int iObjectHeight 	= 24;
		final int iObjectWidth 		= 24;
		
		int iGap = PlastConstants.iGAP_FIELD;
		int iPosX = insets.left+iGap;
		int iPosX2;
		// The row is 24 pixels high and centred in the height left after the shadow; for example
		// height 38 and a shadow of 4 gives (38 - 24 - 4) / 2 = 5.
		int iPosY = (height - iObjectHeight - (PlastConstants.iSHADOW_WIDTH)) / 2;
		int iSizeX = iObjectWidth;
		int iSizeY = iObjectHeight;

		if ( bIconPosition== ICON_LEFT )
		{
			// icon
			panelImage.setSize(iObjectWidth, iObjectHeight);
			panelImage.setBounds(iPosX, iPosY, iObjectWidth, iObjectHeight);
			
			// numfield
			iPosX += iObjectWidth +iGap;
			numfieldPosition.setSize(IPlastConstants.iDEF_FIELD_WIDTH, iObjectHeight);
			numfieldPosition.setBounds(iPosX, iPosY, IPlastConstants.iDEF_FIELD_WIDTH, iObjectHeight);

			// mark left
			iPosX = iPosX +IPlastConstants.iDEF_FIELD_WIDTH +iGap;
			markEndPosLeft.setSize(iSizeX, iSizeY);
			markEndPosLeft.setBounds(iPosX, iPosY, iSizeX, iSizeY);
			iPosX += iSizeX +iGap;

			// mark right
			iPosX2 = width -iObjectHeight -iGap -PlastConstants.iSHADOW_WIDTH -1;
			markEndPosRight.setSize(iSizeX, iSizeY);
			markEndPosRight.setBounds(iPosX2, iPosY, iSizeX, iSizeY);
			
			// Analog bar, reaching under the marks on both sides
			iSizeY = iObjectHeight +3;

			if ( Beans.isDesignTime() )
			{
				// At design time the bar is 18 pixels wider and starts 9 pixels further left than
				// at run time, so it lines up the same way in the builder view.
				iSizeX = iPosX2 -iPosX -iGap +26 +18;

				analogBar.setSize(iSizeX, iSizeY);
				analogBar.setBounds(iPosX -13 -9, iPosY -1, iSizeX, iSizeY);
			}
			else
			{
				// The bar starts 13 pixels left of the gap after the left mark and ends 13 pixels
				// right of the gap before the right mark, so it runs under both marks (26 extra
				// pixels in all).
				iSizeX = iPosX2 -iPosX -iGap +26;
		
				analogBar.setSize(iSizeX, iSizeY);
				analogBar.setBounds(iPosX -13, iPosY -1, iSizeX, iSizeY);
			}						
		}
		else
		{
			// mark left
			markEndPosLeft.setSize(iSizeX, iSizeY);
			markEndPosLeft.setBounds(iPosX, iPosY, iSizeX, iSizeY);

		    // Here iPosX2 holds where the bar starts (just right of the left mark), not the right
		    // mark position as in the icon-left branch.
		    iPosX2 = iPosX + iObjectWidth +iGap;
			// With the icon on the right, the items are placed from the right edge leftwards:
			// icon, number field, then the right mark.
			iPosX = width -insets.right -iObjectWidth -PlastConstants.iSHADOW_WIDTH;
			panelImage.setSize(iObjectWidth, iObjectHeight);
			panelImage.setBounds(iPosX, iPosY, iObjectWidth, iObjectHeight);
			
			iPosX = iPosX -IPlastConstants.iDEF_FIELD_WIDTH -iGap;
			numfieldPosition.setSize(IPlastConstants.iDEF_FIELD_WIDTH, iObjectHeight);
			numfieldPosition.setBounds(iPosX, iPosY, IPlastConstants.iDEF_FIELD_WIDTH, iObjectHeight);
	
			iPosX = iPosX -iObjectWidth -iGap;
			markEndPosRight.setSize(iSizeX, iSizeY);
			markEndPosRight.setBounds(iPosX, iPosY, iSizeX, iSizeY);

			// Analog bar, reaching under the marks on both sides
			iSizeY = iObjectHeight +3;

			if ( Beans.isDesignTime() )
			{
				iSizeX = iPosX -iPosX2 -iGap +26 +18;

				analogBar.setSize(iSizeX, iSizeY);
				analogBar.setBounds(iPosX2 -13 -9, iPosY -1, iSizeX, iSizeY);
			}
			else
			{
				iSizeX = iPosX -iPosX2 -iGap +26;
	
				analogBar.setSize(iSizeX, iSizeY);
				analogBar.setBounds(iPosX2 -13, iPosY -1, iSizeX, iSizeY);
			}						
		}			
	}

	public void valueChanged(ValueChangedEvent event)// Repaint update analog axis
	{
		// Only reason 0 updates the bar; the setters pass their own event in here to force a
		// repaint.
		if (event.getReason() != 0)
			return;
		
		try
		{
			// A variable that is not set counts as 0, so with no maximum variable the bar has a
			// range of 0.
			double dAnalogBar = (kvarActValue== null) ? 0.0 : kvarActValue.getDoubleValue();
			double dMax = (kvarMaxValue== null) ? 0.0 : kvarMaxValue.getDoubleValue();
		
			// The fill is reversed when exactly one of zero-right and inverted is set; with both
			// set they cancel. For example max 100 and value 30 with zero on the right gives 70.
			if (bZeroPosition ^ analogBar.isInverted())
				dAnalogBar = dMax - dAnalogBar;

			analogBar.setActValue(dAnalogBar);
			analogBar.setMaximumDouble(dMax);
		}
		catch (Exception e)	{ }
	}

}
