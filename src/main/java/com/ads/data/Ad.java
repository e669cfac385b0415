/*
 * Holds the fields of one ad and fills them from a server JSON string with parseFromResponce. That
 * method calls one static JSonParser getter per field, and each getter parses the whole string
 * again. Title, image, referrer, link, description and imp_id are required: a missing key or bad
 * JSON throws JSONException. Locale, read-more text, open text and bundle become "" when absent.
 * The sid field is set only through setSid.
 */
package com.ads.data;

import com.ads.net.JSonParser;

import org.json.JSONException;

public class Ad {

	private String image;
	private String title;
	private String description;
	private String link;
	private String referrer;
	private String sid;
	private String imp_id;
	
	private String bundle;
	private String locale;
	private String openText;
	private String readMoreText;
	
	
	
	public String getBundle() {
		return bundle;
	}
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getOpenText() {
		return openText;
	}
	public void setOpenText(String openText) {
		this.openText = openText;
	}
	public String getReadMoreText() {
		return readMoreText;
	}
	public void setReadMoreText(String readMoreText) {
		this.readMoreText = readMoreText;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public String getImpId() {
		return imp_id;
	}
	public void setImpId(String imp_id) {
		this.imp_id = imp_id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String name) {
		this.title = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getReferrer() {
		return referrer;
	}
	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}
	
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	/**
	 * Fields are assigned in the order shown, so a JSONException on a missing required key leaves
	 * the fields before it overwritten and the later ones unchanged.
	 */
	public void parseFromResponce(String responce) throws JSONException {
		
		this.title = 		JSonParser.getTitleJSonResponse(responce);
		this.image = 		JSonParser.getImageJSonResponse(responce);
		this.referrer = 	JSonParser.getReferrerJSonResponse(responce);
		this.link = 		JSonParser.getLinkJSonResponse(responce);
		this.description = 	JSonParser.getDescriptionJSonResponse(responce);
		this.imp_id = 		JSonParser.getImpIdJSonResponse(responce);
		
		this.locale = 		JSonParser.getLocaleJSonResponse(responce);
		this.readMoreText = JSonParser.getReadMoreJSonResponse(responce);
		this.openText = 	JSonParser.getOpenJSonResponse(responce);
		this.bundle = 		JSonParser.getBundleJSonResponse(responce);
		
		// This check runs after every field is assigned, so a response with imp_id "-1" still
		// fills the object before the exception reports it as a failure.
		if( imp_id.equals("-1") )	
			throw new JSONException("-1");
	}
	
}
