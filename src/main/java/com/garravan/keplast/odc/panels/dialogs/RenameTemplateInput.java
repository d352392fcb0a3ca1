package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kvs.recipe.framework.KvInput;

class RenameTemplateInput extends KvInput
{
    final ManageTemplatesDialog dialog;

    RenameTemplateInput(ManageTemplatesDialog manageTemplatesDialog)
    {
        this.dialog = manageTemplatesDialog;
    }

    /** The first value set is the initial file name; later values are rename requests. */
    private boolean valueSet = false;

    public boolean setModelValue(Object value)
    {
        // The first value comes from renameTemplate seeding the old name; every later value is
        // passed to the dialog as a new file name.
        if (valueSet)
        {
            return dialog.renameTemplate(value.toString());
        }
        else
        {
            valueSet = true;
            return super.setModelValue(value);
        }
    }
}
