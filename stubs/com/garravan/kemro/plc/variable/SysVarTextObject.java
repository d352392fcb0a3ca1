/* Stands in for the host's SysVarTextObject: a named PLC object with its short and long texts (and those of its relative form). */
package com.garravan.kemro.plc.variable;

public class SysVarTextObject {
	/** The text of a field that has none. */
	public static final String NOVALUE = "";

	private final String name;
	private String kurzText = NOVALUE;
	private String langText = NOVALUE;
	private String relKurzText = NOVALUE;
	private String relLangText = NOVALUE;

	protected SysVarTextObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The key of the texts: the name without the contents of its brackets ("a[3].b" gives "a[].b"). */
	public String getTextKey() {
		return name.replaceAll("\\[[^\\]]*\\]", "[]");
	}

	public String getKurzText() {
		return kurzText;
	}

	public void setKurzText(String text) {
		kurzText = text;
	}

	public String getLangText() {
		return langText;
	}

	public void setLangText(String text) {
		langText = text;
	}

	public void setRelKurzText(String text) {
		relKurzText = text;
	}

	public void setRelLangText(String text) {
		relLangText = text;
	}

	/** Fills the texts for the current language through the text factory. */
	public void loadText() {
		SysVarTextFactory.getInstance().loadText(this);
	}

	public String toString() {
		return name;
	}
}
