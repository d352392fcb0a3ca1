/*
 * Resolves AWT images for aggregates, aggregate sets and actions by icon name, loading them
 * through a per-instance ImageCache and falling back to PlastImageLoader's default icon whenever
 * no name is available. For actions, the action's own icon (normal or small, chosen by imageType)
 * wins. Otherwise, and only when ODCEditorConfiguration.DEBUG_SHOW_SAMPLES is set, the static
 * table keyed by aggregate id and action id supplies a file name prefixed with
 * IODCEditorImages.ACTION_PREFIX. Every public getImage overload funnels into the private
 * getImage(String), and loaded images stay cached until clear() is called.
 */
package com.garravan.keplast.odc;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.AggregateSet;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.utils.ImageCache;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Image;

public class AggregateImageProvider {

	/**
	 * Selectors for getImage(IAction, int): only DEFAULT_SIZE picks the normal icon, and
	 * SMALL_SIZE or any other value picks the small one.
	 */
	public static final int DEFAULT_SIZE = 0;
	public static final int SMALL_SIZE = 1;

	/**
	 * Every lookup by name goes through this cache, so clear() drops all images this provider has
	 * loaded.
	 */
	private ImageCache imageCache = new ImageCache();

	public void clear() {
		imageCache.clear();
	}

	/**
	 * A null icon name on the aggregate yields the default icon rather than null; the aggregate
	 * itself must not be null.
	 */
	public Image getImage(Aggregate aggregate) {
		String strIcon = aggregate.getIcon();
		return  getImage(strIcon);
	}
	
	public Image getImage(AggregateSet aggSet) {
		String strIcon = aggSet.getIcon();
		return  getImage(strIcon);
	}

	/**
	 * One row of the sample table, mapping a pair of aggregate id and action id to an image file
	 * name.
	 */
	static class ActionImageURL {
		public int actionID;
		public int aggregateID;
		public String name;
		public ActionImageURL(int aggregateID, int actionID, String name) {
			this.aggregateID = aggregateID;
			this.actionID = actionID;
			this.name = name;
		}
	}
	
	/**
	 * Searched linearly and the first match wins. Several pairs may share one file; for example,
	 * aggregate 142 with actions 57, 58, 59, 60 or 65 all map to event_di.gif.
	 */
	static ActionImageURL[] actionImageURLs = {
		new ActionImageURL(118, 19, "airValve1_blow.gif"),
		new ActionImageURL(118, 56, "airValve1_blowAndWait.gif"),
		new ActionImageURL(257, 0, "airValve2_blow.gif"),
		new ActionImageURL(263, 0, "airValve3_blow.gif"),
		new ActionImageURL(110, 25, "cooling_coolTime.gif"),
		new ActionImageURL(109, 21, "core1_in.gif"),
		new ActionImageURL(109, 22, "core1_out.gif"),
		new ActionImageURL(255, 0, "core2_in.gif"),
		new ActionImageURL(255, 1, "core2_out.gif"),
		new ActionImageURL(259, 0, "core3_in.gif"),
		new ActionImageURL(259, 1, "core3_out.gif"),
		new ActionImageURL(260, 0, "core4_in.gif"),
		new ActionImageURL(260, 1, "core4_out.gif"),
		new ActionImageURL(261, 0, "core5_in.gif"),
		new ActionImageURL(261, 1, "core5_out.gif"),
		new ActionImageURL(262, 0, "core6_in.gif"),
		new ActionImageURL(262, 1, "core6_out.gif"),
		new ActionImageURL(264, 0, "core8_shake.gif"),
		new ActionImageURL(102, 11, "ejector_backward.gif"),
		new ActionImageURL(102, 12, "ejector_forward.gif"),
		new ActionImageURL(102, 18, "ejector_shake.gif"),
		new ActionImageURL(256, 0, "index_cw.gif"),
		new ActionImageURL(256, 1, "index_ccw.gif"),
		new ActionImageURL(104, 14, "injectionUnit_inject.gif"),
		new ActionImageURL(104, 55, "injectionUnit_plast.gif"),
		new ActionImageURL(258, 4, "injectionUnit_inject_1A.gif"),
		new ActionImageURL(258, 5, "injectionUnit_inject_1B.gif"),
		new ActionImageURL(258, 6, "injectionUnit_inject_2A.gif"),
		new ActionImageURL(258, 7, "injectionUnit_inject_2B.gif"),
		new ActionImageURL(258, 0, "injectionUnit_plast_1A.gif"),
		new ActionImageURL(258, 1, "injectionUnit_plast_1B.gif"),
		new ActionImageURL(258, 2, "injectionUnit_plast_2A.gif"),
		new ActionImageURL(258, 3, "injectionUnit_plast_2B.gif"),
		new ActionImageURL(101, 12, "mold_close.gif"),
		new ActionImageURL(101, 100, "mold_close_posA1.gif"),
		new ActionImageURL(101, 101, "mold_close_posB2.gif"),
		new ActionImageURL(101, 11, "mold_open.gif"),
		new ActionImageURL(101, 102, "mold_openMid.gif"),
		new ActionImageURL(103, 11, "nozzle_backward.gif"),
		new ActionImageURL(103, 66, "nozzle_forwardAndCont.gif"),
		new ActionImageURL(265, 0, "platen_down.gif"),
		new ActionImageURL(265, 1, "platen_home.gif"),
		new ActionImageURL(265, 2, "platen_unlock.gif"),
		new ActionImageURL(265, 3, "platen_up.gif"),
		new ActionImageURL(142, 57, "event_di.gif"),
		new ActionImageURL(142, 58, "event_di.gif"),
		new ActionImageURL(142, 59, "event_di.gif"),
		new ActionImageURL(142, 60, "event_di.gif"),
		new ActionImageURL(142, 65, "event_di.gif"),
		new ActionImageURL(143, 57, "event_do.gif"),
		new ActionImageURL(143, 58, "event_do.gif"),
		new ActionImageURL(143, 59, "event_do.gif"),
		new ActionImageURL(143, 60, "event_do.gif"),
		new ActionImageURL(136, 2, "control.gif"),
		new ActionImageURL(136, 5, "loop.gif"),
		new ActionImageURL(136, 7, "group.gif"),
	};
	

