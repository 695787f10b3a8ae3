/*
 * Fetches an auto-login response over an HTTP GET and parses its XML with SAX into an
 * AutoLoginBean. getMsgFromNetwork gets a stream from NetManagerApache for a fixed endpoint and
 * the caller's parameters, parses it with the handler from implXmlHander, and returns the bean
 * that handler filled. The cache and combined lookups return null. The inner handler marks which
 * tracked element is open with boolean flags and copies its text into the bean.
 */
package cn.ralvitor.ecalendarTv.xmlparser;

import android.content.Context;
import android.os.Handler;

import cn.ralvitor.ecalendarTv.bean.AutoLoginBean;
import cn.ralvitor.ecalendarTv.bean.BaseBean;
import cn.ralvitor.ecalendarTv.common.EtouchException;
import cn.ralvitor.ecalendarTv.manager.NetManagerApache;
import cn.ralvitor.ecalendarTv.storage.Store;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AutoLoginParser extends DataToObject {

    Context c;

    public AutoLoginParser(Context context){
        super(context);
        c = context;
    }

    /**
     * Returns null, so this class offers no combined cache-and-network lookup.
     */
    @Override
    public BaseBean getMsgDBandNetwork(Handler handler, String interfaceType, Hashtable<String, String> parms) throws EtouchException.NetworkException, ParserConfigurationException, SAXException, IOException {
        return null;
    }

    /**
     * Returns null; auto-login data is never read from the cache through this path.
     */
    @Override
    public BaseBean getMsgFromCacheDB(Handler handler, String interfaceType, Hashtable<String, String> parms)
            throws Exception {
        return null;
    }

    /**
     * The handler and interfaceType arguments are unused; parms go unchanged to
     * doGetAsInputstream, and network or parse exceptions propagate to the caller.
     */
    @Override
    public AutoLoginBean getMsgFromNetwork(Handler handler, String interfaceType, Hashtable<String, String> parms) throws Exception{
        String path = "https://api.deals.example:8080/deals/client.dev?";
        NetManagerApache mynetmanager = NetManagerApache.getInstance(c);
        SAXParserFactory spf = SAXParserFactory.newInstance();

        // The stream is opened before the try, so if the request throws there is nothing to close.
        InputStream inStream = mynetmanager.doGetAsInputstream(path, parms);
        try {
            SAXParser parser = spf.newSAXParser();
            AutoLoginHandler cch = implXmlHander();
            parser.parse(inStream, cch);
            // Returning from inside the try still runs the finally block, so the stream is closed
            // on success as well as when parsing throws.
            return cch.getResult();
        } finally {
            inStream.close();
        }
    }

    /**
     * Each call builds a new handler with a new bean, so results from separate parses never share
     * state.
     */
    @Override
    public AutoLoginHandler implXmlHander() {
        return new AutoLoginHandler(c);
    }


    /**
     * Starts with an empty AutoLoginBean and fills up to five of its fields, one per element named
     * status, uid, authkey, icon or nickName.
     */
    class AutoLoginHandler extends XmlHandlerBase {
        private AutoLoginBean ab = new AutoLoginBean();
        /**
         * A start tag sets one flag and the matching end tag clears it, so text is captured only
         * while that element is open.
         */
        private boolean isStatus = false;
        private boolean isUid = false;
        private boolean isAuthkey = false;
        private boolean isIcon = false;
        private boolean isNickName = false;
        private Context ctx;
        public AutoLoginHandler(Context c) {
            super(c);
            ctx = c;
        }

        public void startElement(String namespaceURI, String localName,
                                 String qName, Attributes atts) throws SAXException{
            if(localName.equals("status")){
                isStatus = true;
            }else if(localName.equals("uid")){
                isUid = true;
            }else if(localName.equals("authkey")){
                isAuthkey = true;
            }else if(localName.equals("icon")){
                isIcon = true;
            }else if(localName.equals("nickName")){
                isNickName = true;
            }
        }

        public void endElement(String namespaceURI, String localName,
                               String qName) throws SAXException{

            if(localName.equals("status")){
                isStatus = false;
            }else if(localName.equals("uid")){
                isUid = false;
            }else if(localName.equals("authkey")){
                isAuthkey = false;
            }else if(localName.equals("icon")){
                isIcon = false;
            }else if(localName.equals("nickName")){
                isNickName = false;
            }

        }


        public void characters(char[] ch, int start, int length)
                throws SAXException {

            // The flags are tested in a fixed order, so if tracked elements are nested the earlier
            // one in the chain gets the text; each call assigns its chunk rather than appending.
            if(isStatus){
                ab.resultStatus = new String(ch, start, length);
            }else if(isUid){
                ab.uid = new String(ch, start, length);
            }else if(isAuthkey){
                ab.authKey = new String(ch, start, length);
            }else if(isIcon){
                ab.icon = new String(ch, start, length);
            }else if(isNickName){
                ab.nickName = new String(ch, start, length);
            }

        }


        public AutoLoginBean getResult(){
            return ab;
        }

        /**
         * The dataObject argument is ignored; the handler's own bean is stored, and the store
         * call's result is returned.
         */
        public boolean storeDataBean(BaseBean dataObject){
            return Store.getInstance(ctx).store2CacheDB(ab);
        }

    }

}
