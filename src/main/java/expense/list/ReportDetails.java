/*
 * Plain mutable holder for the email, subject, title, rating and body of a report.
 */
package expense.list;

public final class ReportDetails{
	public String email;
	public String subject;
	public String title;
	public int rating;
	public String body;
}
