/*
 * A unit whose extra transformers are created by reflection from the class names in the absolute
 * SvUnit's transform-class string. Each one gets an increasing id after slot 0, and optionally the
 * relative unit name and the divisor and multiplier. A name ending in "." can be replaced by the
 * relative unit's transform class. All slots then share the given norm transformer, and unit texts
 * are loaded for the default locale. Its own ISO/imperial conversion scales by the multiplier and
 * divisor.
 */
package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.SvUnit;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.TransformIsoImp;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

class MultiUnitPlast extends AbstractUnitPlast implements IDefaultTransformer
{
	private static final Category CAT = Category.getInstance("MultiUnitPlast");
	
	/**
	 * Both stay 0 when no absolute SvUnit is given, and calculate treats any value of 1 or less as
	 * no scaling.
	 */
	private int divisor;
	private int multiplikator;

	
	MultiUnitPlast(String unitName, String fuName, SvUnit svunitAbs, SvUnit svunitRel, TransformIsoToNorm normTransformer)
	{
		super(unitName, svunitAbs, svunitRel);
		String transformClass;
		Vector trans = new Vector();
		// Slot 0, the unit itself, is kept first so ids from the base class stay valid.
		trans.addElement(super.transformers[0]);

		if( svunitAbs != null )
		{
			divisor = svunitAbs.getDivisor();
			multiplikator = svunitAbs.getMultiplier();
			transformClass = svunitAbs.getTransformClass();
			if( transformClass != null && transformClass.length() > 0 )
			{
				try
				{
					// StringTokenizer treats each character of the delimiter string as a
					// separator, so every 'X' splits names and runs of X give no empty tokens.
					StringTokenizer tok = new StringTokenizer(transformClass, "XXX");
					int tokenCount = 1;
					String relName = null;
					if( svunitRel != null )
					{
						relName = svunitRel.getUnitName();
					}
					String token = null;
					String relNameTemp = null;
					String tokenReplacedOrig = null;
					TransformerAndUnitKey transformUnitKey = null;
					while( tok.hasMoreElements() )
					{
						relNameTemp = relName;
						token = tok.nextToken();
						tokenReplacedOrig = null;
						// A trailing "." marks a slot to be swapped for the relative unit's
						// transform class when it has one. The original name is kept for
						// getTransformerID, and the relative sub-name is then not passed.
						if( token.endsWith(".") )
						{
							token = token.substring(0, (token.length() - 1));
							if( svunitRel != null )
							{
								String transClassRel = svunitRel.getTransformClass();
								if( transClassRel != null && transClassRel.length() > 0 )
								{
									tokenReplacedOrig = token;
									token = transClassRel;
									relNameTemp = null;
								}
							}
						}
						try
						{
							// The class needs a public no-argument constructor and must implement
							// TransformIsoImp. Any failure is caught just below, and that token is
							// skipped.
							Class transformerClass2 = Class.forName(token);
							TransformIsoImp transformer = (TransformIsoImp) transformerClass2.newInstance();
							if( transformer instanceof IRelativeSubname )
							{
								if( relNameTemp != null )
									((IRelativeSubname) transformer).setRelativeSubName(relNameTemp);
							}
							if( transformer instanceof IDivisorMultiplicator )
							{
								((IDivisorMultiplicator) transformer).setDivisor(divisor);
								((IDivisorMultiplicator) transformer).setMultiplicator(multiplikator);
							}
							// tokenCount is read only after instantiation succeeds, so a class
							// that fails to load or cast does not use up an id.
							transformUnitKey = new TransformerAndUnitKey(transformer, svunitAbs.getUnitName(), tokenCount++);
							transformUnitKey.setOriginTransformerClassName(tokenReplacedOrig);
							
							trans.addElement(transformUnitKey);
						} catch( Throwable th )
						{
							CAT.warn("Coult not find transformer class!", th);
							System.out.println((new StringBuffer("MISSING_tansClass: ")).append(th).toString());
						}
					}
				} catch( OutOfMemoryError ooem )
				{
					// Releases the buffer referenced by MemoryErrorLogger.memBuffer and runs gc
					// before logging the memory error.
					MemoryErrorLogger.memBuffer = null;
					System.gc();
					MemoryErrorLogger.logMemError(Thread.currentThread().getName());
				} catch( Throwable e )
				{
					CAT.error(e.getMessage(), e);
				}
			}
		}
		// The array is replaced only when at least one extra transformer was created; otherwise it
		// keeps just slot 0.
		if( trans.size() > 1 )
		{
			if( trans.size() != super.transformers.length )
			{
				super.transformers = new TransformerAndUnitKey[trans.size()];
			}
			trans.copyInto(super.transformers);
		}

		for( int i = 0; i < super.transformers.length; i++ )
		{
			// Every slot, including slot 0, gets the same norm transformer.
			super.transformers[i].setNormTransformer(normTransformer);
		}
		try
		{
			// A missing bundle is logged at debug level and does not fail construction.
			changeLocale(Locale.getDefault());
		} catch( MissingResourceException mre )
		{
			Category.getInstance(getClass().getName()).kebaDebug("error in constructor", mre);
		}
	}

	public Number isoToImperial(Number iso)
	{
		// Multiplies by multiplikator, then divides by divisor. For example, with multiplikator
		// 25, divisor 10 and input 4, the result is 10.0.
		return calculate(iso, multiplikator, divisor);
	}

	public Number imperialToIso(Number imperial)
	{
		return calculate(imperial, divisor, multiplikator);
	}

	private Number calculate(Number iso, int mul, int div)
	{
		// When neither factor is above 1, the input object itself is returned; otherwise a new
		// Double holds the scaled value.
		Number n = iso;
		if( mul > 1 || div > 1 )
		{
			double d = iso.doubleValue();

			if( mul > 1 )
			{
				d *= mul;
			}

			if( div > 1 )
			{
				d /= div;
			}

			n = new Double(d);
		}
		return n;
	}
}
