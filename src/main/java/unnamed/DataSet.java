package unnamed;

/**
 * Marker type of the MIDlet's data set; it declares no members.
 */
public interface DataSet {
}
