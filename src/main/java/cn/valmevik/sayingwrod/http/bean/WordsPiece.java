/*
 * Holds one transcribed text segment with its start and end times and a transcription type, all
 * kept as unparsed strings, and passes it between components as a Parcelable. The only constructor
 * reads from a Parcel, so within this code instances come from CREATOR or from subclasses and
 * classes in the same package. The Parcel constructor and writeToParcel both use the same order:
 * words, startTime, endTime, transcribeType.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WordsPiece implements Parcelable {

    private String words;
    /**
     * The start and end times are plain strings; nothing here parses them, so their format is
     * whatever the producer supplied.
     */
    private String startTime;
    private String endTime;
    private String transcribeType;

    /**
     * The order must match writeToParcel, since all four values are strings and a swap would go
     * unnoticed at runtime.
     */
    protected WordsPiece(Parcel in) {
        words = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        transcribeType = in.readString();
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTranscribeType() {
        return transcribeType;
    }

    public void setTranscribeType(String transcribeType) {
        this.transcribeType = transcribeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(words);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(transcribeType);
    }

    /**
     * Rebuilds segments from a Parcel; newArray returns an array of nulls for the caller to fill.
     */
    public static final Creator<WordsPiece> CREATOR = new Creator<WordsPiece>() {
        @Override
        public WordsPiece createFromParcel(Parcel in) {
            return new WordsPiece(in);
        }

        @Override
        public WordsPiece[] newArray(int size) {
            return new WordsPiece[size];
        }
    };
}
