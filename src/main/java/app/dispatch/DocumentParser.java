package app.dispatch;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML 文档解析器接口，从 Reader 读取并解析 XML 文档。
 */
public interface DocumentParser {

    /**
     * 解析指定的 XML 输入。
     *
     * @param source     XML 输入
     * @return           解析结果
     * @throws IOException          IO 读写失败
     * @throws ParserConfigurationException  解析器配置异常
     * @throws SAXException         SAX 解析异常
     * @throws XmlPullParserException  XML 解析异常
     */
    OrderCache parse(Reader source)
            throws IOException, ParserConfigurationException, SAXException, XmlPullParserException;
}
