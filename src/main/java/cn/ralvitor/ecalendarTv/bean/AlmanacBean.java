/*
 * Holds one day's almanac texts, all empty by default; InitWithNoData fills only yi and ji with a
 * no-data notice.
 */
package cn.ralvitor.ecalendarTv.bean;

/**
 * 黄历：宜忌来自数据库，其余由 DateDetailView 计算
 */
public class AlmanacBean {
	public String yi = "";
	public String ji = "";
	public String chong = "";
	public String wuxing = "";
	public String pengzubaiji = "";
	public String meiritaisheng = "";
	public String xingxiu = "";
	public String zhushenfangwei = "";

	public void InitWithNoData() {
		yi = "暂无数据";
		ji = "暂无数据";
	}
}
