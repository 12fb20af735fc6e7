/*
 * Holds a manager analysis result parsed from a server envelope. getFromJson splits the JSON into
 * a head and a body with the BaseModel helpers, maps the body onto this class through
 * JsonUtil.fromJson, then attaches the head. Every figure (yeji, kahao, haoka and their variants)
 * is kept as a String exactly as received, so callers must do any numeric conversion or formatting
 * themselves. isFamily is the only field that is not a String.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;

public class ManagerAnalyzeModel extends BaseModel{
	
	/**
	 * Primitive boolean, so it is false on a new instance until set. Its getter is named
	 * isIsFamily, not isFamily, and its setter is setIsFamily.
	 */
	private boolean isFamily;
	private String title;
	private String yeji;
	private String yejiXf;
	private String yejiHqk;
	private String yejiTk;
	private String yejiCz;
	private String kahao;
	private String kahaoTk;
	private String kahaoXf;
	private String haoka;
	private String haokaHk;
	private String haokaHkzf;
	private String haokaTdcxf;
	private String haokaDcxf;
	private String haokaZs;
	
	/**
	 * Any exception during the split or the mapping is caught, its stack trace is printed, and
	 * null is returned. If JsonUtil.fromJson yields null, the setHead call right after it throws a
	 * NullPointerException, and the same catch turns that into a null return. Callers must check
	 * for null rather than expect an exception.
	 */
	public static ManagerAnalyzeModel getFromJson(String jsonStr) {
        try {
            Head head = getHead(jsonStr);
            String body = getBody(jsonStr);

            ManagerAnalyzeModel result = JsonUtil.fromJson(body, ManagerAnalyzeModel.class);
            result.setHead(head);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	public String getHaokaTdcxf() {
        return haokaTdcxf;
    }

    public void setHaokaTdcxf(String haokaTdcxf) {
        this.haokaTdcxf = haokaTdcxf;
    }

    public String getYejiXf() {
        return yejiXf;
    }

    public void setYejiXf(String yejiXf) {
        this.yejiXf = yejiXf;
    }

    public String getYejiHqk() {
        return yejiHqk;
    }

    public void setYejiHqk(String yejiHqk) {
        this.yejiHqk = yejiHqk;
    }

    public String getKahaoXf() {
        return kahaoXf;
    }

    public void setKahaoXf(String kahaoXf) {
        this.kahaoXf = kahaoXf;
    }

    public String getHaoka() {
        return haoka;
    }

    public void setHaoka(String haoka) {
        this.haoka = haoka;
    }

    public boolean isIsFamily() {
        return isFamily;
    }

    public void setIsFamily(boolean isFamily) {
        this.isFamily = isFamily;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKahao() {
        return kahao;
    }

    public void setKahao(String kahao) {
        this.kahao = kahao;
    }

    public String getHaokaHk() {
        return haokaHk;
    }

    public void setHaokaHk(String haokaHk) {
        this.haokaHk = haokaHk;
    }

    public String getYeji() {
        return yeji;
    }

    public void setYeji(String yeji) {
        this.yeji = yeji;
    }

    public String getHaokaDcxf() {
        return haokaDcxf;
    }

    public void setHaokaDcxf(String haokaDcxf) {
        this.haokaDcxf = haokaDcxf;
    }

    public String getHaokaHkzf() {
        return haokaHkzf;
    }

    public void setHaokaHkzf(String haokaHkzf) {
        this.haokaHkzf = haokaHkzf;
    }

    public String getHaokaZs() {
        return haokaZs;
    }

    public void setHaokaZs(String haokaZs) {
        this.haokaZs = haokaZs;
    }

    public String getYejiCz() {
        return yejiCz;
    }

    public void setYejiCz(String yejiCz) {
        this.yejiCz = yejiCz;
    }

    public String getYejiTk() {
        return yejiTk;
    }

    public void setYejiTk(String yejiTk) {
        this.yejiTk = yejiTk;
    }

    public String getKahaoTk() {
        return kahaoTk;
    }

    public void setKahaoTk(String kahaoTk) {
        this.kahaoTk = kahaoTk;
    }
}
