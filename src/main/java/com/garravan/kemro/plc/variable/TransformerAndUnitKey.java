/*
 * Wraps one ISO/imperial transformer together with an optional normation transformer and the text
 * fields used to label its unit. Conversions compose the two: isoToImperial normalizes the ISO
 * value first and then transforms it, and imperialToIso runs the same steps in reverse. A
 * transformer that implements IIgnoreNormationTransformer and reports ignoreNormation bypasses the
 * normer. Validity checks, reference-variable collection, registration and init are forwarded to
 * whichever of the two transformers are abs/rel converters.
 */
package com.garravan.kemro.plc.variable;

import com.garravan.util.TransformIsoImp;

/**
 *  Kombination aus Transformer und Texttoken 
 */
public class TransformerAndUnitKey implements TransformIsoImp, ISwapMinMaxPlausValues {
	private TransformIsoImp transformer = null;
	/**
	 * Null means no normation step; it is set only through setNormTransformer, after construction.
	 */
	private TransformIsoToNorm normTransformer = null;
	public String sTextKey = null;
	public int iTextToken = 0;
	/**
	 * Stored only through its setter and kept apart from getTransformerClassName, which reports
	 * the active transformer's class.
	 */
	private String sOriginTansformerClassName = null;
	
	/**
	 * Holds SysVarTextObject.NOVALUE until some caller assigns the actual unit text.
	 */
	public String sUnitText = SysVarTextObject.NOVALUE;
	private boolean bTransformerVisible = true;
	
	public TransformerAndUnitKey(TransformIsoImp transformer) {
		this.transformer = transformer;
	}
	
	public TransformerAndUnitKey(TransformIsoImp transformer, String iTextKey, int iTextToken) {
		this.transformer = transformer;
		this.sTextKey = iTextKey;
		this.iTextToken = iTextToken;
	}
	
	public void setNormTransformer(TransformIsoToNorm trans) {
		normTransformer = trans;
	}
	
	public boolean isValidAbsRelConverter(){
		 boolean valid = true;
		 
		 // Starts true and ANDs in each converter's check, so the result is true when neither
		 // transformer is an AbsRelConverterPlast.
		 if (transformer instanceof AbsRelConverterPlast) {
			 valid = valid && ((AbsRelConverterPlast) transformer).isValidConverter();
		 }
		 if (normTransformer != null && normTransformer instanceof AbsRelConverterPlast){
			 valid = valid && ((AbsRelConverterPlast) normTransformer).isValidConverter();
		 }
		 return valid;
	}
	
	public void setTransformerVisible(boolean bTransformerVisible) {
		this.bTransformerVisible = bTransformerVisible;
	}
	
	public boolean isTransformerVisible() {
		return bTransformerVisible;
	}
	
	/* (non-Javadoc)
	 * @see com.garravan.util.TransformIsoImp#calcPostKomma(int)
	 */
	public int calcPostKomma(int iIsoPostkomma) {
		return transformer.calcPostKomma(iIsoPostkomma);
	}

	/* (non-Javadoc)
	 * @see com.garravan.util.TransformIsoImp#calcPreKomma(int)
	 */
	public int calcPreKomma(int iIsoPrekomma) {
		return transformer.calcPreKomma(iIsoPrekomma);
	}

