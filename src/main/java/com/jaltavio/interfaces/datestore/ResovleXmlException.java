package com.jaltavio.interfaces.datestore;

/**
 * Raised when the cover layout (interface.xml) cannot be resolved into pages.
 */
public class ResovleXmlException extends Exception {
}
