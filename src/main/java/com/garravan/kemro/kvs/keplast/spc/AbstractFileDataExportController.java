/*
 * Adds a way to resolve the export file name from configuration, falling back to a default name
 * placed in the first configured save root.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.util.Config;

import java.io.File;

public abstract class AbstractFileDataExportController extends AbstractDataExportController{

	protected AbstractFileDataExportController(SpcMask mask)
	{
		super(mask);
	}

	/**
	 * Returns the configured property value unchanged if it is set. Otherwise it returns the
	 * default name plus the log extension, prefixed by the first restricted root's absolute path,
	 * with a delimiter added when the path lacks a trailing one. With no save roots, the bare name
	 * is returned.
	 */
	protected String readFileName(String fileNamePropKey, String defaultFileName) 
	{
		String logFileName = Config.getStringProperty(fileNamePropKey, null);
		if (logFileName == null) {
			logFileName = defaultFileName + ((SpcGlobalConfig)SpcGlobalConfig.getInstance()).getPdpLogExtension();
			String saveRoots = ((SpcGlobalConfig)SpcGlobalConfig.getInstance()).getPdpSaveRoots();

			if (saveRoots != null) {
				File[] restrictedRoots = KvFileSystemView.getRestrictedRoots(saveRoots, null);
				if (restrictedRoots != null && restrictedRoots.length > 0) {
					// take first root as directory
					String path = restrictedRoots[0].getAbsolutePath();
					if (path.length() > 0 && path.charAt(path.length() - 1) != KvConstants.FILE_DELIMITER)
						path += KvConstants.FILE_DELIMITER;
					logFileName = path + logFileName;
				}
			}
		}
		return logFileName;
	}
}
