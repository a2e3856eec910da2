/*
 * Callbacks for a filter chosen by position and a view refresh.
 */
package synodex.com.audioeditor.delegate;

public interface FilterDelegate {

    void changedFilter(int position);

    void notifyView();

}