	public Image getImage(IAction action) {
		return getImage(action, DEFAULT_SIZE);
	}

	/**
	 * A null action, or an action without an aggregate, falls through to the default icon.
	 */
	public Image getImage(IAction action, int imageType) {
		if (action != null && action.getAggregate() != null) {
			String forcedActionImageName;
			// imageType is compared only with DEFAULT_SIZE, so any other number reads the small
			// icon.
			if(imageType == DEFAULT_SIZE)
				forcedActionImageName = action.getActionIcon();
			else
				forcedActionImageName = action.getSmallActionIcon();
			// An explicit icon name on the action overrides the sample table.
			if (forcedActionImageName != null)
				return getImage(forcedActionImageName);
			else {
				String defaultActionImageName = null;
				// With the flag off, defaultActionImageName stays null and the default icon is
				// returned.
				if (ODCEditorConfiguration.DEBUG_SHOW_SAMPLES) {
					for (int i = 0; i < actionImageURLs.length; i++) {
						ActionImageURL actionImageURL = actionImageURLs[i];
						// Both ids must match. For example, aggregate 101 with action 11 gives
						// ACTION_PREFIX + "mold_open.gif", while aggregate 102 with action 11
						// gives ejector_backward.gif.
						if (actionImageURL.aggregateID == action.getAggregate().getId()
							&& actionImageURL.actionID == action.getId()) {
							defaultActionImageName = IODCEditorImages.ACTION_PREFIX + actionImageURL.name;
							break;
						}
					}
					if (defaultActionImageName == null) {
						// Prints a ready-to-paste table row with an empty file name for every
						// unmapped pair, on each call, so the pair can be added to
						// actionImageURLs.
						System.err.println("new ActionImageURL(" + action.getAggregate().getId() + ", " + action.getId() + ", \".gif\")");
					}
				}
				return getImage(defaultActionImageName);
			}
		}
		// The cast selects the String overload; a bare null would be ambiguous among the
		// Aggregate, AggregateSet, IAction and String overloads.
		return getImage((String)null);
	}

	/**
	 * A null name maps to the default icon; any other name is looked up, and loaded on demand, in
	 * the cache.
	 */
	private Image getImage(String strIcon) {
		if(strIcon == null) {
			return PlastImageLoader.getDefaultIcon();
		}
		return imageCache.getImage(strIcon);
	}
}
