/*
 * Fills a standstill-reason text model from a jar file and refreshes it when a PLC variable
 * signals changed texts. The constructor builds the jar path from the application path and a
 * catalog value, then registers a listener on that variable. Event reason 0 reloads the jar into
 * the resource manager and falls through to loading texts; reason 3 reloads texts only from
 * bundles already loaded. loadTexts reads the comma-separated group list, and loadGroupTexts adds
 * a header row and then one row per reason id for the current locale. Any failure, or a model left
 * without groups, puts two default rows in its place.
 */
package com.garravan.kemro.kvs.keplast.easynet.standstillreason;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.keplast.tig.standstillreason.IStandstillTextsDataModel;
import com.garravan.kemro.kvs.keplast.tig.standstillreason.StandstillTextsDataModel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.plc.io.PLCFileInputStream;
import com.garravan.keplast.utils.ReloadableResourceBundle;
import com.garravan.keplast.utils.ReloadableResourceManager;
import com.garravan.keplast.utils.SystemInfo;
import com.garravan.keplast.utils.UncheckedException;
import com.garravan.util.LanguageManager;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.jar.JarInputStream;

public class EasyNetStandstillTextsCtrl {

    /** logger instance */
    protected static Category CAT = Category.getInstance(KvFrame.class.getName());

    private static final String VARNAME_TEXTCHANGED =
        "EasyNet.sv_ENCom.machineStatus.iStandstillReasonTextsChanged";

    /** catalog key of the jar-file name */
    private static final String CATALOG_JARFILE =
        "Application.Application1.EasyNetStandstill.StandstillReasonTextsJar";

    private static final String EASYNET_PROPERTIES = "EasyNetStandstillReasons";
    private static final String EASYNET_TEXTS = "EasyNetStandstillReasonsTexts";

    /**
     * Returned as-is by getDataModel and refilled in place on each trigger, so holders of the
     * reference see new texts.
     */
    private IStandstillTextsDataModel mModel = new StandstillTextsDataModel();

    /** path of the standstill reason jar file */
    private String mStandStillReasonJar = null;

    /** resource manager */
    ReloadableResourceManager mResMgr = new ReloadableResourceManager();

    public EasyNetStandstillTextsCtrl () {
        // Example: application path "/appl" and catalog value "reasons.jar" give
        // "/appl/reasons.jar"; String.valueOf turns a null application path into the text "null".
        mStandStillReasonJar = new StringBuffer(String.valueOf(SystemInfo.getInstance().getApplPath())).append("/")
            .append(SystemInfo.getInstance().getCatalogValue(CATALOG_JARFILE)).toString();
        // A VartypeException here becomes an UncheckedException, so the constructor itself fails.
        registerTriggerVariable();
    }

    public IStandstillTextsDataModel getDataModel() {
        return mModel;
    }

    private void registerTriggerVariable() {
        try {
            HmiVariableService.registerVariable(VARNAME_TEXTCHANGED, new ValueChangedListener() {
                    public void valueChanged(ValueChangedEvent event) {
                        try {
                            long t = System.currentTimeMillis();
                            switch (event.getReason()) {
                            // Reason 0 needs a fresh jar before loading; the fall-through then
                            // loads texts from it.
                            case 0:
                                readJarFile();
                                //$FALL-THROUGH$
                            case 3:
                                loadTexts();
                                break;
                            // Other reasons leave the model alone, though the empty-model check
                            // below still runs.
                            default:
                                // do nothing
                            }

                            CAT.debug(new StringBuffer("new texts in ").
                                      append(System.currentTimeMillis() - t).append(" ms").toString());
                        }
                        catch (Exception e) {
                            CAT.error("",e);
                            // An exception from readJarFile skips loadTexts, and the model gets
                            // the default rows.
                            setDefaultReason();
                        }
                        // Runs after every event, so an empty Groups list also ends up with the
                        // default rows.
                        if (mModel.getNumberOfGroups() == 0) {
                            setDefaultReason();
                        }
                    }
                });
        }
        catch (VartypeException e) {
            throw new UncheckedException("cannot load EasyNetStandstillTextsCtrl", e);
        }
    }

    /**
     * opens the jar-file and registers it to the resource bundle manager
     */
    private void readJarFile() {
        JarInputStream stream = null;
        try {
            stream = new JarInputStream(new PLCFileInputStream(mStandStillReasonJar));
            // Bundles are cleared only after the stream opened, so a missing file leaves the old
            // bundles in place.
            mResMgr.clearAllResourceBundles();
            mResMgr.preloadJar(stream);
        }
        catch (Exception e) {
            throw new UncheckedException("could not read jar file", e);
        }
        finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            }
            catch (IOException ex) {
                // ignore
            }
        }

    }

    protected void setDefaultReason() {
        mModel.clear();
        // Two fixed rows with -1 first and 0 and 10000 second, closed by addDataFinished like a
        // normal load.
        mModel.addData(-1, 0, "unknown");
        mModel.addData(-1, 10000, "no reasons loaded!");
        mModel.addDataFinished();
    }

    protected void loadTexts() {
        try {
            Locale locale = LanguageManager.sharedInstance().getLanguage().getLocale();
            // Clearing first means a failure never mixes old and new rows; the catch clears again
            // to drop partial groups, and finally still calls addDataFinished.
            mModel.clear();

            ReloadableResourceBundle res = mResMgr.getReloadableResourceBundle(EASYNET_PROPERTIES, locale);

            String groups = res.getString("Groups");

            // Example: Groups "A, ,B" yields keys Group_A and Group_B; blank tokens are skipped
            // after trimming.
            for(StringTokenizer tok = new StringTokenizer(groups, ",");tok.hasMoreElements();) {
                String group = ((String)tok.nextElement()).trim();
                if (group.length() > 0) {
                    String groupKey = new StringBuffer("Group_").append(group).toString();
                    // The same key is looked up twice: in the properties bundle for the reason id
                    // list, and in the texts bundle for the group title.
                    loadGroupTexts(groupKey, res.getString(groupKey));
                }
            }
        }
        catch (Exception e) {
            mModel.clear();
            throw new UncheckedException(
                new StringBuffer("could not load easynet standstill reason texts from '").
                append(mStandStillReasonJar).append("'").toString(), e);
        }
        finally {
            mModel.addDataFinished();
        }
    }

    private void loadGroupTexts(String groupKey, String reasonKeyList)
    {
        try {
            Locale locale = LanguageManager.sharedInstance().getLanguage().getLocale();
            ReloadableResourceBundle res = mResMgr.getReloadableResourceBundle(EASYNET_TEXTS, locale);

            // The group title row uses 0 as its second argument and precedes that group's reasons.
            mModel.addData(-1, 0, res.getString(groupKey));

            for (StringTokenizer tok = new StringTokenizer(reasonKeyList, ","); tok.hasMoreElements(); ) {

                String reasonStr = ((String) tok.nextElement()).trim();

                if (reasonStr.length() > 0) {

                    // Example: list "12, 7" reads keys R_12 and R_7; a non-numeric token throws
                    // and aborts the whole load.
                    int reasonId = Integer.parseInt(reasonStr);
                    String reasonKey = new StringBuffer("R_").append(reasonId).toString();
                    mModel.addData(-1, reasonId, res.getString(reasonKey));
                }
            }
        }
        catch (Exception e) {
            // The wrapper names the failing group, and loadTexts wraps it again with the jar path.
            throw new UncheckedException(new StringBuffer("error in group ").append(groupKey).toString(),e);
        }
    }
}
