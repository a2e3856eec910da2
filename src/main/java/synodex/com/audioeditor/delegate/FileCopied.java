package synodex.com.audioeditor.delegate;

public interface FileCopied {

    /**
     * Reports the path the copy was written to, the picked file's name and whether it was
     * started as an audio file.
     */
    void copiedFile(String filePath, String fileName, boolean audioFile);
}
