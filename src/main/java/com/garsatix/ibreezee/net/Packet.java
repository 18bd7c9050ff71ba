/*
 * Holds a device request's identifiers and renders them as a JSON string with an MD5 check field;
 * pack separately stores a raw byte payload.
 */
package com.garsatix.ibreezee.net;

import com.garsatix.ibreezee.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Packet {
	private byte[] data;
	String userId;
	String shareId;
	String mac;
	String time;

	String deviceType;
	public void pack(String content) {
		data = content.getBytes();
	}

	public byte[] getPacket() {
		return data;
	}

	public Packet(String userId, String shareId, String mac,String time) {
		this.userId = userId;
		this.shareId = shareId;
		this.mac = mac;
		this.time =time;
	}

	public String toJson() {
		JSONObject jj = new JSONObject();
		try {
			String userId;
				// With a shareId, the user id becomes "userId-shareId", so "7" and "3" give "7-3",
				// and this combined id is also what goes into the md5 hash.
				if (shareId == null) {
					userId = this.userId;
				} else {
					userId = this.userId + "-" + shareId;

				}

			jj.put("userId", userId);
			jj.put("mac", mac);
			jj.put("t", time);
			jj.put("md5", MD5Util.encrypt(userId + mac + time + "ibreezeeApp"));
			return jj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when a JSONException is caught.
		return "";
	}
	
	
}
