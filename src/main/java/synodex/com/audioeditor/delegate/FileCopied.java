package synodex.com.audioeditor.delegate;

public interface FileCopied {

    /**
     * Reports the source and target paths of a copy and whether it succeeded.
     */
    void copiedFile(String fromDir, String toDir, boolean isSuccess);
}
