package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import org.json.JSONObject;

/**
 * Permission record plus the permission codes as string constants. Every constant's value is the
 * same text as its name, so a code can be searched for by either.
 */
public class PermissionEntity extends BaseModel{

	/**
	 * Where a four-character group code exists, the longer codes under it begin with it, e.g. DA01
	 * and DA01GKHF00. Values are plain strings, so every character counts when two codes are
	 * compared.
	 */
	public static final String DA00 = "DA00";//顾客 消费

    public static final String DA00DALB00 = "DA00DALB00";//顾客 消费——顾客档案 前台百宝箱顾客档案
	public static final String DA01 = "DA01";//顾客 档案
	public static final String DA01GKHF00 = "DA01GKHF00";//顾客 管理顾客回访
	public static final String DA01DAFX00 = "DA01DAFX00";//顾客 档案分析
	public static final String DA01JBZK00 = "DA01JBZK00";//顾客 顾客基本资料
	public static final String DA01HLRZ00 = "DA01HLRZ00";//顾客 顾客护理日志
	public static final String DA01ZHJL00 = "DA01ZHJL00";//顾客 顾客视频资料
	public static final String DA01HYXX00 = "DA01HYXX00";//顾客 顾客回访信息
	public static final String DAO1TK0000 = "DAO1TK0000";//顾客 退课
	public static final String DAO1DC0000 = "DAO1DC0000";//顾客 顾客档案 顾客套餐卡
	public static final String DAO1CP0000 = "DAO1CP0000";//顾客 顾客档案 顾客项目卡
	public static final String DA01YE0000 = "DA01YE0000";//顾客 顾客档案 余额
	public static final String DA01QK0000 = "DA01QK0000";//顾客 顾客档案 欠款
	public static final String DA01LCK000 = "DA01LCK000";//顾客 顾客档案 理财卡
	public static final String DA01YHQ000 = "DA01YHQ000";//顾客 顾客档案 优惠券
	public static final String DA01JK0000 = "DA01JK0000";//顾客 管理顾客续课


    public static final String WD00 = "WD00";//网点（后台百宝箱）
	public static final String WD00DD0000 = "WD00DD0000";//网点 顾客到店（后台百宝箱）
	public static final String WD00SC0000 = "WD00SC0000";//网点 手册记录（后台百宝箱）
	public static final String WD00YJ0000 = "WD00YJ0000";//网点 网点预警（后台百宝箱）
	public static final String WD00KF0000 = "WD00KF0000";//网点 顾客分析（后台百宝箱）
	public static final String WD00JY0000 = "WD00JY0000";//网点 销售计划（后台百宝箱）
	public static final String WD00KC0000 = "WD00KC0000";
	public static final String WD00YJFK00 = "WD00YJFK00";//网点 本店预警反馈
	public static final String WD00WDYJ00 = "WD00WDYJ00";//网点 网店预警

	public static final String WD00ZB0000 = "WD00ZB0000";//运营->大盘指标->本店指标
	public static final String WD00FD0000 = "WD00FD0000";//运营->大盘指标->访单统计
	public static final String WD00QB0000 = "WD00QB0000";//运营->大盘指标->欠部指标
	public static final String WD00XMB000 = "WD00XMB000";//运营->大盘指标->项目（规格）表现
	public static final String WD00JR0000 = "WD00JR0000";//运营->大盘指标->今日排班
	public static final String WD00BZ0000 = "WD00BZ0000";//运营->大盘指标->班次
	public static final String WD00JMB000 = "WD00JMB000";//运营->大盘指标->定金表
	public static final String WD00MRY000 = "WD00MRY000";//运营->大盘指标->门店员工管理

