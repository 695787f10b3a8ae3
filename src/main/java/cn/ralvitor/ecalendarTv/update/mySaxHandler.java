/*
 * SAX handler that collects each element's text and copies four known fields into one UpdateBean,
 * read with getResult after parsing.
 */
package cn.ralvitor.ecalendarTv.update;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析检查更新的应答
 */
public class mySaxHandler extends DefaultHandler {
	private UpdateBean ub = new UpdateBean();
	private StringBuffer sb = new StringBuffer();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several chunks, so they are appended here
		// and read only at the element's end.
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String text = sb.toString().trim();
		if ("versionname".equals(qName)) {
			ub.versionname = text;
		} else if ("versiondescription".equals(qName)) {
			ub.versiondescription = text;
		} else if ("resoucreurl".equals(qName)) {
			ub.resoucreurl = text;
		} else if ("vesioncode".equals(qName)) {
			ub.vesioncode = Integer.parseInt(text);
		}
	}

	public UpdateBean getResult() {
		return ub;
	}
}
