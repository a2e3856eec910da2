/*
 * Collects the settings of one video edit job: input VideoFile list, output format and path, a
 * filter selection, a text file path, speed, rotation and flip, a dB value, noise removal, a
 * video-to-audio flag and a resolution. FFmpegFilter reads it to build the audio filter string
 * and, through FiltersCommand, the video filter string. The object travels as a Parcelable, and
 * its Parcel layout follows writeToParcel rather than field declaration order. Any new field must
 * go at the same position in both writeToParcel and the Parcel constructor.
 */
package synodex.com.audioeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EditVideoModel implements Parcelable {

    //Input video files
    private ArrayList<VideoFile> vuri = new ArrayList<>();

    //Properties
    private int format;
    /**
     * The no-arg constructor leaves these defaults: filterSelected 0, speed 1, rotateVideo 0,
     * flipVideo false, currentDecibal 0, maxDecibal 5, both flags false and resolution 0 by 0.
     * Format, outputFile and txtFile stay 0 or null until set.
     */
    private int filterSelected = 0;
    private String outputFile;
    private String txtFile;

    //Effect properties
    private float speed = 1f;
    private int rotateVideo = 0;
    private boolean flipVideo = false;

    //Audio properties
    private double currentDecibal = 0;
    private double maxDecibal = 5;
    private boolean isVideoToAudio = false;
    private boolean removeNoise = false;

    //Other properties
    private int resolutionX = 0;
    private int resolutionY = 0;


    public EditVideoModel(){

    }

    /**
     * Returns the live list, so changes made through it are what gets parcelled.
     */
    public ArrayList<VideoFile> getVuri() {
        return vuri;
    }

    public void setVuri(ArrayList<VideoFile> vuri) {
        this.vuri = vuri;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getTxtFile() {
        return txtFile;
    }

    public void setTxtFile(String txtFile) {
        this.txtFile = txtFile;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getCurrentDecibal() {
        return currentDecibal;
    }

    public void setCurrentDecibal(double currentDecibal) {
        this.currentDecibal = currentDecibal;
    }

    public double getMaxDecibal() {
        return maxDecibal;
    }

    public void setMaxDecibal(double maxDecibal) {
        this.maxDecibal = maxDecibal;
    }

    public int getFilterSelected() {
        return filterSelected;
    }

    public void setFilterSelected(int filterSelected) {
        this.filterSelected = filterSelected;
    }

    public int getRotateVideo() {
        return rotateVideo;
    }

    public void setRotateVideo(int rotateVideo) {
        this.rotateVideo = rotateVideo;
    }

    public boolean isFlipVideo() {
        return flipVideo;
    }

    public void setFlipVideo(boolean flipVideo) {
        this.flipVideo = flipVideo;
    }

    public boolean isVideoToAudio() {
        return isVideoToAudio;
    }

    /**
     * The setter drops the is prefix, so setVideoToAudio writes the field isVideoToAudio.
     */
    public void setVideoToAudio(boolean videoToAudio) {
        isVideoToAudio = videoToAudio;
    }

    public int getResolutionX() {
        return resolutionX;
    }

    public void setResolutionX(int resolutionX) {
        this.resolutionX = resolutionX;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    public void setResolutionY(int resolutionY) {
        this.resolutionY = resolutionY;
    }

    public boolean isRemoveNoise() {
        return removeNoise;
    }

    public void setRemoveNoise(boolean removeNoise) {
        this.removeNoise = removeNoise;
    }

    //Parcelable

    protected EditVideoModel(Parcel in) {
        // Reads follow the writeToParcel sequence: list, outputFile, format, txtFile, speed, the
        // two decibel values, filterSelected, rotateVideo, the two flag bytes, resolution X and Y,
        // then the noise byte.
        vuri = in.createTypedArrayList(VideoFile.CREATOR);
        outputFile = in.readString();
        format = in.readInt();
        txtFile = in.readString();
        speed = in.readFloat();
        currentDecibal = in.readDouble();
        maxDecibal = in.readDouble();
        filterSelected = in.readInt();
        rotateVideo = in.readInt();
        // Each boolean is one byte, written as 1 or 0, and any nonzero byte reads back as true.
        flipVideo = in.readByte() != 0;
        isVideoToAudio = in.readByte() != 0;
        resolutionX = in.readInt();
        resolutionY = in.readInt();
        removeNoise = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(vuri);
        dest.writeString(outputFile);
        dest.writeInt(format);
        dest.writeString(txtFile);
        dest.writeFloat(speed);
        dest.writeDouble(currentDecibal);
        dest.writeDouble(maxDecibal);
        dest.writeInt(filterSelected);
        dest.writeInt(rotateVideo);
        dest.writeByte((byte) (flipVideo ? 1 : 0));
        dest.writeByte((byte) (isVideoToAudio ? 1 : 0));
        dest.writeInt(resolutionX);
        dest.writeInt(resolutionY);
        dest.writeByte((byte) (removeNoise ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditVideoModel> CREATOR = new Creator<EditVideoModel>() {
        @Override
        public EditVideoModel createFromParcel(Parcel in) {
            return new EditVideoModel(in);
        }

        @Override
        public EditVideoModel[] newArray(int size) {
            return new EditVideoModel[size];
        }
    };

}
