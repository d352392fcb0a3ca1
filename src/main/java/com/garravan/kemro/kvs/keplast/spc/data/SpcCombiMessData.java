package com.garravan.kemro.kvs.keplast.spc.data;

import com.garravan.kemro.plc.network.PdMessData;

/**
 * Message Data for combination variables. This class can be used in the GUI
 * tree.
 */
public class SpcCombiMessData extends PdMessData {

    private PdMessData[] singleData;

    private String[] description;

    public SpcCombiMessData(String[] description) {
        this.description = description;
        singleData = new PdMessData[description.length];
    }

    /**
     * Always returns the type 19.
     */
    public int getIecType() {
        return 19;
    }

    /**
     * Read all single data elements and compute all respective strings. Always
     * call complete() before calling getData().
     */
    public void complete() {
        // Every element in singleData must have been added before this, and all must hold the same
        // number of values; row count is taken from element 0.
        int dataCnt = singleData[0].getData().length;
        String[] resultData = new String[dataCnt];
        int elemCnt = singleData.length;

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < dataCnt; i++) {
            for (int j = 0; j < elemCnt; j++) {
                // Each value must be an Integer packing up to four chars, high byte first. For
                // example, 0x41424300 gives "ABC", stopping at the first zero byte.
                int stringPartInt = ((Integer) singleData[j].getData()[i])
                        .intValue();
                // converte int to char
                for (int k = 3; k >= 0; k--) {
                    // Each byte maps straight to a char, so only 8-bit characters survive the
                    // conversion.
                    char c = (char) ((stringPartInt >>> (k * 8)) & 0xFF);
                    if (c == 0)
                        break;
                    buffer.append(c);
                }
            }
            resultData[i] = buffer.toString();
            buffer.setLength(0);
        }

        setData(resultData);
        // The combined entry takes the SvId of the first variable in the description.
        setSvId(singleData[0].getSvId());
    }

    private int getIndex(String varName) {
        for (int i = 0; i < description.length; i++) {
            if (description[i].equals(varName))
                return i;
        }
        return -1;
    }

    /**
     * Store the received data with the respective name.
     * 
     * @param varName respective variable name
     * @param pdSvData new data
     */
    public void addData(String varName, PdMessData pdSvData) {
        // An unknown name gives index -1 here, which throws ArrayIndexOutOfBoundsException.
        singleData[getIndex(varName)] = pdSvData;
    }
}
