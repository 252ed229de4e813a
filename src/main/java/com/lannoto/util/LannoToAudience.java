package com.lannoto.util;

import java.io.Serializable;

/**
 * 受众属性设置
 * 
 * @name LannoToAudience
 */
public class LannoToAudience implements Serializable {
	/**
	 * Serialized whole and stored as hex by LannoToAudienceManage, so adding, removing or retyping
	 * fields changes the stored form that saved values were written in.
	 */
	private int age;
	/**
	 * Unset int fields stay 0 and unset strings stay null. No setter checks a range, format or
	 * code value.
	 */
	private int gender;
	private String keywords;
	/**
	 * Kept as free text; no date format is enforced here.
	 */
	private String birthday;
	private String postalcode;
	private String work;
	private int education;
	/**
	 * Salary and education are plain ints; the meaning of their values is not defined in this
	 * class.
	 */
	private int salary;
	private String hobbies;

	/**
	 * 受众年龄
	 * 
	 * @return int
	 */
	public int getAge() {
		return age;
	}

	/**
	 * 受众年龄
	 * 
	 * @param age
	 *            受众年龄
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * 受众性别
	 * 
	 * @return int
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * 受众性别
	 * 
	 * @param gender
	 *            受众性别
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * 关键字
	 * 
	 * @return String
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * 关键字
	 * 
	 * @param keywords
	 *            关键字
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * 受众的生日
	 * 
	 * @return String
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * 受众的生日
	 * 
	 * @param birthday
	 *            受众的生日
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * 活跃地邮政编码
	 * 
	 * @return String
	 */
	public String getPostalcode() {
		return postalcode;
	}

	/**
	 * 活跃地邮政编码
	 * 
	 * @param postalcode
	 *            邮政编码
	 */
	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	/**
	 * 受众的职业
	 * 
	 * @return String
	 */
	public String getWork() {
		return work;
	}

	/**
	 * 受众的职业
	 * 
	 * @param work
	 *            受众的职业
	 */
	public void setWork(String work) {
		this.work = work;
	}

	/**
	 * 受众学历
	 * 
	 * @return int
	 */
	public int getEducation() {
		return education;
	}

	/**
	 * 受众学历
	 * 
	 * @param education
	 *            受众学历
	 */
	public void setEducation(int education) {
		this.education = education;
	}

	/**
	 * 受众薪资
	 * 
	 * @return int
	 */
	public int getSalary() {
		return salary;
	}

	/**
	 * 受众薪资
	 * 
	 * @param salary
	 *            受众薪资
	 */
	public void setSalary(int salary) {
		this.salary = salary;
	}

	/**
	 * 兴趣爱好
	 * 
	 * @return String
	 */
	public String getHobbies() {
		return hobbies;
	}

	/**
	 * 兴趣爱好
	 * 
	 * @param hobbies
	 *            兴趣爱好
	 */

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}
}
