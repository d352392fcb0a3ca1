package com.garravan.keplast.odc.model.templates;

/**
 * The exception is thrown by <code>TemplateVisitor</code> in
 * case that something fails while parsing a template from xml.
 * Typically, this means the xml is invalid or
 * that an expected action is not available.
 */
public class TemplateVisitorException extends Exception
{
	
	/**
	* @param	message	Message describing the exception
	*					(see <code>Throwable</code>)
	**/
	public TemplateVisitorException(String message) {
		super(message);
	}
}
