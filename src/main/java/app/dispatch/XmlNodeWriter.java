/*
 * Extends Simple XML's Node with write-side operations. child() and attribute() return
 * XmlNodeWriter, so calls chain from a parent to its children, and getParent() walks back up.
 * flush() and child() may fail with IO, node or pull-parser exceptions.
 */
package app.dispatch;

import java.io.IOException;

import org.simpleframework.xml.stream.Mode;
import org.simpleframework.xml.stream.NamespaceMap;
import org.simpleframework.xml.stream.Node;
import org.simpleframework.xml.stream.NodeException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML 节点写入器接口，定义 XML 文档输出所需的节点操作。
 */
public interface XmlNodeWriter extends Node {

    void flush() throws IOException, NodeException, XmlPullParserException;

    Mode getMode();

    NamespaceMap getContext();

    XmlNodeWriter child(String name) throws IOException, NodeException, XmlPullParserException;

    XmlNodeWriter attribute(String name, String value);

    void setText(String text);

    String readText(boolean required);

    String getPrefix();

    XmlNodeWriter getParent();

    void setNamespace(String prefix);

    void setEmpty(boolean empty);
}
