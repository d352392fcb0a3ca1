/*
 * Holds the chosen template action, shared by the handler and its insert actions.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.model.core.IAction;

/*package*/interface IInsertContext
{
    IAction getActionToInsert();
    void setActionToInsert(IAction action);
}
