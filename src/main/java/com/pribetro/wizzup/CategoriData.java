/*
 * Holds one category's id, name, status, notification status and seek-bar progress, and implements
 * Serializable so instances can go through Java serialization.
 */
package com.pribetro.wizzup;

import java.io.Serializable;

public class CategoriData implements Serializable {

	String cat_id;                  
	int seek_progress; 
	String notificationStatus;
	String status;
	
	String cat_name;
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		// The id, name and status setters store text with HTML entities replaced by HTMLEncoder,
		// so getters return the decoded form.
		this.status = HTMLEncoder.replaceHtmlEntities(status);
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = HTMLEncoder.replaceHtmlEntities(cat_name);
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = HTMLEncoder.replaceHtmlEntities(cat_id);
	}

	public int getSeek_progress() {
		return seek_progress;
	}

	public void setSeek_progress(int seek_progress) {
		this.seek_progress = seek_progress;
	}

	public String getNotificationStatus() {
		return notificationStatus;
	}

	public void setNotificationStatus(String isSelected) {
		// Stored as given, without entity decoding, unlike the text setters.
		this.notificationStatus = isSelected;
	}
	


    @Override
	public String toString() {
		return "CategoriData [cat_id=" + cat_id + ", cat_name=" + cat_name
				+ ", notificationStatus=" + notificationStatus
				+ ", seek_progress=" + seek_progress + ", status=" + status + "]";
	}
	
    
}
