// Stands in for the host framework's process data state "configuration is being changed" (from
// PdContext.showProgress until the new configuration is reported by event 12 or 14).
package com.garravan.kemro.kvs.pdp.util.state;

public class ChangeConfigurationState extends PdContext.State {
	public ChangeConfigurationState() { super("changeConfiguration"); }
}
