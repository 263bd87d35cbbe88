/*
 * Five modes a location picker can be opened in, with no data attached.
 */
package app.travel.model;

public enum LocationPickerMode
{

  FOR_ROUTE_POI_DETAIL,
  ADD_A_PLACE,
  FOR_ROUTE_TRIP,
  MODIFY_A_PLACE,
  LOCATION_ON_PICTURE;
}
