/*
 * Returns weather for a city key from a local cache table, and fetches it from the network when
 * nothing is cached or the cached copy is stale. getWeatherBeanFromDbAndNet reads the cache first.
 * getWeatherDataFromNet tries a primary URL, then SysParams.WEATHER_SECOND_URL if the first
 * attempt throws. getWeatherBeanFromNet performs the GET, parses the response with WeatherHandler,
 * and writes a usable result back to the cache under the bean's cache key.
 */
package cn.ralvitor.ecalendarTv.xmlparser;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendarTv.bean.WeathersBean;
import cn.ralvitor.ecalendarTv.common.SysParams;
import cn.ralvitor.ecalendarTv.config.Preferences;
import cn.ralvitor.ecalendarTv.manager.DBManager;
import cn.ralvitor.ecalendarTv.manager.NetManagerApache;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WeatherParser {

    public static WeathersBean getWeatherBeanFromDbAndNet(Context ctx,String city,String cityKey,boolean needZhiShu) throws Exception{
        WeathersBean wsb=getWeatherBeanFromCacheDB(ctx,city,cityKey);
        if(wsb!=null){
            Preferences pre=Preferences.getInstance(ctx);
            // A refresh needs a positive cycle with both timestamps older than it; with a one-hour
            // cycle, a bean parsed two hours ago but tried 30 minutes ago stays cached, and a
            // cycle of zero or less never refreshes.
            if(pre.getWeatherCycle()>0&&(System.currentTimeMillis()-wsb.updatetime)>pre.getWeatherCycle()&&(System.currentTimeMillis()-wsb.cacheModifyTime)>pre.getWeatherCycle()){
                wsb=getWeatherDataFromNet(ctx,city,cityKey,needZhiShu);
            }
        }else{
            wsb=getWeatherDataFromNet(ctx,city,cityKey,needZhiShu);
        }
        return wsb;
    }

    private static WeathersBean getWeatherBeanFromNet(Context c,String url,String city,String cityKey,boolean needZhiShu) throws Exception{
        WeathersBean wsbBean=new WeathersBean();
        wsbBean.setCacheKey(cityKey);
        // Stamps the cache row's modify time before the request, so even a fetch that then fails
        // counts toward the second staleness condition.
        DBManager.open(c).updateToEcalendarWeatherCacheModifyTime(wsbBean.getCacheKey(), System.currentTimeMillis());

        NetManagerApache mynetmanager = NetManagerApache.getInstance(c);
        Hashtable<String, String> table=new Hashtable<String, String>();
        table.put("citykey", cityKey);
        // Sends type=nozhishu only when index entries are not requested.
        if(!needZhiShu){
            table.put("type", "nozhishu");
        }
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser report the localName values that WeatherHandler
        // compares against.
        spf.setNamespaceAware(true);

        InputStream inStream = mynetmanager.doGetAsInputstream(url, table);
        try {
            SAXParser parser = spf.newSAXParser();
            WeatherHandler cch = new WeatherHandler();
            parser.parse(inStream, cch);
            wsbBean=cch.getResult();
            // Only a result without error code 1 and with a non-empty city is written to the
            // cache; any other result is still returned.
            if(wsbBean!=null&&wsbBean.error!=1&&!wsbBean.city.equals("")){
                wsbBean.setCacheKey(cityKey);
                DBManager.open(c).insertToEcalendarWeahterCache(wsbBean.getCacheKey(), city, wsbBean.beanToString(), System.currentTimeMillis());
            }
        } finally {
            inStream.close();
        }
        return wsbBean;
    }

    public static WeathersBean getWeatherDataFromNet(Context c,String city,String cityKey,boolean needZhiShu) throws Exception{
        WeathersBean wsbBean=new WeathersBean();
        try {
            // Any exception from the primary server triggers one attempt at the second URL, and an
            // exception from that attempt propagates.
            wsbBean=getWeatherBeanFromNet(c,"http://weather.example/WeatherApi",city,cityKey,needZhiShu);
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to the second server
            wsbBean=getWeatherBeanFromNet(c,SysParams.WEATHER_SECOND_URL,city,cityKey,needZhiShu);
        }
        return wsbBean;
    }


    public static WeathersBean getWeatherBeanFromCacheDB(Context c,String city,String cityKey){
        WeathersBean wsbBean=new WeathersBean();
        wsbBean.setCacheKey(cityKey);
        DBManager db=DBManager.open(c);
        Cursor cur=db.getOneEcalendarWeatherCache(wsbBean.getCacheKey());
        if(cur!=null&&cur.moveToFirst()){
            // Column 4 holds the modify time and column 3 the serialized bean text restored by
            // stringToBean.
            wsbBean.cacheModifyTime=cur.getLong(4);
            wsbBean.stringToBean(cur.getString(3));
            cur.close();
        }else{
            if(cur!=null){
                cur.close();
            }
            // A null return tells getWeatherBeanFromDbAndNet that nothing is cached and a network
            // fetch is needed.
            wsbBean=null;
        }
        return wsbBean;
    }


}
