/*
 * Seven plan item kinds as plain constants, with no fields or methods.
 */
package app.travel.model;

public enum PlanItemType
{
  GUIDE,
  ACCOMMODATION,
  ACCOMMODATION_GENIUS,
  ADD_TO_MY_TRIP,
  FAVORITE_LIST,
  ADD_TO_MY_TRIP_FROM_FAVORITE,
  ADD_TO_ACCOMMODATION_FROM_FAVORITE
}
