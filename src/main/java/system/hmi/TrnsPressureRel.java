/*
 * Relative pressure conversion that chooses its reference variable by sub name: forward, backward
 * or relative maximum pressure, with other names passed to the parent. The conversion itself comes
 * from the parent, and both relative representations show no decimal places.
 */
package system.hmi;

import com.ibm.log4j.Category;

public class TrnsPressureRel extends AbsTrnsRelativeBasedSingleSV {
    
    /** logger instance */
    private static final Category LOG = Category.getInstance(TrnsPressureRel.class.getName());
    
    public void setRelativeSubName(String sSubName)
    {
        if ("Forward".equals(sSubName))
        {
            setVariableName(".sv_rMaxPressureFwd");
        }
        else if ("Backward".equals(sSubName))
        {
            setVariableName(".sv_rMaxPressureBwd");
        }
        else if ("Relative".equals(sSubName))
        {
            setVariableName(".sv_rMaxPressure");
        }
        else super.setRelativeSubName(sSubName);
    }


    protected Category getLogger()
    {
        return LOG;
    }


    public int calcPostKommaImperial(int isoPostkomma)
    {
        return 0;
    }

    public int calcPostKommaIso(int isoPostkomma)
    {
        return 0;
    }
    
}
