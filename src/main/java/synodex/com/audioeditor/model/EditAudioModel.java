/*
 * Gathers the settings of one audio edit job: the input AudioFile list, speed, an int theme, a
 * text file path, format and bitrate ints, a split time, two output paths, a volume value in dB
 * and a noise-removal flag. Callers fill it through setters and read it through getters, and
 * FFmpegFilter.audioFilterString turns the dB value and noise flag into a filter string. The whole
 * object, list included, travels as a Parcelable, whose constructor must read fields in the order
 * writeToParcel writes them.
 */
package synodex.com.audioeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EditAudioModel implements Parcelable {

    //Input audio files
    private ArrayList<AudioFile> auri = new ArrayList<>();

    /**
     * The no-arg constructor leaves these defaults: speed 1, format, bitrates and splitTime 0,
     * currentDecibal 0, maxDecibal 5 and noise removal off. Theme starts at 0 and the three
     * strings start as null.
     */
    private float speed = 1f;
    private int theme;
    private String txtFile;

    private int format = 0;
    private int bitrates = 0;

    private int splitTime = 0;
    private String outputFile1;
    private String outputFile2;

    private double currentDecibal = 0;
    private double maxDecibal = 5;

    private boolean removeNoise = false;

    public EditAudioModel(){

    }

    /**
     * Returns the live list, not a copy, so adding or removing items through it changes what gets
     * parcelled.
     */
    public ArrayList<AudioFile> getAuri() {
        return auri;
    }

    public void setAuri(ArrayList<AudioFile> auri) {
        this.auri = auri;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getTxtFile() {
        return txtFile;
    }

    public void setTxtFile(String txtFile) {
        this.txtFile = txtFile;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getBitrates() {
        return bitrates;
    }

    public void setBitrates(int bitrates) {
        this.bitrates = bitrates;
    }

    public int getSplitTime() {
        return splitTime;
    }

    public void setSplitTime(int splitTime) {
        this.splitTime = splitTime;
    }

    public String getOutputFile1() {
        return outputFile1;
    }

    public void setOutputFile1(String outputFile1) {
        this.outputFile1 = outputFile1;
    }

    public String getOutputFile2() {
        return outputFile2;
    }

    public void setOutputFile2(String outputFile2) {
        this.outputFile2 = outputFile2;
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

    public boolean isRemoveNoise() {
        return removeNoise;
    }

    public void setRemoveNoise(boolean removeNoise) {
        this.removeNoise = removeNoise;
    }

    protected EditAudioModel(Parcel in) {
        // createTypedArrayList rebuilds each item through AudioFile.CREATOR, which pairs with the
        // writeTypedList call in writeToParcel.
        auri = in.createTypedArrayList(AudioFile.CREATOR);
        speed = in.readFloat();
        theme = in.readInt();
        txtFile = in.readString();
        format = in.readInt();
        bitrates = in.readInt();
        splitTime = in.readInt();
        outputFile1 = in.readString();
        outputFile2 = in.readString();
        currentDecibal = in.readDouble();
        maxDecibal = in.readDouble();
        // The boolean travels as one byte: it is written as 1 or 0, and any nonzero byte reads
        // back as true.
        removeNoise = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence defines the Parcel layout: list, speed, theme, txtFile, format,
        // bitrates, splitTime, both outputs, both decibel values, then the flag byte.
        dest.writeTypedList(auri);
        dest.writeFloat(speed);
        dest.writeInt(theme);
        dest.writeString(txtFile);
        dest.writeInt(format);
        dest.writeInt(bitrates);
        dest.writeInt(splitTime);
        dest.writeString(outputFile1);
        dest.writeString(outputFile2);
        dest.writeDouble(currentDecibal);
        dest.writeDouble(maxDecibal);
        dest.writeByte((byte) (removeNoise ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditAudioModel> CREATOR = new Creator<EditAudioModel>() {
        @Override
        public EditAudioModel createFromParcel(Parcel in) {
            return new EditAudioModel(in);
        }

        @Override
        public EditAudioModel[] newArray(int size) {
            return new EditAudioModel[size];
        }
    };
}
