package it.zenviro.transformer.rds;

import it.zenviro.transformer.TelbetixContent;

/**
 * Starts with the "..._not_Set" markers, which tell the caller that the answer carried no session id
 * or program.
 */
public class TelbetixRdsImpl extends TelbetixContent implements TelbetixRds {

	private static final long serialVersionUID = 1L;

	/**
	 * Callers test for these markers with equals to spot an answer with no id or program.
	 */
	public static final String CURRENT_ID_NOT_SET = "currentId_not_Set";
	public static final String SD_NOT_SET = "sd_not_Set";

	private String currentId = CURRENT_ID_NOT_SET;
	private String sd = SD_NOT_SET;
	/**
	 * data starts empty, not null, so an answer without a map still gives a string.
	 */
	private String data = "";

	@Override
	public String getCurrentId() {
		return currentId;
	}

	@Override
	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String getSd() {
		return sd;
	}

	@Override
	public void setSd(String sd) {
		this.sd = sd;
	}
}
