/*
 * Sets up the generic recipe mask for material data. The constructor sets the mask's title, its
 * required user level and its icon. The overriding hooks give AbsRecipeMask the PLC variable name,
 * the variable group storage, the text bundle and the read and write data-state codes.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kvs.recipe.data.DefaultKPVarGroupStorage;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.utils.PlastImageLoader;

public class MaterialDataMask extends AbsRecipeMask {
	public static final String sVAR_MATERIALDATANAME = "system.sv_sMaterialData";
	protected static final String sRESOUCRE = "com.garravan.kemro.kvs.keplast.recipe.text.MaterialDataMask_texts";

	public MaterialDataMask() {
		super("MaterialData");
		this.setTitle("Material Data");
		this.setDisplayLevel(IPlastUserLevels.LEVEL_PROCESS_EXPERT);
		this.setIconName(PlastImageLoader.getImageNameInt("com.garravan.kemro.kvs.keplast.recipe.images.iconMaterialData.gif"));
	}

	protected String getVariableDataName() {
		return "system.sv_sMaterialData";
	}

	/**
	 * Builds a new storage for variable group VG_MaterialData on every call, with null as its
	 * first argument.
	 */
	protected AbstractVarGroupStorage getVarGroupStorage() {
		return new DefaultKPVarGroupStorage(null, "VG_MaterialData");
	}

	protected String getResourceBundleName() {
		return "com.garravan.kemro.kvs.keplast.recipe.text.MaterialDataMask_texts";
	}

	protected int getDataStateRead() {
		return 5;
	}

	protected int getDataStateWrite() {
		return 6;
	}
}
