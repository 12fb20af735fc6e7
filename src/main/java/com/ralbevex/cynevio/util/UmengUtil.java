/*
 * Reports timeout events to Umeng analytics through MobclickAgent, and keeps a set of event-name
 * strings. Each string's value equals its field name. The class is one shared instance, created on
 * first use. timeOut saves a timeout record locally through Local and sends an event right away.
 * timeOutFile later reads that record, sends it again with its parameters, and clears it. The two
 * methods share only the single record saved by Local, so each timeOut call overwrites any record
 * that timeOutFile has not yet sent.
 */
package com.ralbevex.cynevio.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengUtil {
	/**
	 * Stays null until getUmengUtilInstacnce is first called.
	 */
	private static UmengUtil instance;
	
	/**
	 * These are instance fields, not static, so they are read through the shared instance.
	 */
	public String GongZuo_FenXiang="GongZuo_FenXiang";
	public String GongZuo_RiZhi="GongZuo_RiZhi";
	public String GongZuo_HuiFang="GongZuo_HuiFang";
	public String GongZuo_HuLiRiZhi="GongZuo_HuLiRiZhi";
	public String GongZuo_DianWu="GongZuo_DianWu";
	public String GongZuo_KaoQin="GongZuo_KaoQin";
	public String GongZuo_PaiBan="GongZuo_PaiBan";
	public String GongZuo_QingJia="GongZuo_QingJia";
	public String GongZuo_WoDiYuYue="GongZuo_WoDiYuYue";
	
	public String DangAn_JianKang="DangAn_JianKang";
	public String DangAn_LiaoChengKa="DangAn_LiaoChengKa";
	public String DangAn_DanCi="DangAn_DanCi";
	public String DangAn_ChanPin="DangAn_ChanPin";
	public String DangAn_ZhangHuJiLu="DangAn_ZhangHuJiLu";
	public String DangAn_JiFenJiLu="DangAn_JiFenJiLu";
	public String DangAn_DanAnFenXi="DangAn_DanAnFenXi";
	public String DangAn_YouHuiJuan="DangAn_YouHuiJuan";
	public String DangAn_YuE="DangAn_YuE";
	public String DangAn_QianKuan="DangAn_QianKuan";
	public String DangAn_HuLiRiZhi="DangAn_HuLiRiZhi";
	public String DangAn_GuKeHuiFang="DangAn_GuKeHuiFang";
	
	public String YingYongMoKuai_HongBaoTuoKe="YingYongMoKuai_HongBaoTuoKe";
	public String YingYongMoKuai_XianShiYouHui="YingYongMoKuai_XianShiYouHui";
	public String YingYongMoKuai_TuoKeFangAn="YingYongMoKuai_TuoKeFangAn";
	public String YingYongMoKuai_ZhuanFaYouLi="YingYongMoKuai_ZhuanFaYouLi";
	public String YingYongMoKuai_ChongZhiYingXiao="YingYongMoKuai_ChongZhiYingXiao";
	public String YingYongMoKuai_MeiRongZhiShi="YingYongMoKuai_MeiRongZhiShi";
	public String YingYongMoKuai_MeiRongShiPin="YingYongMoKuai_MeiRongShiPin";
	public String YingYongMoKuai_BangJunYuLu="YingYongMoKuai_BangJunYuLu";
	public String YingYongMoKuai_PinXiangFenXi="YingYongMoKuai_PinXiangFenXi";
	public String YingYongMoKuai_ZongHeFenXi="YingYongMoKuai_ZongHeFenXi";
	public String YingYongMoKuai_YuanGongFenXi="YingYongMoKuai_YuanGongFenXi";
	public String YingYongMoKuai_GuKePingJia="YingYongMoKuai_GuKePingJia";
	public String YingYongMoKuai_KouBeiKaiDian="YingYongMoKuai_KouBeiKaiDian";
	public String YingYongMoKuai_JiYin="YingYongMoKuai_JiYin";
	public String YingYongMoKuai_HaoHuo="YingYongMoKuai_HaoHuo";
	public String YingYongMoKuai_ShouZhiFenXi="YingYongMoKuai_ShouZhiFenXi";
	public String YingYongMoKuai_GuKeDaoDian="YingYongMoKuai_GuKeDaoDian";
	public String YingYongMoKuai_GuKeChanZhi="YingYongMoKuai_GuKeChanZhi";
	public String YingYongMoKuai_GuKeFuZhai="YingYongMoKuai_GuKeFuZhai";

	public String YingYong_HongBaoLingQuJiLu="YingYong_HongBaoLingQuJiLu";
	public String YingYong_HongBaoZhuanRuDangAn="YingYong_HongBaoZhuanRuDangAn";

	public String Wo_ZhangHuAnQuan="Wo_ZhangHuAnQuan";
	public String Wo_HongBaoXuanZeMoBan="Wo_HongBaoXuanZeMoBan";
	
	public String WoDi_JiChuZhiLiao="WoDi_JiChuZhiLiao";
	public String WoDi_MeiRongYuan="WoDi_MeiRongYuan";
	public String WoDi_FenDian="WoDi_FenDian";
	public String WoDi_JiaRen="WoDi_JiaRen";
	public String WoDi_JiaMuBiao="WoDi_JiaMuBiao";
	public String WoDi_WoDeYeJi="WoDi_WoDeYeJi";
	public String WoDi_BangZhu="WoDi_BangZhu";
	public String WoDi_FanKui="WoDi_FanKui";
	public String WoDi_KuCun="WoDi_KuCun";
	public String WoDi_KeFu="WoDi_KeFu";
	public String WoDi_YongJin="WoDi_YongJin";
	public String WoDi_QianBao="WoDi_QianBao";
	public String WoDi_DingDan="WoDi_DingDan";
	
	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static UmengUtil getUmengUtilInstacnce(){
		if(instance==null) instance=new UmengUtil();
		return instance;
	}
	/**
	 * Saves url and parms joined by ":::", so url "a/b" with parms "x=1" is stored as "a/b:::x=1".
	 * The event sent immediately carries only device_type and url, not the parameters.
	 */
	public  void timeOut(Context context,String url,String parms) {
		Local.saveUMeng_TimeOutError(url+":::"+parms);
		HashMap<String, String> map = new HashMap<String, String>();  
		map.put("device_type", "android");  
        map.put("url", url);  
        MobclickAgent.onEvent(context, "TimeOut",map);
        Logger.e("**************UMeng Timeout has run TimeOut....");
	}
	public  void timeOutFile(Context context){
		// Runs only when a saved record exists that has not yet been cleared.
		if(! Strings.isNull(Local.getUMeng_TimeOutError())) {
			// The limit of -1 keeps trailing empty pieces, so "a/b:::" splits into "a/b" and ""
			// and index 1 exists. If parms contains ":::", only the text before its first ":::" is
			// sent.
			String[] timeOutError=Local.getUMeng_TimeOutError().split(":::", -1);
			HashMap<String, String> map = new HashMap<String, String>();  
			map.put("device_type", "android");  
	        map.put("url", timeOutError[0]); 
	        map.put("params", timeOutError[1]);
	        MobclickAgent.onEvent(context, "TimeOut",map);
	        // Clears the record after sending, so the next call does not report it again.
	        Local.saveUMeng_TimeOutError("");
	        Logger.e("SP  **************UMeng Timeout has run....");
		}
	}
	
}
