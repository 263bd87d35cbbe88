/*
 * Callback looked up on a parent fragment or activity after a review is saved.
 */
package app.review;

public interface ReviewSaveListener
{
    void onReviewSaved();
}