	public static final String WD01 = "WD01";//网点 设置
	public static final String WD01MRY000 = "WD01MRY000";//网点 内部设置编辑权限，值是为 true or false
	public static final String WD01CPSZ00 = "WD01CPSZ00";//网点 产品设置--编辑权限，值是为 true or false
	public static final String WD01FDSZ00 = "WD01FDSZ00";//网点 访单设置
	public static final String WD01TKSZ00 = "WD01TKSZ00";//网点 退卡手续费设置
	public static final String WD01PBSZ00 = "WD01PBSZ00";//网点 排班设置（后台百宝箱）
	public static final String WD01JRSZ00 = "WD01JRSZ00";//网点 接入设置
	public static final String WD01FJSZ00 = "WD01FJSZ00";//网点 附件设置
	public static final String WD01CZYX00 = "WD01CZYX00";//网点 充值有效期
	public static final String WD01YYSZ00 = "WD01YYSZ00";//网点 预约设置（后台百宝箱）
	public static final String WD01TXSZ00 = "WD01TXSZ00";//网点 提醒设置
	public static final String WD01HBSZ00 = "WD01HBSZ00";//网点 红包设置
	public static final String WD01ZFYL00 = "WD01ZFYL00";//网点 支付银联接入
	public static final String WD01XSYH00 = "WD01XSYH00";//网点 线上优惠
	public static final String WD01XKLY00 = "WD01XKLY00";//网点 续课来源
	public static final String WD01XMSZ00 = "WD01XMSZ00";

	public static final String WD02="WD02";

	/**
	 * There is no XZ00 constant of its own. XZ00MRY00 and XZ00JMB00 have nine characters where
	 * their neighbours have ten, so code here must not assume a fixed length.
	 */
	public static final String XZ00FX0000 = "XZ00FX0000";//新增顾客 封息（顾客到店）
	public static final String XZ00JR0000 = "XZ00JR0000";//新增顾客 接入（顾客到店）
	public static final String XZ00KC0000 = "XZ00KC0000";//新增顾客 开出（顾客到店）
	public static final String XZ00MRY00 = "XZ00MRY00";//新增顾客 门店员工（顾客到店）
	public static final String XZ00JMB00 = "XZ00JMB00";//新增顾客 定金表（顾客到店）
	public static final String XZ00PB0000 = "XZ00PB0000";//新增顾客 排班（顾客到店）

	public static final String XZ00SP0000 = "XZ00SP0000";//新增顾客 中台收款


	/**
	 * YX00 and YY00 share several suffixes (HBTK00, PT0000, CZYX00, XSYH00, ZFYL00) but are
	 * distinct codes. A check against one never matches the other.
	 */
	public static final String YX00HBTK00 = "YX00HBTK00";//营销->设置->营销联系人设置->红包特卡
	public static final String YX00KB0000 = "YX00KB0000";//营销->设置->营销联系人设置->看板
	public static final String YX00PT0000 = "YX00PT0000";//营销->设置->营销联系人设置->偏头
	public static final String YX00CZYX00 = "YX00CZYX00";//营销->设置->营销联系人设置->充值有效
	public static final String YX00XSYH00 = "YX00XSYH00";//营销->设置->营销联系人设置->线上优惠
	public static final String YX00ZFYL00 = "YX00ZFYL00";//营销->设置->营销联系人设置->支付银联



	public static final String YY00 = "YY00";//营销->设置->营销序列设置
	public static final String YY00SZFX00 = "YY00SZFX00";//营销->设置->营销序列设置->数值分析
	public static final String YY00ZGFX00 = "YY00ZGFX00";//营销->设置->营销序列设置->职工分析
	public static final String YY00XKFX00 = "YY00XKFX00";//营销->设置->营销序列设置->续课分析
	public static final String YY00YGFX00 = "YY00YGFX00";//营销->设置->营销序列设置->业绩分析
	public static final String YY00GKFX00 = "YY00GKFX00";//营销->设置->营销序列设置->管客分析
	public static final String YY00YJFX00 = "YY00YJFX00";//营销->设置->营销序列设置->月经分析
	public static final String YY00PXFX00 = "YY00PXFX00";//营销->设置->营销序列设置->拼线分析
	public static final String YY00GKCZ00 = "YY00GKCZ00";//营销->设置->营销序列设置->顾客测值
	public static final String YY00GKPJ00 = "YY00GKPJ00";//营销->设置->营销序列设置->管客评价
	public static final String YY00GKFZ00 = "YY00GKFZ00";//营销->设置->营销序列设置->管客发帖
	public static final String YY00GKDD00 = "YY00GKDD00";//营销->设置->营销序列设置->顾客到店
	public static final String YY00MRSP00 = "YY00MRSP00";//营销->设置->营销序列设置->每日售品
	public static final String YY00MRZS00 = "YY00MRZS00";//营销->设置->营销序列设置->每日赠送
	public static final String YY00HH0000 = "YY00HH0000";//营销->设置->营销序列设置->换货
	public static final String YY00ZB0000 = "YY00ZB0000";//营销->设置->营销序列设置->直播
	public static final String YY00JY0000 = "YY00JY0000";//营销->设置->营销序列设置->集赞
	public static final String YY00HBTK00 = "YY00HBTK00";//营销->设置->营销序列设置->红包特卡
	public static final String YY00TKFA00 = "YY00TKFA00";//营销->设置->营销序列设置->特卡方案
	public static final String YY00KBKD00 = "YY00KBKD00";//营销->设置->营销序列设置->看板空单
	public static final String YY00BJYL00 = "YY00BJYL00";//营销->设置->营销序列设置->不接引流
	public static final String YY00ZFYL00 = "YY00ZFYL00";//营销->设置->营销序列设置->支付引流
	public static final String YY00PT0000 = "YY00PT0000";//营销->设置->营销序列设置->偏头
	public static final String YY00CZYX00 = "YY00CZYX00";//营销->设置->营销序列设置->充值有效
	public static final String YY00XSYH00 = "YY00XSYH00";//营销->设置->营销序列设置->线上优惠

