/*
 * Plain holder for one calendar cell, filled field by field elsewhere: Gregorian and lunar dates
 * with their names, cyclical pairs, animal, solar term and Jiu/Fu texts.
 */
package cn.ralvitor.ecalendarTv.bean;

/**
 * 日历表格中一天的数据。normalDate 为 0 的是月初补位的空格。
 */
public class CnDayBean {
	public int normalYear, normalMonth, normalDate;// 公历
	public String week = "";
	public int chinaYear, chinaMonth, chinaDate;// 农历
	public String chinaYear_str = "", chinaMonth_str = "", chinaDate_str = "";
	public String chinaYear_cyl = "", chinaMonth_cyl = "", chinaDate_cyl = "";// 干支
	public boolean isLeapMonth = false;
	public String animal = "";
	public String jieQi = "";// 节气
	public String jiuOrFu = "";// 数九或三伏（首日）
	public String jiuOrFu_days = "";// 数九或三伏第几天
	/**
	 * Festival and task texts are buffers, so several entries can be appended to them.
	 */
	public StringBuffer festival = new StringBuffer();
	public int festivalType = 0;
	public StringBuffer task = new StringBuffer();
	public int taskNumbers = 0;
	public int openFestivalFlag = 0;// 1调休上班 2放假
}
