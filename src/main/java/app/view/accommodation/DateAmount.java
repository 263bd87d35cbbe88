/*
 * Pairs an array of offset dates with a nullable cost amount; the array reference is stored as
 * given.
 */
package app.view.accommodation;

import androidx.annotation.NonNull;

import java.time.OffsetDateTime;

public final class DateAmount {
    public final Double amount;
    @NonNull
    public final OffsetDateTime [] dates;

    public DateAmount(@NonNull OffsetDateTime [] aDates, final Double cost){
        amount = cost;
        dates = aDates;
    }
}
