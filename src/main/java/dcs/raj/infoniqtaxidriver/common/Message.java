package dcs.raj.infoniqtaxidriver.common;

/**
 * A message the map screen keeps in its list; the screen reads nothing from it.
 */
public class Message {
}
