/*
 * Stores the mold data var group, plus the post-trigger duration of the inject oscilloscope
 * profile. Loading reads the Value attribute of SwoInjectGraf/PostTrigger from the parsed document
 * and pushes the number into that profile's trigger measure through HmiPdpService. Saving reads
 * the current value from the same profile and writes it back as that element pair. Both steps
 * catch their own exceptions, so a missing profile or a bad value does not abort the rest of the
 * load or save.
 */
package com.garravan.kemro.kvs.recipe.data;

import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdTriggerProfileMeasure;
import com.garravan.kemro.plc.network.SwoProfileMeasure;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * VarGroupStorage for the mold data, including the inject graph post trigger.
 */
public class MoldDataVarGroupStorage extends AbsKPVarGroupStorage
{
	private static final String sVAR_GROUPNAME_MOLD_DATA	=	"VG_MoldData"; //$NON-NLS-1$

	public MoldDataVarGroupStorage(String path) {
		super(path);
		setVarGroupName(sVAR_GROUPNAME_MOLD_DATA);
	}

	public MoldDataVarGroupStorage() {
		setVarGroupName(sVAR_GROUPNAME_MOLD_DATA);
	}

	/**
	 * Only the first SwoInjectGraf and its first PostTrigger are read; if either is missing, the
	 * profile is left as it is.
	 */
	@Override
	protected void loadAdditionalFromDoc() throws Exception
	{
		NodeList	eInject			=	doc.getElementsByTagName("SwoInjectGraf"); //$NON-NLS-1$
		if (eInject == null)	return;
		try
		{
			Element eParent	=	(Element)eInject.item(0);
			if (eParent == null)
			{
				return;
			}
			NodeList val	=	eParent.getElementsByTagName("PostTrigger"); //$NON-NLS-1$
			Element elem	=	(Element)val.item(0);
			if (elem == null)
			{
				return;
			}
			String sVal	=	elem.getAttribute("Value"); //$NON-NLS-1$
			if (sVal != null && !sVal.equals(""))
			{
	            // A non-numeric value throws here and is only printed to stderr below; for
	            // example, Value="250" sets a post trigger of 250.
	            int iDuration	=	Integer.parseInt(sVal);

	            HmiPdpService		pdpService	=	HmiPdpService.getService();
	            int					profId		=	pdpService.getProfileId("SwOsziProfile_Inject");
	            PdProfileData		data		=	pdpService.getSwoProfile(profId);
	            SwoProfileMeasure   meas		=	(SwoProfileMeasure)data.getMeasure();
	            PdTriggerProfileMeasure	trigg	=	meas.getTriggerMeasure();
	            trigg.setPostTrigger(iDuration);

	            pdpService.setPdTriggerMeasure(profId, trigg);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.err);
		}
	}

	@Override
	protected void saveAdditionalToNode(Element root) throws Exception
	{
		Element			injectTag	=	doc.createElement("SwoInjectGraf"); //$NON-NLS-1$
		HmiPdpService		pdpService;
		pdpService = HmiPdpService.getService();
		try
		{
			int iDuration;
			int profId = pdpService.getProfileId("SwOsziProfile_Inject");
			PdProfileData	data = pdpService.getSwoProfile(profId);
			SwoProfileMeasure meas = (SwoProfileMeasure)data.getMeasure();
			PdTriggerProfileMeasure trigg = meas.getTriggerMeasure();
			// The duration is read before the tag is attached to root, so when the profile lookup
			// fails the saved document gets no SwoInjectGraf element at all.
			iDuration = trigg.getPostTrigger();

			//   store post trigger duration
			root.appendChild(injectTag);
			Element eDuration	=	doc.createElement("PostTrigger"); //$NON-NLS-1$
			Attr att			=	doc.createAttribute("Value"); //$NON-NLS-1$
			att.setNodeValue(String.valueOf(iDuration));
			eDuration.setAttributeNode(att);
			injectTag.appendChild(eDuration);
		}
		catch (Exception e)
		{
			System.out.println("Injectgraph settings not found");
		}
	}

	/**
	 * Returns null rather than an empty array when there are no extra var groups.
	 */
	public Vector [] getAdditionalVarGroups()
	{
		return null;
	}

	public KVariable [] getAdditionalVars()
	{
		return null;
	}
}
