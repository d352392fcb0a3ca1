/*
 * Adds nothing beyond IActionConstants and is dispatched through its own visitor overload.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.keplast.odc.panels.sequence.IActionConstants;

public interface ITemplateAction extends IActionConstants {
    
    
}
