/*
 * Facebook profile of the signed-in user or of another account, with the session token held in one
 * static field shared by all instances. The signed-in profile persists in the "fb_user" shared
 * preferences. saveUser writes it, getCurrentUser rebuilds it only while the Facebook session is
 * valid, and signout blanks it. The choice of JSON constructor decides whether parsing also
 * overwrites the stored profile.
 */
package com.evtetec.android.memories.dataobjects;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtetec.android.memories.app.DisneyApplication;
import com.facebook.android.Facebook;
import com.lorretor.android.datahandler.SerializableDO;

import org.json.JSONObject;

public final class FacebookUser extends SerializableDO 
{
    private static final String TAG = FacebookUser.class.getName();
    private String id;
    private String email;
    private String name;
    private String last_name;
    private String first_name;
    private String picture_data_url;
    /**
     * Static, so each prefs read in saveUser, getCurrentUser or the prefs constructor changes it
     * for every instance.
     */
    private static String mAccessToken;
    private boolean isDisneyUser = false;

    public FacebookUser() {
    }
    
    private FacebookUser(SharedPreferences sharedPreferences) {
        mAccessToken = sharedPreferences.getString("access_token", null);
        email = sharedPreferences.getString("email","");
        id = sharedPreferences.getString("id", "");
        last_name = sharedPreferences.getString("last_name", "");
        name = sharedPreferences.getString("name", "");
        first_name = sharedPreferences.getString("first_name", "");
    }
    
    public FacebookUser(final JSONObject jsonObject) {
    	super(jsonObject);
    	// Always overwrites the stored profile with this one.
    	saveUser();
    }
    public FacebookUser(final JSONObject jsonObject, final boolean isUser) {
    	super(jsonObject);
    	try {
			// Reads picture.data.url; if any part is missing, the trace is printed and the picture
			// stays null.
			picture_data_url = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	// The stored profile is replaced only when isUser is true.
    	if(isUser)
    		saveUser();
    }
    
    /**
	 * @return the mAccessToken
	 */
	public static String getAccessToken() {
		return mAccessToken;
	}
    
    public void saveUser(){
		SharedPreferences sharePreferences = DisneyApplication.getApplication().getSharedPreferences("fb_user", Context.MODE_PRIVATE);
		// The token is only read here, never written, and picture_data_url is not persisted
		// either.
		mAccessToken = sharePreferences.getString("access_token", null);
		SharedPreferences.Editor edit = sharePreferences.edit();
		edit.putString("id", this.id);
		edit.putString("email", this.email);
		edit.putString("name", this.name);
		edit.putString("last_name", this.last_name);
		edit.putString("first_name", this.first_name);
		edit.commit();
	}

	public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    
    public String getFirstName(){
    	return first_name;
    }
    
    public String getEmail(){
    	return email;
    }
    
    public String getLastName(){
    	return last_name;
    }
    
   public String getPicture(){
    	return picture_data_url;
    }
    
    public static FacebookUser getCurrentUser() {
		FacebookUser mCurrentUser = null;
		SharedPreferences shared = DisneyApplication.getApplication().getSharedPreferences("fb_user", Context.MODE_PRIVATE);
		String accessToken = shared.getString("access_token", null);
		long expires = shared.getLong("access_expires", 0);
		Facebook facebook = com.evtetec.android.memories.request.Facebook.getFacebook();
		// The stored token and expiry go into the shared Facebook client before its session is
		// checked; an expiry of 0 is not applied.
		if (accessToken != null)
		    facebook.setAccessToken(accessToken);
		if (expires != 0)
		    facebook.setAccessExpires(expires);
		
		if(!facebook.isSessionValid()) {
			// With no valid session, the static token is cleared and null is returned.
			mAccessToken = null;
		} else {
		    // A valid session with no stored id gives no usable profile, so the client is logged
		    // out and null is returned.
		    if(shared.getString("id", "").equalsIgnoreCase("")){
                try {
                    facebook.logout(DisneyApplication.getApplication());
                } catch (Throwable t) {
                }
		    }else{
		    	mCurrentUser = new FacebookUser(shared);
		    }
        }
		return mCurrentUser;
	}

	@Override
    public String toString() {
        return "FacebookUser{" +
                "id='" + id + '\'' +
                ", firstName='" + first_name + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", picture='" + picture_data_url + '\'' +
                '}';
    }
    
    public static void signout() {
		SharedPreferences shared = DisneyApplication.getApplication().getSharedPreferences("fb_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		// Fields are blanked rather than removed, so a later getCurrentUser that finds a valid
		// session sees an empty id and logs out.
		edit.putString("access_token", "");
		edit.putString("id", "");
		edit.putString("email", "");
		edit.putString("name", "");
		edit.putString("last_name", "");
		edit.putString("first_name", "");
		edit.commit();
	}

	@Override
	public boolean equals(Object o){
		// Equality and the hash go by id alone, which must be non-null on this object.
		if (o != null && o.getClass() == FacebookUser.class) {
			FacebookUser obj = (FacebookUser) o;
            return this.id.equals(obj.getId());
        }
        return false;
	}
	
	@Override
	public int hashCode() {
        return this.id.hashCode();
    }

	public void setId(String id) {
		this.id = id;
	}

	public void setFirstname(String firstname) {
		this.first_name = firstname;
	}
	
	public void setLastname(String lastname) {
		this.last_name = lastname;
	}

	public boolean isDisneyUser() {
		return isDisneyUser;
	}

	public void setDisneyUser(boolean isDisneyUser) {
		this.isDisneyUser = isDisneyUser;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicture(String picture) {
		picture_data_url = picture;
	}

	
}
