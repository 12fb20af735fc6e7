/*
 * Stores and reads a set of user profile strings and a clear flag in the private
 * shared-preferences file named appkeyInfo. Each setter writes one key and commits at once, and
 * each getter reads the same key back. Callers reach it through getInstance, which builds the
 * single instance from the first Context passed. The preferences object and its one editor live in
 * static fields shared by every method.
 */
package com.app.imcs;

import android.content.Context;
import android.content.SharedPreferences;

public class SetAttributeHelper {
	public static final String PREFERENCE_NAME ="appkeyInfo";
	private static SetAttributeHelper mPreferenceUtils;
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor editor;

	private SetAttributeHelper(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The editor is made once here and reused by every setter; each setter commits right after
		// its put, so no change waits on a later call.
		editor = mSharedPreferences.edit();
	}

	/**
	 * Contexts passed after the first call are ignored, since the instance and preferences are
	 * built only while mPreferenceUtils is null.
	 */
	public static SetAttributeHelper getInstance(Context cxt) {
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new SetAttributeHelper(cxt);
		}
		return mPreferenceUtils;
	}
	// user QQ information
	public void setUserQQ(String account) {
		editor.putString("user_qq", account);
		editor.commit();
	}

	public String getUserQQ(){
		// Returns an empty string when the key was never written; the other string getters do the
		// same.
		return mSharedPreferences.getString("user_qq", "");
	}
	// PhoneNumber
	public void setUserPhone(String account) {
		editor.putString("user_phone", account);
		editor.commit();
	}
	public String getUserPhone(){
		return mSharedPreferences.getString("user_phone", "");
	}
	// Company name
	public void setUserCompanyName(String account) {
		editor.putString("user_companyName", account);
		editor.commit();
	}
	
	public String getUserCompanyName(){
		return mSharedPreferences.getString("user_companyName", "");
	}
	// Self-Description
	public void setUserDescription(String account) {
		editor.putString("user_description", account);
		editor.commit();
	}
	
	public String getUserDescription(){
		return mSharedPreferences.getString("user_description", "");
	}
	
	// user's Email
	public void setUserEmail(String account) {
		editor.putString("user_email", account);
		editor.commit();
	}
	
	public String getUserEmail(){
		return mSharedPreferences.getString("user_email", "");
	}
	// Nickname
	public void setUserNickname(String account) {
		editor.putString("user_Nickname", account);
		editor.commit();
	}
	
	public String getUserNickname(){
		return mSharedPreferences.getString("user_Nickname", "");
	}
	// real name
	public void setUserTrueName(String account) {
		editor.putString("user_trueName", account);
		editor.commit();
	}
	
	public String getUserTrueName(){
		return mSharedPreferences.getString("user_trueName", "");
	}	
	
	public void setLastUser(String account) {
		editor.putString("user_last_id", account);
		editor.commit();
	}
	public String getLastUser(){
		return mSharedPreferences.getString("user_last_id", "");
	}
	//Is cleared
	public void setIsclear(boolean isclear) {
		editor.putBoolean("user_is_clear", isclear);
		editor.commit();
	}
	
	public boolean getIsclear(){
		// Defaults to false until setIsclear has stored a value.
		return mSharedPreferences.getBoolean("user_is_clear", false);
	}	
	
}