    public static final String GZ00 = "GZ00";//工作
	public static final String GZ00KQ0000="GZ00KQ0000";//工作 考勤
	public static final String GZ00GZZJ00="GZ00GZZJ00";//工作 总结
	public static final String GZ00RC0000="GZ00RC0000";//工作 日程
	public static final String GZ00DW0000="GZ00DW0000";//工作 定位（后台百宝箱）
	public static final String GZ00PJDS00="GZ00PJDS00";//工作 评价定时
	public static final String GZ00YJ0000="GZ00YJ0000";//工作 预警
	public static final String GZ00TX0000="GZ00TX0000";//工作 提醒
	public static final String GZ00WDYY00="GZ00WDYY00";//工作 网店预约
	public static final String GZ00ZH0000="GZ00ZH0000";//工作 战绩
	public static final String GZ00FW0000="GZ00FW0000";//工作 访问
	public static final String GZ00FX0000="GZ00FX0000";//工作 访息
	public static final String GZ00HLRZ00="GZ00HLRZ00";//工作 护理日志
	public static final String GZ00QJ0000="GZ00QJ0000";//工作 请假
	public static final String GZ00JC0000="GZ00JC0000";//工作 绩出
	public static final String GZ00HF0000="GZ00HF0000";//工作 会访
	public static final String GZ00PB0000="GZ00PB0000";//工作 排班（后台百宝箱）

	public static final String DD00SH0000="DD00SH0000";//单点 数合
	public static final String DD00WL0000="DD00WL0000";//单点 外联
	

	/**
	 * These three codes have fourteen characters and carry the same comment. They still differ in
	 * their middle segment, so each one is matched on its own.
	 */
	public static final String QBGN00DPYM0000="QBGN00DPYM0000";//员工审核 分阶段数据
	public static final String QBGN00MTYM0000="QBGN00MTYM0000";//员工审核 分阶段数据
	public static final String QBGN00QBGN0000="QBGN00QBGN0000";//员工审核 分阶段数据

	/**
	 * This code stands alone, with no group code constant above it.
	 */
	public static final String JFJL000000 = "JFJL000000";	// 充值积分
	private int id ;
	private String code;
	private String name;
	private String level;//层级
	private String moudelCode;//模块编号
	private String moudelName;//模块名称
	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMoudelCode() {
		return moudelCode;
	}
	public void setMoudelCode(String moudelCode) {
		this.moudelCode = moudelCode;
	}
	public String getMoudelName() {
		return moudelName;
	}
	public void setMoudelName(String moudelName) {
		this.moudelName = moudelName;
	}
	/**
	 * Builds one entity from a single JSON object. The keys are literal text, so renaming a Java
	 * field leaves the key read here (for example "moudelCode") unchanged. Missing or mistyped
	 * keys are handled by Strings.getInt and Strings.getString.
	 */
	public static PermissionEntity getFromJSONObject(JSONObject json){
    	PermissionEntity order=new PermissionEntity();
    	order.setId(Strings.getInt(json, "id"));
    	order.setCode(Strings.getString(json, "code"));
    	order.setName(Strings.getString(json, "name"));
    	order.setLevel(Strings.getString(json, "level"));
    	order.setMoudelCode(Strings.getString(json, "moudelCode"));
    	order.setMoudelName(Strings.getString(json, "moudelName"));

    	return order;
    }
	
	
	
}