	/* (non-Javadoc)
	 * @see com.garravan.util.TransformIsoImp#imperialToIso(java.lang.Number)
	 */
	public Number imperialToIso(Number dEng) {
		if (normTransformer != null) {
			
			// When the transformer ignores normation, the normer is skipped even though one is
			// set.
			if (transformer instanceof IIgnoreNormationTransformer && ((IIgnoreNormationTransformer) transformer).ignoreNormation() )
			    {
				return transformer.imperialToIso(dEng);
			    }
			
			// The transformer's output is treated as a normed value and mapped back to ISO, which
			// reverses the order used in isoToImperial.
			return normTransformer.normToIso(transformer.imperialToIso(dEng));
		}else {
			return transformer.imperialToIso(dEng);
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.util.TransformIsoImp#isoToImperial(java.lang.Number)
	 */
	public Number isoToImperial(Number dIso) {
		if (normTransformer != null) {
			if (transformer instanceof IIgnoreNormationTransformer && ((IIgnoreNormationTransformer) transformer).ignoreNormation() ) {
				return transformer.isoToImperial(dIso);
			}
			// ISO is first normalized and then transformed; without a normer the value goes
			// straight through the transformer.
			return transformer.isoToImperial(normTransformer.isoToNorm(dIso));
		}else {
			return transformer.isoToImperial(dIso);
		}
	}
	
	public final boolean hasNormationTransformer() {
		if (normTransformer != null) return true;
		return false;
	}
	
	public boolean swapMinMaxPlausValues() {
		// Transformers that do not implement ISwapMinMaxPlausValues never ask for the min and max
		// plausibility values to be swapped.
		if(transformer instanceof ISwapMinMaxPlausValues){
			return ((ISwapMinMaxPlausValues)transformer).swapMinMaxPlausValues();
		}
		return false;
	}
	
	/**
	 * @param ignoreNormer if true the normer is not checked if it is a absrelconverter
	 * @return true if one of the transformers is a abbrelconverter
	 */
	public final boolean isAbsRelConverter(boolean ignoreNormer) {
		if (ignoreNormer) {
			// Only the main transformer counts here; with false, a normer that is an
			// AbsRelConverter also makes the result true.
			return transformer instanceof AbsRelConverter;
		}else {
			if(transformer instanceof AbsRelConverter) return true;
			if(normTransformer != null && normTransformer instanceof AbsRelConverter) return true;
		}
		return false;
	}
	
	/**
	 * @return all system variables references that are used by the abs rel converter
	 */
    public final KVariable[] getReferenceVars() {
        // Stays null when neither transformer is an AbsRelConverter, or when both return null.
        KVariable[] result = null;
        if (transformer instanceof AbsRelConverter) {
            result = ((AbsRelConverter) transformer).getReferenceVars();
        }
        if (normTransformer != null && normTransformer instanceof AbsRelConverter) {
            KVariable[] resultNorm = ((AbsRelConverter) normTransformer).getReferenceVars();
            if (result == null) {
                // assign normers vars
                result = resultNorm;
            } else if (resultNorm != null) {
                // combine both vars
                KVariable[] temp = new KVariable[result.length + resultNorm.length];
                // The transformer's variables come first, then the normer's: two plus one
                // reference gives an array of three.
                System.arraycopy(result, 0, temp, 0, result.length);
                System.arraycopy(resultNorm, 0, temp, result.length, resultNorm.length);
                result = temp;
            }
        }
        return result;
    }
	
	
	/**
     * register the variable used by the abs rel converter.
     * @param variable the variable itself that uses the converter
     */
    public final void registerVariable(KVariable variable) {
        if(transformer instanceof AbsRelConverter){
            ((AbsRelConverter)transformer).registerVariable(variable);
        }
        if(normTransformer != null && normTransformer instanceof AbsRelConverter){
            ((AbsRelConverter)normTransformer).registerVariable(variable);
        }
    }

	
	/**
	 * init converter
	 * @param fu The fuName  
	 */
	public void init(String fu){
		if(transformer instanceof AbsRelConverter){
			((AbsRelConverter)transformer).init(fu);
		}
		if(normTransformer != null && normTransformer instanceof AbsRelConverter){
			((AbsRelConverter)normTransformer).init(fu);
		}
	}
	

	/**
	 * @return classname of current transformer
	 */
	public String getTransformerClassName(){
		// A missing transformer and an IDefaultTransformer both report "Default" rather than a
		// class name.
		if (transformer == null) return "Default";
	    if(transformer instanceof IDefaultTransformer) return "Default";
	    return transformer.getClass().getName();
	}

    /**
	 * @param originTransformerClassName
	 */	
    public void setOriginTransformerClassName(String originTransformerClassName)
    {
	    this.sOriginTansformerClassName = originTransformerClassName;
    }
	
	/**
	 * @return classname of sOriginTansformerClassName
	 */ 	
	public String getOrigintTransformerClassName()
	{
		return this.sOriginTansformerClassName;
	}
	
}
