/*
 * Callback interface that receives a selected date as an int.
 */
package dateui;

public interface DateSelectListener {

	public void onSelected(int date);
}
