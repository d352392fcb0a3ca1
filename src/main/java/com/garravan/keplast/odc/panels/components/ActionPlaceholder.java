/*
 * An empty panel type that adds no painting, state or behaviour to KvPanel.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;

public class ActionPlaceholder extends KvPanel {
}
