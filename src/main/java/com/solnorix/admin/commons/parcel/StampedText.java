/*
 * Parcelable pair of a label and a timestamp string, plus a checked flag. writeToParcel writes
 * label, timestamp, then checked as 1 or 0, and the Parcel constructor reads them back in that
 * same order, so both must change together.
 */
package com.solnorix.admin.commons.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a value of text and some data for implementing {@link android.os.Parcelable}
 */

public class StampedText implements Parcelable {
  public String label;
  public String timestamp;
  public boolean checked;
  public static final Parcelable.Creator<StampedText> CREATOR =
    new Creator<StampedText>() {
      @Override
      public StampedText[] newArray(int size) {
        return new StampedText[size];
      }

      @Override
      public StampedText createFromParcel(Parcel in) {
        return new StampedText(in);
      }
    };

  public StampedText(long timestamp, String label) {
    this.label = label;
    // The long is kept as its decimal text, e.g. 1500 becomes "1500"; checked starts false.
    this.timestamp = String.valueOf(timestamp);
  }

  public StampedText(Parcel in) {
    this.label = in.readString();
    this.timestamp = in.readString();
    this.checked = in.readInt() == 1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(label);
    dest.writeString(timestamp);
    dest.writeInt(checked ? 1 : 0);
  }
}
