/*
 * Builds a WeathersBean from a weather XML document: top-level city, time, temperature, humidity
 * and wind fields, plus a list of per-day WeatherBean entries and a list of ZhishuBean index
 * entries. Each start tag opens a new text buffer, and each end tag assigns the buffered text to
 * the field for that tag and then drops the buffer. A weather or zhishu start tag creates a bean
 * that is added to its list at the matching end tag. The day and night flags decide whether type,
 * fengxiang and fengli go to the current weather bean's day or night fields, or to the top-level
 * wind fields when neither is set.
 */
package cn.ralvitor.ecalendarTv.xmlparser;

import cn.ralvitor.ecalendarTv.bean.WeatherBean;
import cn.ralvitor.ecalendarTv.bean.WeathersBean;
import cn.ralvitor.ecalendarTv.bean.ZhishuBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 天气解析
 */
class WeatherHandler extends DefaultHandler {
    /**
     * One accumulator per handler instance, so a new handler is needed for each parse.
     */
    private WeathersBean wsb = new WeathersBean();
    /**
     * The weather and zhishu entries being filled are non-null only between their start and end
     * tags.
     */
    private WeatherBean wb = null;
    private ZhishuBean zb = null;
    private StringBuffer sb = null;

    /**
     * These flags are true while inside a day or night element; they pick which fields the shared
     * tag names fill.
     */
    private boolean isDay = false;
    private boolean isNight = false;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A nested start tag discards any text gathered for its parent, so only leaf elements
        // carry usable values.
        sb = new StringBuffer();
        if ("weather".equals(localName)) {
            wb = new WeatherBean();
        } else if ("zhishu".equals(localName)) {
            zb = new ZhishuBean();
        } else if("day".equals(localName)){
            isDay =true;
        }else if("night".equals(localName)){
            isNight=true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text between an end tag and the next start tag, such as indentation, belongs to no field.
        if (sb != null) {
            sb.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("weather".equals(localName)) {
            wsb.weatherList.add(wb);
            wb = null;
        } else if ("zhishu".equals(localName)) {
            wsb.zhishuList.add(zb);
            zb = null;
        } else if("day".equals(localName)){
            isDay =false;
        }else if("night".equals(localName)){
            isNight=false;
        } else if ("city".equals(localName)) {
            wsb.city = sb.toString();
        } else if ("updatetime".equals(localName)) {
            wsb.time = sb.toString();
        } else if ("wendu".equals(localName)) {
            wsb.wendu = sb.toString().replace("暂无实况", "暂无");
        } else if ("fengli".equals(localName) && !isDay && !isNight) {
            wsb.fengli = sb.toString();
        } else if ("fengxiang".equals(localName) && !isDay && !isNight) {
            wsb.fengxiang = sb.toString();
        } else if ("shidu".equals(localName)) {
            wsb.shidu = sb.toString();
        } else if ("date".equals(localName)) {
            // The date, high, low, type and wind branches write into wb, so they depend on the tag
            // sitting inside a weather element.
            wb.date = sb.toString();
        } else if ("high".equals(localName)) {
            // Strips the label and spaces, for example "高温 28℃" becomes "28℃", and shortens the
            // 暂无实况 placeholder to 暂无.
            wb.high = sb.toString().replace("高温", "").replace(" ", "").replace("暂无实况", "暂无");
        } else if ("low".equals(localName)) {
            wb.low = sb.toString().replace("低温", "").replace(" ", "").replace("暂无实况", "暂无");
        } else if ("type".equals(localName)&&isDay) {
            wb.daytype = sb.toString();
        } else if ("fengxiang".equals(localName)&&isDay) {
            wb.dayfx = sb.toString();
        } else if ("fengli".equals(localName)&&isDay) {
            wb.dayfl = sb.toString();
        } else if("type".equals(localName)&&isNight){
            wb.nighttype = sb.toString();
        }else if("fengxiang".equals(localName)&&isNight){
            wb.nightfx = sb.toString();
        }else if("fengli".equals(localName)&&isNight){
            wb.nightfl = sb.toString();
        }else if("name".equals(localName)){
            zb.name = sb.toString();
        }else if("value".equals(localName)){
            zb.value = sb.toString();
        }else if("detail".equals(localName)){
            zb.detail = sb.toString();
        }
        sb = null;
    }

    public WeathersBean getResult() {
        // Sets updatetime to the moment of the call, not to the feed's updatetime text held in
        // time; WeatherParser uses it for its staleness check.
        wsb.updatetime=System.currentTimeMillis();
        return wsb;
    }
}
