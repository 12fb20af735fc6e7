/*
 * Holds the detail of one booking: customer data, start and end date strings, duration, status,
 * operator, source and room. It also holds three lists: cards and projects as Project entries, and
 * instrumentSchedules as Instrument entries. getModelFromJson reads the head. When the body begins
 * with '{', it lets JsonUtil fill the rest. Otherwise it returns a model that carries only the
 * head.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.model.Instrument;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.List;

/**
 * 预约详情（/clerk/booking/get 的 body）。
 */
public class OrderDetailModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Not initialized here, so cards, projects and instrumentSchedules are null unless the body
	 * supplies them; check before iterating.
	 */
	private List<Project> cards;
	private String customerMobile;
	private String customerName;
	private String customerProfileCode;
	private String customerAvatar;
	private String customerTag;
	private String startDate;
	private String endDate;
	/**
	 * Boxed here, whereas Order uses an int, so a missing duration is null rather than 0.
	 */
	private Integer duration;
	private String status;
	private String operatedTime;
	private String operatorName;
	private String operatorSource;
	private String source;
	private List<Project> projects;
	private String bookingRoomName;
	/**
	 * Elements use the model's Instrument type, mapped by the same JsonUtil call.
	 */
	private List<Instrument> instrumentSchedules;
	private String comments;
	private String beauticianName;

	public List<Project> getCards() {
		return cards;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerProfileCode() {
		return customerProfileCode;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public String getCustomerTag() {
		return customerTag;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public Integer getDuration() {
		return duration;
	}

	public String getStatus() {
		return status;
	}

	public String getOperatedTime() {
		return operatedTime;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String getOperatorSource() {
		return operatorSource;
	}

	public String getSource() {
		return source;
	}

	public List<Project> getProjects() {
		return projects;
	}

	public String getBookingRoomName() {
		return bookingRoomName;
	}

	public List<Instrument> getInstrumentSchedules() {
		return instrumentSchedules;
	}

	public String getComments() {
		return comments;
	}

	public String getBeauticianName() {
		return beauticianName;
	}

	/**
	 * Reads "head" and the "body" object of /clerk/booking/get.
	 */
	public static OrderDetailModel getModelFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// The body is tested before parsing so that array or empty bodies never reach
		// JsonUtil.fromJson.
		String body = getBody(json);
		OrderDetailModel model = null;
		if (!Strings.isNull(body) && body.trim().startsWith("{")) {
			model = JsonUtil.fromJson(body, OrderDetailModel.class);
		}
		// A missing, non-object or unmappable body still yields a model, so callers need only a
		// non-null check on json.
		if (model == null) {
			model = new OrderDetailModel();
		}
		// The head is attached in both cases, so a caller always gets it even when the body is not
		// an object.
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A project (or course card) of a booking.
	 */
	public static class Project implements Serializable {

		private static final long serialVersionUID = 1L;
		private String code;
		private String name;
		private Integer duration;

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

		public Integer getDuration() {
			return duration;
		}

		public void setDuration(Integer duration) {
			this.duration = duration;
		}
	}
}
