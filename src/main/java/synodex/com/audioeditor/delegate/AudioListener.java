/*
 * Callback taking the position of an audio entry to delete.
 */
package synodex.com.audioeditor.delegate;

public interface AudioListener {

    void deleteAudio(int index);

}
