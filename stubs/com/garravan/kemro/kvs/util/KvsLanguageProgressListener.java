// Stands in for the host framework's language/unit change progress listener.
package com.garravan.kemro.kvs.util;

import java.util.EventListener;

public interface KvsLanguageProgressListener extends EventListener {
	void languageProgressChanged(KvsLanguageProgressEvent e);
}
