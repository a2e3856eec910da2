/*
 * Two string keys, each equal to its own field name.
 */
package synodex.com.audioeditor.constants;

public class SharedContants {

    public static String ratedUs = "ratedUs";
    public static String videoCreated = "videoCreated";
}
