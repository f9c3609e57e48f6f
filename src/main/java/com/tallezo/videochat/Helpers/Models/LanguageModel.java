/*
 * Makes a name and code pair Parcelable, so entries can be written into a Bundle or Intent and
 * read back.
 */
package com.tallezo.videochat.Helpers.Models;

import android.os.Parcel;
import android.os.Parcelable;

/** One entry of language.json. The code names data_<code>.json and the flag <code>.png. */
public class LanguageModel implements Parcelable
{
    public String name;
    public String code;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other would swap name and code.
     */
    protected LanguageModel(Parcel in)
    {
        name = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(code);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The Parcelable machinery finds this CREATOR field to rebuild instances and arrays.
     */
    public static final Creator<LanguageModel> CREATOR = new Creator<LanguageModel>()
    {
        @Override
        public LanguageModel createFromParcel(Parcel in)
        {
            return new LanguageModel(in);
        }

        @Override
        public LanguageModel[] newArray(int size)
        {
            return new LanguageModel[size];
        }
    };
}
