/*
 * Holds one input video item and flattens it into a Parcel for passing between components. The
 * item carries uri, path, title, extension, a start/end trim window, whether it has an audio
 * track, and its resolution. The Parcel constructor reads the ten fields in the same order
 * writeToParcel writes them, with the boolean carried as a single byte.
 */
package synodex.com.audioeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoFile implements Parcelable {
    private String vuri,path,title,extension;
    /**
     * completeDuration has no initializer and is set only from the constructor's endTime or from a
     * Parcel.
     */
    private int startTime=0,endTime=0,completeDuration;
    private boolean audioExist;
    private int resolutionX=0,resolutionY=0;

    public VideoFile(String vuri, String path, String title , String extension, int startTime, int endTime, boolean audioExist,int rx,int ry) {
        this.vuri = vuri;
        this.path = path;
        this.title= title;
        this.extension= extension;
        this.startTime=startTime;
        this.endTime=endTime;
        // completeDuration keeps the initial endTime and has no setter, so setEndTime can narrow
        // the window while the full length stays. For example, an end of 60000 followed by
        // setEndTime(20000) leaves getCompleteDuration at 60000.
        this.completeDuration=endTime;
        this.audioExist=audioExist;
        this.resolutionX=rx;
        this.resolutionY=ry;
    }

    public String getVuri() {
        return vuri;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getExtension() {
        return extension;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getCompleteDuration() {
        return completeDuration;
    }

    public boolean isAudioExist() {
        return audioExist;
    }

    public int getResolutionX() {
        return resolutionX;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    // Parcelable
    protected VideoFile(Parcel in) {
        vuri = in.readString();
        path = in.readString();
        title = in.readString();
        extension = in.readString();
        startTime = in.readInt();
        endTime = in.readInt();
        completeDuration = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
        audioExist = in.readByte() != 0;
        resolutionX = in.readInt();
        resolutionY = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vuri);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(extension);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(completeDuration);
        // audioExist and the resolution come after the three ints here and in the Parcel
        // constructor, so a new field must be added at the same spot in both.
        dest.writeByte((byte) (audioExist ? 1 : 0));
        dest.writeInt(resolutionX);
        dest.writeInt(resolutionY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
