/*
 * A contract for an object that yields a parsed BaseBean and can persist a bean, returning a
 * boolean status.
 */
package cn.ralvitor.ecalendarTv.xmlparser;

import cn.ralvitor.ecalendarTv.bean.BaseBean;

public interface XmlParserFactory {
    public abstract BaseBean getResult();

    public abstract boolean storeDataBean(BaseBean dataObject);
}
