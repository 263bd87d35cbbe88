/*
 * Two travel modes, walking and metro, as plain constants.
 */
package app.travel.model;

public enum TransportMode
{
  WALK, METRO
}
