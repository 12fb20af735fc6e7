/*
 * Holds a leave type as a name plus its pinyin string, together with shared string constants:
 * eight type codes and three status codes that callers can compare against.
 */
package com.ralbevex.cynevio.entity;

public class LeaveType {

	public static final String SHIJIA = "SHIJIA";
	public static final String NIANJIA = "NIANJIA";
	public static final String BINGJIA = "BINGJIA";
	public static final String TIAOXIU = "TIAOXIU";
	public static final String CHANJIA = "CHANJIA";
	public static final String PEICHANJIA = "PEICHANJIA";
	public static final String HUNJIA = "HUNJIA";
	public static final String QITA = "QITA";

	/**
	 * Each status constant's value equals its own name, as with the type codes above.
	 */
	public static final String INIT="INIT";
	public static final String SUCC="SUCC";
	public static final String FAIL="FAIL";
	
	/**
	 * 假名
	 */
	private String typeName;
	/**
	 * 假拼音
	 */
	private String typePinyin;
	
	/**
	 * The no-argument constructor leaves both fields null; the two-argument one stores its
	 * arguments as given, with no checks.
	 */
	public LeaveType(){}
	
	public LeaveType(String typeName,String typePinyin){
		this.typeName=typeName;
		this.typePinyin=typePinyin;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypePinyin() {
		return typePinyin;
	}

	public void setTypePinyin(String typePinyin) {
		this.typePinyin = typePinyin;
	}
	
}
