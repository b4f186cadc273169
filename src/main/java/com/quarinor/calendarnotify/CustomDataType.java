package com.quarinor.calendarnotify;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.quarinor.calendarnotify.CustomDesignRow.CustomDesignDataType;
import com.quarinor.calendarnotify.CustomDesignRow.CustomDesignTextStyle;

import java.util.Locale;

/**
 * Class to define an available entry of custom data
 */
public class CustomDataType implements Parcelable {

  public static final Parcelable.Creator<CustomDataType> CREATOR = new Creator<CustomDataType>() {

    @SuppressWarnings("unchecked")
    @Override
    public CustomDataType createFromParcel(Parcel in) {
      // Every field is read in the same order that writeToParcel writes it.
      return parcelToData(in);
    }

    public CustomDataType parcelToData(Parcel in) {
      return new CustomDataType(in);
    }

    @Override
    public CustomDataType[] newArray(int size) {
      return createArray(size);
    }

    public CustomDataType[] createArray(int size) {
      return new CustomDataType[size];
    }

  };

  // what's the source of the data
  public CustomDesignDataType DataType = CustomDesignDataType.Title;

  public String CustomText = "";

  public String PrependText = "";

  public String AppendText = "";

  public boolean PrependIfNotBlankBefore = false;

  public boolean AppendIfNotBlankAfter = false;

  // used to look up the display labels
  private transient Context context = null;

  public int TextColor = Color.BLACK;

  public int TextSize = 12;

  public TextColorEnum TextColorType = TextColorEnum.Auto;

  // used to define the style of the text ...
  public CustomDesignTextStyle TextStyle = CustomDesignTextStyle.Normal;

  // create from a parcel object ...
  @SuppressWarnings("unchecked")
  protected CustomDataType(Parcel p) {
    // fromInt can return null for unknown values. normalizeFields replaces these with defaults.
    DataType = CustomDesignDataType.fromInt(p.readInt());
    CustomText = p.readString();
    TextColor = p.readInt();
    TextSize = p.readInt();
    TextColorType = TextColorEnum.fromInt(p.readInt());
    TextStyle = CustomDesignTextStyle.fromInt(p.readInt());
    PrependText = p.readString();
    AppendText = p.readString();
    // Booleans travel as ints, and only 1 means true.
    PrependIfNotBlankBefore = p.readInt() == 1;
    AppendIfNotBlankAfter = p.readInt() == 1;

    normalizeFields();
  }// end method

  // normalize NULL strings into something parcel and to string friendly
  private void normalizeFields() {

    if (DataType == null) {
      // default to the title
      DataType = CustomDesignDataType.Title;
    }

    if (CustomText == null) {
      CustomText = "";
    }

    if (PrependText == null) {
      PrependText = "";
    }

    if (AppendText == null) {
      AppendText = "";
    }

    if (TextColorType == null) {
      TextColorType = TextColorEnum.Auto;
    }

    if (TextStyle == null) {
      TextStyle = CustomDesignTextStyle.Normal;
    }

  }// end method

  // simple constructor with dependency
  public CustomDataType(
      Context context,
      CustomDesignDataType dataType
  ) {
    initWithContext(context);
    DataType = dataType;
  }// end method

  public CustomDataType(CustomDataType copyFrom) {
    copyFrom(copyFrom);
  }// end method

  // simple constructor with dependency
  public CustomDataType(
      Context context,
      CustomDesignDataType dataType,
      int textSize
  ) {
    initWithContext(context);
    DataType = dataType;
    TextSize = textSize;
  }// end method

  // simple constructor with dependency
  public CustomDataType(
      Context context,
      CustomDesignDataType dataType,
      int textSize,
      int textColor,
      TextColorEnum textColorType
  ) {
    initWithContext(context);
    DataType = dataType;
    TextSize = textSize;
    TextColor = textColor;
    TextColorType = textColorType;
  }// end method

  // simple constructor with dependency
  public CustomDataType(
      Context context,
      String customText,
      int textSize
  ) {
    initWithContext(context);
    DataType = CustomDesignDataType.CustomText;
    CustomText = customText;
    TextSize = textSize;
  }// end method

  // common initialization
  private void initWithContext(Context context) {
    // Overrides the field defaults, for example TextSize 12 becomes 14.
    this.context = context;
    // sane defaults ...
    TextColor = Color.BLACK;
    TextSize = 14;
    TextColorType = TextColorEnum.Auto;
    TextStyle = CustomDesignTextStyle.Normal;
  }// end method

  @Override
  public int describeContents() {
    return 0;
  }

  // serialize the settings of this item into a single string
  public String toDataString() {
    normalizeFields();
    return String.format(Locale.ENGLISH, "%d%s%s%s%d%d%d%d%d%d",
        DataType.getValue(),
        CustomText,
        PrependText,
        AppendText,
        (PrependIfNotBlankBefore) ? 1 : 0,
        (AppendIfNotBlankAfter) ? 1 : 0,
        TextColor,
        TextSize,
        TextColorType.getValue(),
        TextStyle.getValue()
    );
  }// end method

  // set the context used to look up the display labels
  public void setContext(
      Context context
  ) {
    this.context = context;
  }// end method

  // copy across from the supplied item
  public void copyFrom(CustomDataType fromItem) {
    TextColor = fromItem.TextColor;
    TextSize = fromItem.TextSize;
    DataType = fromItem.DataType;
    CustomText = fromItem.CustomText;
    TextColorType = fromItem.TextColorType;
    TextStyle = fromItem.TextStyle;
    PrependText = fromItem.PrependText;
    AppendText = fromItem.AppendText;
    PrependIfNotBlankBefore = fromItem.PrependIfNotBlankBefore;
    AppendIfNotBlankAfter = fromItem.AppendIfNotBlankAfter;
    context = fromItem.context;
    normalizeFields();
  }// end method

  // stringify the item using the display labels
  @Override
  public String toString() {
    // Needs a context that has been set, because a parcelled item has no context until setContext
    // is called.
    String returnStr = CustomDesignRow.getDataTypeLabel(context, DataType);
    if (DataType == CustomDesignDataType.CustomText
        && CustomText != null
        && CustomText.length() > 0) {
      returnStr = CustomText;
    }
    // Prefix and suffix are added whether or not the label is blank. The NotBlank flags are not
    // checked here.
    if (PrependText != null && PrependText.length() > 0) {
      returnStr = PrependText + returnStr;
    }
    if (AppendText != null && AppendText.length() > 0) {
      returnStr += AppendText;
    }
    return returnStr;
  }// end method

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    normalizeFields();
    dest.writeInt(DataType.getValue());
    dest.writeString(CustomText);
    dest.writeInt(TextColor);
    dest.writeInt(TextSize);
    dest.writeInt(TextColorType.getValue());
    dest.writeInt(TextStyle.getValue());
    dest.writeString(PrependText);
    dest.writeString(AppendText);
    dest.writeInt((PrependIfNotBlankBefore) ? 1 : 0);
    dest.writeInt((AppendIfNotBlankAfter) ? 1 : 0);
  }// end method

  /**
   * Enum for the different types color options ...
   */
  public enum TextColorEnum {

    Auto(0),

    Custom(1),

    Event(2),

    Calendar(3);

    private int value;

    TextColorEnum(int value) {
      this.value = value;
    }

    // utility to convert int to enum ...
    public static TextColorEnum fromInt(int v) {
      for (TextColorEnum item : TextColorEnum.values()) {
        if (item.getValue() == v) {
          return item;
        }
      }
      return null;
    }// end method

    public int getValue() {
      return value;
    }
  }// end internal class
}// end class
