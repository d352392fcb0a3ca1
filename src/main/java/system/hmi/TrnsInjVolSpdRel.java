package system.hmi;

import com.ibm.log4j.Category;

/**
 * Relative conversion based on the maximum injection speed
 * (forward by default, backward on sub name "Backward").
 *
 */
public class TrnsInjVolSpdRel extends AbsTrnsRelativeBasedSingleSV {

    private final static Category LOG = Category.getInstance(TrnsInjVolSpdRel.class.getName());

    public TrnsInjVolSpdRel() {
        super();
        // Forward maximum speed is the default reference until a "Backward" sub name switches it.
        this.setVariableName( "Injection1.sv_rMaxSpeedFwdSpec" );
    }

    /*
     * switch to another (backward) var
     */
    public void setRelativeSubName(String relativeSubName) {
        if ( "Backward".equals( relativeSubName ) ) {
            this.setVariableName( "Injection1.sv_rMaxSpeedBwd" );
        } else if ( "NoRelative".equals( relativeSubName )) {
            // Only "NoRelative" sets the flag; other unknown sub names keep the current variable.
            super.bNoRelative = true;
        }
    }
       
	protected Category getLogger() {
		return LOG;
	}

	public int calcPostKommaImperial(int postkomma) {
		return 0;
	}

	public int calcPostKommaIso(int postkomma) {
		return 0;
	}

}
