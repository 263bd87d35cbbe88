/*
 * Three comparison outcomes, each carrying the matching int -1, 0 or 1 in id.
 */
package app.travel.model;

public enum ComparisonResult
{

  LESS(-1),
  SAME(0),

  GREATER(1);

  public final int id;

  ComparisonResult(int id)
  {
    this.id = id;
  }

}
