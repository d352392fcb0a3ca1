/*
 * Decides per part whether overpainting is allowed: parts without an Aggregate model always are,
 * and aggregates only when enabled, visible, expanded and passing two read-only configuration
 * checks.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.IPartContainerOverpaintProvider;

/**
 * Allows overpainting of non-aggregate parts and of enabled, visible and
 * expanded aggregates, depending on the read-only movement configuration.
 */
public class AggregateOverpaintProvider implements IPartContainerOverpaintProvider {
	public boolean canOverpaint(IPart part) {
		Object model = part.getModel();
		
		if(!(model instanceof Aggregate)) return true; 
		
		Aggregate aggregate = (Aggregate) part.getModel();
		if (aggregate.isEnabled() &&
			aggregate.isVisible() &&
			!aggregate.isCollapsed())
		{
			if (!ODCEditorConfiguration.SHOW_AGG_MOVEMENTS_READ_ONLY && aggregate.hasReadOnlyActions())
				return false;
			if (!ODCEditorConfiguration.SHOW_READ_ONLY_MOVEMENTS)
			{
				// With read-only movements hidden, at least one action must be writable: 3 actions
				// with 2 read-only allows it, 3 with 3 does not.
				if (aggregate.getActions().size() > aggregate.getReadOnlyActionsCount())
					return true;
				else
					return false;
			}
			else
				return true;
		}
		return false;
	}
}
