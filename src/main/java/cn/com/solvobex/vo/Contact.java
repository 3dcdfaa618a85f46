/*
 * Carries a picked contact between screens as a Parcelable. writeToParcel writes the fields in one
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package cn.com.solvobex.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact to pick (from the server address book or the phone), handed between screens.
 */
public class Contact implements Parcelable {
	public int contactId;
	public String contactName;
	public String contactNumber;
	public int contactGroupId;
	public String contactGroupName;
	public boolean isCheck;
	public String sortLetters;

	public Contact() {
	}

	protected Contact(Parcel in) {
		contactId = in.readInt();
		contactName = in.readString();
		contactNumber = in.readString();
		contactGroupId = in.readInt();
		contactGroupName = in.readString();
		// The flag travels as an int, 1 for true and 0 for false; any nonzero value reads back as
		// true.
		isCheck = in.readInt() != 0;
		sortLetters = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must go at the same place in both methods.
		dest.writeInt(contactId);
		dest.writeString(contactName);
		dest.writeString(contactNumber);
		dest.writeInt(contactGroupId);
		dest.writeString(contactGroupName);
		dest.writeInt(isCheck ? 1 : 0);
		dest.writeString(sortLetters);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Contact> CREATOR = new Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
