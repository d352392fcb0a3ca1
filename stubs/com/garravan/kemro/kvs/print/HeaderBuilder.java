// Stands in for the host framework's print header builder: reads a header description (XML resource
// with <row text="..." value="..."/> lines; the values title, date, time and user are filled in) and
// gives it as a two-column table.
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.util.UserManager;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HeaderBuilder {
	public static KvTableModelInterface createHeader(String resource, String title) throws Exception {
		InputStream in = HeaderBuilder.class.getResourceAsStream(resource);
		if (in == null) throw new java.io.FileNotFoundException(resource);
		NodeList rows;
		try {
			rows = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("row");
		} finally {
			in.close();
		}
		KvDefaultTableModel model = new KvDefaultTableModel(new String[] { "", "" });
		Date now = new Date();
		for (int i = 0; i < rows.getLength(); i++) {
			Element row = (Element) rows.item(i);
			String value = row.getAttribute("value");
			if ("title".equals(value)) value = title;
			else if ("date".equals(value)) value = DateFormat.getDateInstance().format(now);
			else if ("time".equals(value)) value = DateFormat.getTimeInstance().format(now);
			else if ("user".equals(value)) value = UserManager.getSharedInstance().getCurrentUser().getName();
			model.addRow(new String[] { row.getAttribute("text"), value });
		}
		return model;
	}
}
