package app.dispatch;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * XML 节点读取器接口，继承自 XmlNode。
 */
public interface XmlNodeReader extends XmlNode {

    /**
     * Callers must handle both I/O and pull-parser failures.
     */
    XmlNodeReader advance() throws IOException, XmlPullParserException;

    NamespaceScope getContext();

    app.common.SourcePosition getPosition();

    boolean hasNext();

    void close() throws IOException, XmlPullParserException;

    XmlNodeReader withName(String name);
}
