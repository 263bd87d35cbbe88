/*
 * Eleven navigation maneuver kinds as plain constants, with no data.
 */
package app.travel.model;

public enum NavigationManeuver
{

  RIGHT, LEFT, SLIGHT_RIGHT, SLIGHT_LEFT, CONTINUE, HEAD, ENTER, EXIT, TAKEMETRO, STOP, TRANSIT
}
