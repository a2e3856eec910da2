/*
 * Holds one input audio item (its auri, path, title, extension and a start/end trim window) and
 * flattens it into an Android Parcel so it can be passed between components. The Parcel
 * constructor reads the seven fields in exactly the order writeToParcel writes them, and CREATOR
 * is what Android uses to rebuild instances from that Parcel.
 */
package synodex.com.audioeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFile implements Parcelable {
    private String auri,path,title,extension;
    private int startTime=0,endTime=0,completeDuration=0;

    public AudioFile(String auri, String path, String title , String extension, int startTime, int endTime) {
        this.auri = auri;
        this.path = path;
        this.title= title;
        this.extension= extension;
        this.startTime=startTime;
        this.endTime=endTime;
        // completeDuration takes the initial endTime and has no setter, so it keeps the full
        // length after trimming. For example, built with endTime 90000 and then given
        // setEndTime(30000), getCompleteDuration still returns 90000.
        this.completeDuration=endTime;
    }

    //Getter and setter

    public String getAuri() {
        return auri;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        return extension;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getCompleteDuration() {
        return completeDuration;
    }

    //Parcelable

    protected AudioFile(Parcel in) {
        // Read order must mirror writeToParcel, because swapping two reads of the same type would
        // mix values without any error.
        auri = in.readString();
        path = in.readString();
        title = in.readString();
        extension = in.readString();
        startTime = in.readInt();
        endTime = in.readInt();
        completeDuration = in.readInt();
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(auri);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(extension);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(completeDuration);
    }

}
