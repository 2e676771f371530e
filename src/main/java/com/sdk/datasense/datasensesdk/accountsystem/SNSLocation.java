/*
 * Splits a string like "121.5__25.0" on "__" into longitude (first part) and latitude (second);
 * input without "__" throws ArrayIndexOutOfBoundsException.
 */
package com.sdk.datasense.datasensesdk.accountsystem;

public class SNSLocation {
	private String lontitude;
	private String lantitude;
	
	public SNSLocation(String value){
		//將回傳之字串切割
		String[] strs = value.split("__");
		lontitude = strs[0];
		lantitude = strs[1];
	}

	public String getLantitude() {
		return lantitude;
	}

	public String getLontitude() {
		return lontitude;
	}
	
	
	
}
