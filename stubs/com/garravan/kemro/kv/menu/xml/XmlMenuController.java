// Stands in for the host framework's XmlMenuController: reads a menu file (class-path resource) and has the
// bar builder make the menu bar of a mask. Plain form of a menu file:
//   <menu>
//     <menubar mask="com.x.SomeMask">     (optional; without it the items below apply to every mask)
//       <item command="cmdId" text="Text" key="textKey" bundle="com.x.texts" icon="a.b.icon.gif" toggle="true" offCommand="cmdOff"/>
//     </menubar>
//   </menu>
// An item needs its command (a toggle sends offCommand when a click toggles it off); its text is the literal text, or the key in the bundle (re-read on a language change).
package com.garravan.kemro.kv.menu.xml;

import com.garravan.kemro.kv.menu.DefaultMenuBarBuilder;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.ToggleMenu;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlMenuController {

    private static final Logger LOG = Logger.getLogger(XmlMenuController.class.getName());
    private final DefaultMenuBarBuilder builder;

    public XmlMenuController(DefaultMenuBarBuilder builder) {
        this.builder = builder;
    }

    /** The menu file of the mask: the builder's, else "menu.xml" in the mask's package. */
    protected String getMenuFileName(String maskName) {
        String name = builder.getMenuFileName();
        if (name == null) {
            int dot = maskName.lastIndexOf('.');
            name = "/" + (dot < 0 ? "" : maskName.substring(0, dot).replace('.', '/') + "/") + "menu.xml";
        }
        return name;
    }

    /** Builds the mask's menu bar from the menu file; an empty bar when there is no file or no menu of the mask. */
    public MenuBarInterface buildMenu(String maskName) {
        DefaultMenuBarBuilder.MenuBar bar = builder.createMenuBar();
        String file = getMenuFileName(maskName);
        try (InputStream in = XmlMenuController.class.getResourceAsStream(file)) {
            if (in == null) {
                LOG.info("No menu file " + file + " for " + maskName);
                return bar;
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Element menu = root;
            NodeList bars = root.getElementsByTagName("menubar");
            for (int i = 0; i < bars.getLength(); i++) {
                Element b = (Element) bars.item(i);
                if (maskName.equals(b.getAttribute("mask")) || (menu == root && b.getAttribute("mask").length() == 0)) {
                    menu = b;
                }
            }
            if (menu == root && bars.getLength() > 0) {
                return bar;
            }
            NodeList items = menu.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element it = (Element) items.item(i);
                MenuAction a = builder.createMenuAction(it.getAttribute("command"), attr(it, "text"), attr(it, "key"),
                        attr(it, "bundle"), attr(it, "icon"), "true".equals(it.getAttribute("toggle")));
                if (a instanceof ToggleMenu) {
                    ((ToggleMenu) a).setOffCommand(attr(it, "offCommand"));
                }
                bar.add(a);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Menu file " + file + " not read", e);
        }
        return bar;
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }
}
