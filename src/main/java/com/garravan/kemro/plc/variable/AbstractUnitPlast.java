/*
 * Base for a unit that converts values through an array of TransformerAndUnitKey entries. Slot 0
 * always wraps the unit itself, and subclasses may append further transformers. Two indexes into
 * that array, iSubMode and iPdMode, select the active transformers; a selection that is not a
 * valid abs/rel converter falls back to slot 0. Decimal and integer digit counts can be overridden
 * from Config or from settings, and -1 keeps the value passed in. Language changes reload each
 * transformer's unit text from the absolute or relative resource bundle.
 */
package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.SvUnit;
import com.garravan.keplast.general.unitsystem.model.IUnitSettings;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.TransformIsoImp;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class AbstractUnitPlast implements TransformIsoImp, LanguageChangedListener
{
	protected static final Category LOG = Category.getInstance(AbstractUnitPlast.class.getName());

	/**
	 * Three states for the lazily computed hasRelativeTransformer answer: not yet computed, none
	 * found, found.
	 */
	protected static int iREL_TRANSFORMER_STATE_UNDEFINED = -1;
	protected static int iREL_TRANSFORMER_STATE_NONE = 0;
	protected static int iREL_TRANSFORMER_STATE_AV = 1;

	protected String name;
	protected String keyAbs;
	protected String keyRel;
	/**
	 * The constructor always appends "|", so this ends with "|", and is just "|" when no absolute
	 * SvUnit is given.
	 */
	protected String keyTramsformClasses = "";
	protected String propertyFileNameAbs;
	protected String propertyFileNameRel;
	protected String description = SysVarTextObject.NOVALUE;
	protected TransformerAndUnitKey[] transformers = new TransformerAndUnitKey[1];

	/**
	 * Computed on the first hasRelativeTransformer call and never reset here, so the flag passed
	 * on that first call fixes the answer for later calls.
	 */
	protected int iRelativeTransformerState = iREL_TRANSFORMER_STATE_UNDEFINED;
	protected boolean bHasInvalidRelativeTransformer = false;

	protected int iSubMode = 0;
	protected int iPdMode = 0;

	/**
	 * A value of -1 means no override, so calcPostKomma and calcPreKomma return their argument
	 * unchanged.
	 */
	private int decimal = -1;
	private int integer = -1;
	private KUnit kunitInstance = null;

	protected AbstractUnitPlast(String name, SvUnit svunitAbs, SvUnit svunitRel)
	{
		this.name = name;
		if( svunitAbs != null )
		{
			keyAbs = svunitAbs.getUnitName();
			propertyFileNameAbs = svunitAbs.getFileName();
			keyTramsformClasses = svunitAbs.getTransformClass();
		}
		// Config keys are "<keyAbs>.Decimal" and "<keyAbs>.Integer"; for example, keyAbs "Len"
		// reads "Len.Decimal". A missing key yields -1.
		decimal = Config.getIntProperty((new StringBuffer(String.valueOf(keyAbs))).append(".Decimal").toString(), -1);
		integer = Config.getIntProperty((new StringBuffer(String.valueOf(keyAbs))).append(".Integer").toString(), -1);

		keyTramsformClasses = (new StringBuffer(String.valueOf(keyTramsformClasses))).append("|").toString();

		if( svunitRel != null )
		{
			keyRel = svunitRel.getUnitName();
			propertyFileNameRel = svunitRel.getFileName();
		}

		// Slot 0 pairs this unit with its absolute key and id 0, and is the fallback for every
		// selector.
		transformers[0] = new TransformerAndUnitKey(this, keyAbs, 0);
	}

	public String getName()
	{
		return name;
	}

	public String getKeyAbs()
	{
		return keyAbs;
	}

	public String getSettingsName()
	{
		return keyAbs;
	}

	public void setDecimal(int decimal)
	{
		this.decimal = decimal;
	}

	public void setInteger(int pre_comma)
	{
		integer = pre_comma;
	}

	String getDescription()
	{
		return description;
	}

	public String getKeyTransformClasses()
	{
		return keyTramsformClasses;
	}

	public String getUnitText()
	{
		// Goes through getSubTransformer, so the text comes from slot 0 when the selected
		// transformer is not a valid abs/rel converter.
		return getSubTransformer().sUnitText;
	}

	public boolean hasNormationTransformation()
	{
		return transformers[0].hasNormationTransformer();
	}

	void registerVariable(KVariable var)
	{
		for( int i = 0; i < transformers.length; i++ )
		{
			transformers[i].registerVariable(var);
		}
	}

	KVariable[] getReferenceVars()
	{
		// Returns null both when no relative transformer exists and when none of the transformers
		// yields reference variables; otherwise it returns all references flattened in slot order.
		if( !hasRelativeTransformer(false) )
		{
			return null;
		}

		KVariable[] result = null;
		Vector vars = new Vector();
		for( int i = 0; i < transformers.length; i++ )
		{
			KVariable[] ref = transformers[i].getReferenceVars();
			if( ref != null )
			{
				for( int y = 0; y < ref.length; y++ )
				{
					vars.addElement(ref[y]);
				}
			}
		}

		if( vars.size() > 0 )
		{
			result = new KVariable[vars.size()];
			vars.copyInto(result);
		}
		return result;
	}

	public int calcPostKomma(int isoPostkomma)
	{
		// With decimal = -1 and isoPostkomma = 2 this returns 2; with decimal = 3 it returns 3
		// whatever is passed.
		if( decimal < 0 )
		{
			return isoPostkomma;

		} else
		{
			return decimal;
		}
	}

	public int calcPreKomma(int isoPrekomma)
	{
		if( integer < 0 )
		{
			return isoPrekomma;

		} else
		{
			return integer;
		}
	}

	public int getTransformerCount()
	{
		return transformers.length;
	}

	public TransformerAndUnitKey getTransformerRAW(int transformerID)
	{
		// No range check here, so an id outside 0..getTransformerCount()-1 throws
		// ArrayIndexOutOfBoundsException.
		return transformers[transformerID];
	}

	public TransformerAndUnitKey getTransformer(String sName)
	{
		if( sName != null )
		{
			for( int i = 0; i < transformers.length; i++ )
			{
				if( sName.equals(transformers[i].getTransformerClassName()) )
				{
					return transformers[i];
				}
			}
			return null;

		} else
		{
			return null;
		}
	}

	public int getTransformerID(String sName)
	{
		if( sName != null )
		{
			for( int i = 0; i < transformers.length; i++ )
			{
				if( sName.equals(transformers[i].getTransformerClassName()) )
				{
					return i;
				}
			}
			// The second pass matches the class name a transformer replaced, so a lookup by the
			// configured name still finds a slot that was swapped for the relative unit's class.
			for( int i = 0; i < transformers.length; i++ )
			{
				if( transformers[i].getOrigintTransformerClassName() != null )
				{
					if( sName.equals(transformers[i].getOrigintTransformerClassName()) )
					{
						return i;
					}
				}
			}
			return -1;

		} else
		{
			return -1;
		}
	}

	public TransformerAndUnitKey getSubTransformer()
	{
		// The selection is kept even when it is not valid; only the returned transformer falls
		// back to slot 0.
		if( !transformers[iSubMode].isValidAbsRelConverter() )
		{
			return transformers[0];

		} else
		{
			return transformers[iSubMode];
		}
	}

	public TransformerAndUnitKey getPdTransformer()
	{
		if( !transformers[iPdMode].isValidAbsRelConverter() )
		{
			return transformers[0];

		} else
		{
			return transformers[iPdMode];
		}
	}

	public TransformerAndUnitKey getSubTransformerRAW()
	{
		return transformers[iSubMode];
	}

	public TransformerAndUnitKey getPdTransformerRAW()
	{
		return transformers[iPdMode];
	}

	public int getSubTransformerID()
	{
		return iSubMode;
	}

	public int getPdTransformerID()
	{
		return iPdMode;
	}

	public boolean setSubTransformer(String sName)
	{
		return setSubTransformer(getTransformerID(sName));
	}

	public boolean setSubTransformer(int iSubModeNew)
	{
		// A null or unknown name reaches here as -1 through getTransformerID, and is logged and
		// mapped to slot 0.
		if( iSubModeNew < 0 || iSubModeNew >= getTransformerCount() )
		{
			LOG.warn((new StringBuffer("Invalid sub transformer in \"")).append(getName()).append("\", mode: ")
					.append(iSubModeNew).append(" is not available!").toString());
			iSubModeNew = 0;
		}

		// Both checks compare the old and new slots before the switch. The method returns true
		// when either digit count changes, for example post-comma 1 on the old slot and 2 on the
		// new one, so callers know the formatting must change.
		boolean postCommaChange = decimalCheck(iSubMode, iSubModeNew);
		boolean preCommaChange = integerCheck(iSubMode, iSubModeNew);

		iSubMode = iSubModeNew;

		if( postCommaChange || preCommaChange )
		{
			return true;

		} else
		{
			return false;
		}
	}

	public boolean setPdTransformer(String sName)
	{
		return setPdTransformer(getTransformerID(sName));
	}

	/**
	 * Same rules as setSubTransformer, applied to iPdMode.
	 */
	public boolean setPdTransformer(int iModeNew)
	{
		if( iModeNew < 0 || iModeNew >= getTransformerCount() )
		{
			LOG.warn((new StringBuffer("Invalid sub transformer in \"")).append(getName()).append("\", mode: ")
					.append(iModeNew).append(" is not available!").toString());
			iModeNew = 0;
		}

		boolean postCommaChange = decimalCheck(iPdMode, iModeNew);
		boolean preCommaChange = integerCheck(iPdMode, iModeNew);

		iPdMode = iModeNew;

		if( postCommaChange || preCommaChange )
		{
			return true;

		} else
		{
			return false;
		}
	}

	public boolean decimalCheck(int origTransformer, int newTransformer)
	{
		// Out-of-range indexes on either side are treated as slot 0, so this never indexes outside
		// the array.
		if( newTransformer < 0 || newTransformer >= getTransformerCount() )
		{
			newTransformer = 0;
		}
		if( origTransformer < 0 || origTransformer >= getTransformerCount() )
		{
			origTransformer = 0;
		}

		// Each transformer is asked with 0 as input, so only their own overrides decide the
		// result.
		if( transformers[origTransformer].calcPostKomma(0) != transformers[newTransformer].calcPostKomma(0) )
		{
			return true;

		} else
		{
			return false;
		}
	}

	public boolean integerCheck(int origTransformer, int newTransformer)
	{
		if( newTransformer < 0 || newTransformer >= getTransformerCount() )
		{
			newTransformer = 0;
		}
		if( origTransformer < 0 || origTransformer >= getTransformerCount() )
		{
			origTransformer = 0;
		}

		if( transformers[origTransformer].calcPreKomma(0) != transformers[newTransformer].calcPreKomma(0) )
		{
			return true;

		} else
		{
			return false;
		}
	}

	public void initializeUnit(IUnitSettings settings, String configKey)
	{
		// These settings replace any Config-derived overrides, and each transformer's visibility
		// is looked up by its class name under configKey.
		setDecimal(settings.getDecimal(configKey));
		setInteger(settings.getInteger(configKey));

		for( int i = 0; i < transformers.length; i++ )
		{
			transformers[i].setTransformerVisible(settings.getTransformerVisible(configKey, transformers[i]
					.getTransformerClassName()));
		}

	}

	public void initializeTransformers(String fuName)
	{
		for( int i = 0; i < transformers.length; i++ )
		{
			// Only converters counted with normation not ignored are initialized. One invalid
			// result sets bHasInvalidRelativeTransformer, which nothing here clears again.
			if( transformers[i].isAbsRelConverter(false) )
			{
				transformers[i].init(fuName);
				if( !transformers[i].isValidAbsRelConverter() )
				{
					bHasInvalidRelativeTransformer = true;
				}
			}
		}
	}

	public boolean hasRelativeTransformer(boolean bIgnoreNormer)
	{
		if( iRelativeTransformerState == iREL_TRANSFORMER_STATE_UNDEFINED )
		{
			iRelativeTransformerState = iREL_TRANSFORMER_STATE_NONE;

			// Stops at the first transformer that qualifies as an abs/rel converter.
			for( int i = 0; i < transformers.length; i++ )
			{
				if( transformers[i].isAbsRelConverter(bIgnoreNormer) )
				{
					iRelativeTransformerState = iREL_TRANSFORMER_STATE_AV;
					break;
				}
			}
		}

		if( iRelativeTransformerState == iREL_TRANSFORMER_STATE_AV )
		{
			return true;

		} else
		{
			return false;
		}
	}

	public boolean hasInvalidAbsRelConverter()
	{
		return bHasInvalidRelativeTransformer;
	}

	public abstract Number isoToImperial(Number iso);

	public abstract Number imperialToIso(Number imperial);

	public String toString()
	{
		if( name != null )
		{
			return (new StringBuffer("Unitname = ")).append(name).append(", SubClassesCount = ")
					.append(transformers.length).toString();
		} else
		{
			return super.toString();
		}
	}

	public void languageChanged(LanguageChangedEvent e)
	{
		changeLocale(e.getLocale());
	}

	void changeLocale(Locale loc) throws MissingResourceException
	{
		ResourceBundle buAbs = null;
		ResourceBundle buRel = null;

		if( propertyFileNameAbs != null )
		{
			// ResourceBundle.getBundle throws MissingResourceException when no bundle matches, and
			// that propagates out of this method.
			buAbs = ResourceBundle.getBundle(propertyFileNameAbs, loc);
		}

		if( propertyFileNameRel != null )
		{
			buRel = ResourceBundle.getBundle(propertyFileNameRel, loc);
		}

		if( buAbs == null && buRel == null )
		{
			return;
		}

		for( int i = 0; i < transformers.length; i++ )
		{
			if( transformers[i].sTextKey != null )
			{
				String key = transformers[i].sTextKey;
				Object couldBeNull = null;
				// The relative bundle is consulted only when the absolute bundle throws
				// MissingResourceException for the key. If the relative bundle lacks the key too,
				// its exception leaves the method after the finally block runs.
				try
				{
					if( buAbs != null )
					{
						couldBeNull = buAbs.getObject(key);
					}
				} catch( MissingResourceException e )
				{
					if( buRel != null )
					{
						couldBeNull = buRel.getObject(key);
					}
				} catch( Exception ex2 )
				{
					LOG.warn(ex2);
				} finally
				{
					// Null or empty values leave sUnitText unchanged. Otherwise the token at
					// iTextToken is used only if it exists; for example, iTextToken 1 needs at
					// least 2 tokens.
					if( couldBeNull != null && !couldBeNull.equals("") )
					{
						TextTokenizer tok = new TextTokenizer(couldBeNull.toString());
						if( tok.size() > transformers[i].iTextToken )
						{
							transformers[i].sUnitText = (String) tok.elementAt(transformers[i].iTextToken);
						}
					}
				}
			}
		}
	}

	public static String createUnitSubKey(SvUnit unitAbs, SvUnit unitRel)
	{
		return createUnitSubKey((unitAbs != null ? unitAbs.getUnitName() : null), (unitRel != null ? unitRel
				.getUnitName() : null));
	}

	/**
	 * For "A" and "B" the result is "A|B". With only one usable name, that name alone is returned;
	 * with both null or empty, the result is null.
	 */
	public static String createUnitSubKey(String absName, String relName)
	{
		String subKey = null;
		if( absName != null && absName.length() > 0 )
		{
			subKey = absName;
		}
		if( relName != null && relName.length() > 0 )
		{
			if( subKey == null )
			{
				subKey = relName;
			} else
			{
				subKey = (new StringBuffer(String.valueOf(subKey))).append("|").append(relName).toString();
			}
		}
		return subKey;
	}

	public KUnit getKUnitInstance()
	{
		return kunitInstance;
	}

	public void setKUnitInstance(KUnit unitInstance)
	{
		this.kunitInstance = unitInstance;
	}

}
