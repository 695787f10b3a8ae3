/*
 * Holds one server update record, with name, description, resource URL and version code defaulting
 * empty or zero.
 */
package cn.ralvitor.ecalendarTv.update;

public class UpdateBean {
	public String versionname = "";                  // 服务端名字
	public String versiondescription = "";           // 描述
	public String resoucreurl = "";                  // 资源地址
	public int vesioncode = 0;                       // 版本号
}
