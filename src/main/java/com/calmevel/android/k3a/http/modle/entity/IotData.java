/*
 * Groups company, driving and factory numbers, identity card, device number, phone, region, user
 * name, model and engine as strings that are stored and read back unchanged.
 */
package com.calmevel.android.k3a.http.modle.entity;

/**
 * Plain holder of eleven string fields, all null until set. No format checks are applied, so values
 * are kept exactly as given, empty strings included.
 */
public class IotData{
	private String compCode;
	private String companyName;
	private String drivingNumber;
	private String factoryNumber;
	private String idCard;
	private String iotNumber;
	private String phone;
	private String regionCode;
	private String username;
	/**
	 * Model and engine have getters only, and no method here assigns them, so on a new instance
	 * both return null.
	 */
	private String model;
	private String engine;

	public String getCompCode(){
		return compCode;
	}

	public String getCompanyName(){
		return companyName;
	}

	public String getDrivingNumber(){
		return drivingNumber;
	}

	public String getFactoryNumber(){
		return factoryNumber;
	}

	public String getIdCard(){
		return idCard;
	}

	public String getIotNumber(){
		return iotNumber;
	}

	public String getPhone(){
		return phone;
	}

	public String getRegionCode(){
		return regionCode;
	}

	public String getUsername(){
		return username;
	}

	/**
	 * Each setter overwrites its field with no check, so passing null clears a value and the last
	 * call wins.
	 */
	public void setCompCode(String compCode){
		this.compCode = compCode;
	}

	public void setCompanyName(String companyName){
		this.companyName = companyName;
	}

	public void setDrivingNumber(String drivingNumber){
		this.drivingNumber = drivingNumber;
	}

	public void setFactoryNumber(String factoryNumber){
		this.factoryNumber = factoryNumber;
	}

	public void setIdCard(String idCard){
		this.idCard = idCard;
	}

	public void setIotNumber(String iotNumber){
		this.iotNumber = iotNumber;
	}

	public void setPhone(String phone){
		this.phone = phone;
	}

	public void setRegionCode(String regionCode){
		this.regionCode = regionCode;
	}

	public void setUsername(String username){
		this.username = username;
	}

	public String getModel(){
		return model;
	}

	public String getEngine(){
		return engine;
	}
}
