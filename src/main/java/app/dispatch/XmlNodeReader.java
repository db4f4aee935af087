/*
 * Extends Simple XML's Node with read-side navigation: advance() and withName() each return
 * another XmlNodeReader, and advance() and close() may throw pull-parser errors, so callers step
 * through nodes by chaining readers.
 */
package app.dispatch;

import java.io.IOException;

import org.simpleframework.xml.stream.NamespaceMap;
import org.simpleframework.xml.stream.Node;
import org.simpleframework.xml.stream.Position;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML 节点读取器接口，继承自 XmlNode。
 */
public interface XmlNodeReader extends Node {

    XmlNodeReader advance() throws IOException, XmlPullParserException;

    NamespaceMap getContext();

    Position getPosition();

    boolean hasNext();

    void close() throws IOException, XmlPullParserException;

    XmlNodeReader withName(String name);
}
