package app.email;

import java.util.Objects;

import ui.listadapter.DiffItem;

/**
 * One e-mail row of a list: a name and its address (app.guides.RowViewHolder type 3). The address
 * is the row's identity.
 */
public final class EmailEntry implements DiffItem {
    public final String name;
    public final String email;

    public EmailEntry(String name, String email) {
        this.name = name;
        this.email = email;
    }

    @Override
    public int id() {
        return Objects.hashCode(email);
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof EmailEntry)) {
            return false;
        }
        EmailEntry that = (EmailEntry) other;
        return Objects.equals(name, that.name) && Objects.equals(email, that.email);
    }
}
