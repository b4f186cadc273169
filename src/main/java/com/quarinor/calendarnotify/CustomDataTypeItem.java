package com.quarinor.calendarnotify;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.legacy.LayoutMetrics;

import com.quarinor.calendarnotify.CustomDesignRow.CustomDesignDataType;

import java.util.ArrayList;

/**
 * Class to define an available entry of custom data
 */
public class CustomDataTypeItem implements Parcelable {

  public static final Creator<CustomDataTypeItem> CREATOR = new Creator<CustomDataTypeItem>() {

    @SuppressWarnings("unchecked")
    @Override
    public CustomDataTypeItem createFromParcel(Parcel in) {
      return parcelToItem(in);
    }

    public CustomDataTypeItem parcelToItem(Parcel in) {
      return new CustomDataTypeItem(in);
    }

    @Override
    public CustomDataTypeItem[] newArray(int size) {
      return createArray(size);
    }

    public CustomDataTypeItem[] createArray(int size) {
      return new CustomDataTypeItem[size];
    }

  };

  // what's the source of the data
  public ArrayList<CustomDataType> Items;

  // used to look up the display labels
  private transient Context context = null;

  // create from a parcel object ...
  @SuppressWarnings("unchecked")
  protected CustomDataTypeItem(Parcel p) {
    // Can be null if a null list was written, which would break the loops below.
    Items = p.createTypedArrayList(CustomDataType.CREATOR);
  }// end method

  // simple constructor with dependency
  public CustomDataTypeItem(
      Context context
  ) {
    // Creates an empty list. The other constructors then add one entry to it.
    initWithContext(context);
  }// end method

  // simple constructor with dependency
  public CustomDataTypeItem(
      Context context,
      CustomDesignDataType dataType
  ) {
    initWithContext(context);
    Items.add(new CustomDataType(context, dataType));
  }// end method

  // simple constructor with dependency
  public CustomDataTypeItem(
      Context context,
      CustomDesignDataType dataType,
      int textSize,
      int textColor,
      CustomDataType.TextColorEnum textColorType
  ) {
    initWithContext(context);
    Items.add(new CustomDataType(context, dataType, textSize, textColor, textColorType));
  }// end method

  // simple constructor with dependency
  public CustomDataTypeItem(
      Context context,
      String customText,
      int textSize
  ) {
    initWithContext(context);
    CustomDataType cd = new CustomDataType(context, CustomDesignDataType.CustomText, textSize);
    // The constructor taking a data type leaves CustomText empty, so the text is set here.
    cd.CustomText = customText;
    Items.add(cd);
  }// end method

  // common initialization
  private void initWithContext(Context context) {
    this.context = context;
    Items = new ArrayList<>();
  }// end method

  // reverse the order of the items
  public void reverseItems() {
    // Builds a new list instead of reversing in place, so other references to the old list keep
    // the old order. Inserting at index 0 costs quadratic time in the number of entries.
    ArrayList<CustomDataType> reverseItems = new ArrayList<CustomDataType>(Items.size());
    for (CustomDataType t : Items) {
      reverseItems.add(0, t);
    }// end for each
    Items = reverseItems;
  }// end method

  @Override
  public int describeContents() {
    return 0;
  }

  // fetch the maximum text size so we can normalize for dimension calculations ...
  float maxTextSize() {
    float retSize = 0;
    for (CustomDataType cdt : Items) {
      retSize = Math.max(retSize, LayoutMetrics.INSTANCE.scaleTextSize(cdt.TextSize));
    }// end for each
    return retSize;
  }// end method

  // set the context used to look up the display labels, on this and every entry
  public void setContext(
      Context context
  ) {
    this.context = context;
    for (CustomDataType cdt : Items) {
      cdt.setContext(context);
    }
  }// end method

  // stringify the item using the display labels of its entries
  @Override
  public String toString() {

    // The entries are joined with no separator, so spacing must come from each entry's prefix or
    // suffix.
    StringBuilder passBuffer = new StringBuilder();

    for (CustomDataType cdt : Items) {
      passBuffer.append(cdt.toString());
    }
    return passBuffer.toString();
  }// end method

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(Items);
  }// end method

}// end class
