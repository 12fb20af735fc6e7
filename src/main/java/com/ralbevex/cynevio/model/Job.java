/*
 * A named entry with a checked flag and a nested jobList of further Job entries, forming a tree.
 * check starts false, and nothing here parses JSON.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.List;

public class Job extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private boolean check;
	private List<Job> jobList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public List<Job> getJobList() {
		return jobList;
	}

	public void setJobList(List<Job> jobList) {
		this.jobList = jobList;
	}

}
