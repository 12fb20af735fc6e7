/*
 * A project entry with a name and a time held as a Long; this class gives the time no unit.
 */
package com.ralbevex.cynevio.model.feedlist;

import com.ralbevex.cynevio.model.BaseModel;

import java.io.Serializable;

public class Projects extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String projectName;
	private Long projectTime;

	public String getProjectName() {
		return projectName;
	}

	public Long getProjectTime() {
		return projectTime;
	}
}
