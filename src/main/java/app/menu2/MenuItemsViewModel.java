package app.menu2;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.poi2.MenuItem2;
import app.sync.db.LegalLink;
import app.task2.ContextTaskViewModel;
import app.util3.UserSessionManager;

public class MenuItemsViewModel extends ContextTaskViewModel {

	public MenuItemsViewModel(final Application application) {
		super( application );
	}

	@Override
	@NonNull
	public final Object computeInBackground(@NonNull final Context context, @Nullable final Object argument) {
		// A null argument is passed on as a null filter; any non-String argument fails this cast
		// with a ClassCastException.
		final String filter = (String) argument;

		final List< MenuItem2 > items = new ArrayList<>();
		// The -10003 entry exists only for a logged-in session and is added first, so it always
		// comes before the -100 entry.
		if ( UserSessionManager.isLoggedIn( context ) ) {
			items.add( new MenuItem2( -10003, " 3 ", null, filter ) );
		}
		items.add( new MenuItem2( -100, " 1 ", null, filter ) );
		// The rows GuidePanelListFragment.accept answers: restore purchased guides (-108) and, for a
		// signed-in account, B Schedule (23) and, last, delete the account (234, its own row type).
		items.add( new MenuItem2( -108, "", null, filter ) );
		final boolean signedIn = UserSessionManager.isLoggedIn( context );
		if ( signedIn ) {
			items.add( new MenuItem2( 23, "", null, filter ) );
		}

		final TripDatabase db = TripDatabase.getInstance( context );
		final List< ? extends LegalLink > legalLinks = app.poi2.LegalLink.loadLegalLinks( db );

		// Every legal link becomes an entry; only its type and label depend on the model type
		for ( final LegalLink legalLink : legalLinks ) {
			// The comparisons ignore case, and a null modelType falls through to -1000 because
			// equalsIgnoreCase on the literal returns false for null.
			final int type = "terms_conditions".equalsIgnoreCase( legalLink.modelType ) ? -1002 : -1000;
			final String label = "privacy_policy".equalsIgnoreCase( legalLink.modelType ) ? " \u0111 " : " r ";
			items.add( new MenuItem2( type, label, legalLink.link, filter ) );
		}
		if ( signedIn ) {
			items.add( new MenuItem2( 234, "", null, filter ) );
		}

		// Order is: the optional logged-in entry, the -100 entry, -108 (and 23), then the legal links in
		// loaded order (and 234).
		return items;
	}

}
