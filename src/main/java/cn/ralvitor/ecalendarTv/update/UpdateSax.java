/*
 * Fetches the update description from the update server with an HTTP GET and SAX-parses it into an
 * UpdateBean. parserXml must run before getResult. On any failure the bean keeps its previous
 * value, which for a new object is the default UpdateBean.
 */
package cn.ralvitor.ecalendarTv.update;

import android.content.Context;

import cn.ralvitor.ecalendarTv.common.SysParams;
import cn.ralvitor.ecalendarTv.manager.NetManagerApache;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class UpdateSax {
	private UpdateBean ub = new UpdateBean();

	public void parserXml(Context ctx, String packageName) {
		Hashtable<String, String> params = new Hashtable<String, String>();

		params.put(SysParams.CheckUpdate.epid, SysParams.CheckUpdate.epid_value);
		params.put(SysParams.CheckUpdate.pkg, packageName);
		params.put(SysParams.CheckUpdate.dev, SysParams.CheckUpdate.dev_value);

		NetManagerApache nm = NetManagerApache.getInstance(ctx);

		mySaxHandler msh = new mySaxHandler();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// Disabling external entities stops the parser from loading outside resources named in
			// the response, and a parser that lacks these features is simply used as is.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器可能不支持这些特性，忽略
		}
		try {
			SAXParser parser;
			InputStream is = nm.doGetAsInputstream(SysParams.UPDATE_BASE_URL, params);
			try {
				parser = spf.newSAXParser();
				parser.parse(is, msh);
				// Replaced only after the whole parse succeeds.
				ub = msh.getResult();
			} finally {
				// Closed in finally so the stream is released even when parsing throws.
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UpdateBean getResult() {
		return ub;
	}
}
