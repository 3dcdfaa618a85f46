/*
 * Carries the parameters of a launch link between components as a Parcelable. writeToParcel writes
 * twelve strings and then one int. The Parcel constructor reads them back in the same order, and
 * CREATOR rebuilds the object on the receiving side. Any field may be null, since writeString and
 * readString carry null through.
 */
package com.jaldevel.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a launch link (token, server, user, room), handed to the login screen as the
 * extra "IntentLoadManager".
 */
public class LoadIactiveAppParams implements Parcelable {
	public String token;
	public String info;
	public String serverIp;
	public String userName;
	public String password;
	public String roomId;
	public String classPassword;
	public String anonymousUser;
	public String encodeUserPwd;
	public String roomExJson;
	public String roomType;
	public String extraParam;
	public int loaderManager;

	public LoadIactiveAppParams() {
	}

	/**
	 * Reads must follow writeToParcel's order exactly; adding a field means adding it at the same
	 * place in both methods, or every later field picks up its neighbour's value.
	 */
	protected LoadIactiveAppParams(Parcel in) {
		token = in.readString();
		info = in.readString();
		serverIp = in.readString();
		userName = in.readString();
		password = in.readString();
		roomId = in.readString();
		classPassword = in.readString();
		anonymousUser = in.readString();
		encodeUserPwd = in.readString();
		roomExJson = in.readString();
		roomType = in.readString();
		extraParam = in.readString();
		// loaderManager is the only int and comes after all twelve strings.
		loaderManager = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
		dest.writeString(info);
		dest.writeString(serverIp);
		dest.writeString(userName);
		dest.writeString(password);
		dest.writeString(roomId);
		dest.writeString(classPassword);
		dest.writeString(anonymousUser);
		dest.writeString(encodeUserPwd);
		dest.writeString(roomExJson);
		dest.writeString(roomType);
		dest.writeString(extraParam);
		dest.writeInt(loaderManager);
	}

	@Override
	public int describeContents() {
		// 0: none of the fields is a file descriptor.
		return 0;
	}

	/**
	 * Android rebuilds the object through this field, which must be public, static and named
	 * CREATOR; newArray serves typed arrays of these objects.
	 */
	public static final Creator<LoadIactiveAppParams> CREATOR = new Creator<LoadIactiveAppParams>() {
		@Override
		public LoadIactiveAppParams createFromParcel(Parcel in) {
			return new LoadIactiveAppParams(in);
		}

		@Override
		public LoadIactiveAppParams[] newArray(int size) {
			return new LoadIactiveAppParams[size];
		}
	};
}
