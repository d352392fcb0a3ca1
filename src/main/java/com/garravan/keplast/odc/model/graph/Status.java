package com.garravan.keplast.odc.model.graph;

import java.util.Vector;

/**
 * Collects the error messages of an edit step, with the title and description of the dialog that
 * shows them; the status is OK as long as no message was added.
 */
public class Status
{
    private String title;
    private String description;
    private final Vector messageList = new Vector();

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void addMessage(String message)
    {
        messageList.addElement(message);
    }

    /**
     * The live list is returned, so a message added through it also makes isOK false.
     */
    public Vector getMessageList()
    {
        return messageList;
    }

    /**
     * Title and description do not affect the result.
     */
    public boolean isOK()
    {
        return messageList.isEmpty();
    }
}
