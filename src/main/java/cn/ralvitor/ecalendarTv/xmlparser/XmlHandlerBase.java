/*
 * An abstract SAX handler base that redeclares the three SAX callbacks as abstract, so each
 * subclass must implement them, and that takes on the XmlParserFactory result and storage methods.
 * The Context passed to the constructor is accepted but not kept.
 */
package cn.ralvitor.ecalendarTv.xmlparser;

import android.content.Context;

import cn.ralvitor.ecalendarTv.bean.BaseBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandlerBase extends DefaultHandler implements XmlParserFactory{

    public XmlHandlerBase(Context c){

    }

    public abstract void startElement(String namespaceURI, String localName,
                                      String qName, Attributes atts) throws SAXException;

    public abstract void endElement(String namespaceURI, String localName,
                                    String qName) throws SAXException;

    public abstract void characters(char[] ch, int start, int length)
            throws SAXException;

    public abstract BaseBean getResult();

    public abstract boolean storeDataBean(BaseBean dataObject);


}
