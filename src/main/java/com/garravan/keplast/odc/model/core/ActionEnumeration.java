/*
 * Walks a vector of actions in order, yielding each parent action directly followed by its
 * children, one level deep: for [P with children c1, c2, then B] it returns P, c1, c2, B. The next
 * action is fetched ahead of time, so hasMoreElements only checks whether one is waiting.
 */
package com.garravan.keplast.odc.model.core;

import java.util.Enumeration;
import java.util.Vector;

public class ActionEnumeration implements Enumeration {
    private Enumeration actionEnumeration;
    private IAction action;
    private IChildAction[] children;
    private int index;

    public ActionEnumeration(Vector actions) {
        actionEnumeration = actions.elements();
        index = -1;


        if (actionEnumeration.hasMoreElements()) {
            action = (IAction) actionEnumeration.nextElement();
        }
    }

    public boolean hasMoreElements() {
        if (action != null) {
            return true;
        }

        return false;
    }

    public Object nextElement() {
        return nextAction();
    }

    public IAction nextAction() {
        IAction result = action;

        forward();

        return result;
    }

    /**
     * While children are pending, returns children[index]; once they run out, clears both and
     * moves on to the next top-level action. index always points one past the child just handed
     * out.
     */
    private void forward() {
        if (children != null) {
            if (index < children.length) {
                action = children[index];
                index += 1;
                return;
            } else {
                action = null;
                children = null;
            }
        }

        if (action instanceof IParentAction) {
            IParentAction parent = (IParentAction) action;

            // A parent with an empty child array is treated like a plain action.
            if (parent.getChildren().length > 0) {
                children = parent.getChildren();
                index = 1;
                action = children[0];
                return;
            }
        }

        if (actionEnumeration.hasMoreElements()) {
            action = (IAction) actionEnumeration.nextElement();
        } else {
            action = null;
        }
    }
}
