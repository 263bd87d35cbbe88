/*
 * Starts a JournalLoader on the IO thread for a JournalItem handed to it, passing the fragment,
 * the item's voyage flag and its journal id.
 */
package app.journal.listeners;

import com.velbevik.view.journal.main.JournalMainFragment;

import journal.JournalItem;

import ui.listadapter.Consumer2;

import app.journal.JournalLoader;

import app.task.TaskExecutor;

public final class JournalSyncCallback implements Consumer2 {

	public final JournalMainFragment fragment;

	public JournalSyncCallback(JournalMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void accept(Object item) {
		// Items must be JournalItem instances, or the cast throws.
		final JournalItem journalItem = (JournalItem) item;
		final String journalId = journalItem.journalId;
		final boolean hasVoyage = journalItem.hasVoyage;
		TaskExecutor.runOnIoThread(new JournalLoader(fragment, hasVoyage, journalId, 1));
	}
}
