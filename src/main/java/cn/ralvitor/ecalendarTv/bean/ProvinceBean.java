/*
 * Pairs a province name with its numeric id, which default to empty and zero.
 */
package cn.ralvitor.ecalendarTv.bean;

public class ProvinceBean {
	public String provinceName = "";
	public int provinceId = 0;
	public ProvinceBean(){
		provinceName = "";
		provinceId = 0;
	}
}
