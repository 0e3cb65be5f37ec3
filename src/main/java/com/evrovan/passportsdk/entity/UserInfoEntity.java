/*
 * Plain holder for one set of user details: package name, a time value, ids, a name, gender,
 * avatar URL and account type, each exposed through a getter and setter with no checks.
 */
package com.evrovan.passportsdk.entity;

public class UserInfoEntity {
	private String packageName;
	/**
	 * A boxed Long, so it stays null until set; unboxing it into a long while null throws
	 * NullPointerException.
	 */
	private Long infotime;
	private String sgid;
	private String userid;
	private String uniqname;
	/**
	 * A primitive int that defaults to 0, so an unset gender cannot be told apart from an explicit
	 * 0.
	 */
	private int gender;
	private String avataurl;
	private String accouttype;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Long getInfotime() {
		return infotime;
	}

	public void setInfotime(Long infotime) {
		this.infotime = infotime;
	}

	public String getSgid() {
		return sgid;
	}

	public void setSgid(String sgid) {
		this.sgid = sgid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUniqname() {
		return uniqname;
	}

	public void setUniqname(String uniqname) {
		this.uniqname = uniqname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAvataurl() {
		return avataurl;
	}

	public void setAvataurl(String avataurl) {
		this.avataurl = avataurl;
	}

	public String getAccouttype() {
		return accouttype;
	}

	public void setAccouttype(String accouttype) {
		this.accouttype = accouttype;
	}
}
