/*
 * One business entry from a login reply's entrList, made Parcelable so it can travel inside an
 * Android Parcel; its eleven string fields are written and read back in one fixed order.
 */
package com.valmefen.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EntrList  implements Parcelable {

	public String authTp;
	public String entrNm;
	public String entrNo;
	public String entrTp;
	public String entrTpVal;
	public String iciDelvYn;
	public String memNm;
	public String memNo;
	public String pwd;
	public String supplyCtrtNm;
	public String supplyCtrtSeq;
	
	
	public EntrList() {
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding, removing or moving
	 * a field on only one side shifts every later value.
	 */
	private void readFromParcel(Parcel in) {
		authTp = in.readString();
		entrNm = in.readString();
		entrNo = in.readString();
		entrTp = in.readString();
		entrTpVal = in.readString();
		iciDelvYn = in.readString();
		memNm = in.readString();
		memNo = in.readString();
		pwd = in.readString();
		supplyCtrtNm = in.readString();
		supplyCtrtSeq = in.readString();
    }

	public int describeContents(){
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(authTp);
		dest.writeString(entrNm);
		dest.writeString(entrNo);
		dest.writeString(entrTp);
		dest.writeString(entrTpVal);
		dest.writeString(iciDelvYn);
		dest.writeString(memNm);
		dest.writeString(memNo);
		dest.writeString(pwd);
		dest.writeString(supplyCtrtNm);
		dest.writeString(supplyCtrtSeq);
	}
	
	/**
	 * Rebuilds entries through the Parcel constructor; newArray only allocates the typed array.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public EntrList createFromParcel(Parcel in) {
			return new EntrList(in);
		}

		public EntrList[] newArray(int size) {
			return new EntrList[size];
		}
	};

	public EntrList(Parcel in) {
		readFromParcel(in);
	}
}
