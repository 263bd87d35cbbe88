/*
 * Consumer that appends what it is given to a shared list, with mode choosing how each element
 * becomes entries. Mode 0, used by the guide list, copies an Ancillary's id, name, symbol and url
 * into a new LinkItem. Each element must be of the type its mode casts to, or accept throws
 * ClassCastException.
 */
package app.guides;

import java.util.ArrayList;
import java.util.function.Consumer;

import app.sync.db.Ancillary;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.text.translate.CharSequenceTranslator;

public final class ItemCollector implements Consumer {

    public final int mode;
    public final ArrayList sink;

    public ItemCollector(int mode, ArrayList sink) {
        this.mode = mode;
        this.sink = sink;
    }

    @Override
    public void accept(Object subject) {
        switch (mode) {
            case 0: {
                Ancillary option = (Ancillary) subject;
                final LinkItem target = new LinkItem();
                target.id = option.id;
                target.name = option.name;
                target.symbol = option.symbol;
                target.url = option.url;
                sink.add(target);
                break;
            }
            case 1: {
                // Resolves one class name through commons-lang ClassUtils; a name that cannot be
                // found adds null rather than failing.
                sink.addAll(ClassUtils.convertClassNamesToClasses(java.util.Collections.singletonList((String) subject)));
                break;
            }
            case 2:{
                String c = (String) subject;
                sink.add(c);
                break;
            }
            case 3:{
                CharSequenceTranslator k = (CharSequenceTranslator) subject;
                sink.add(k);
                break;
            }
            // Every mode other than 0 to 3 takes a ListItem and adds only its district string.
            default:{
                app.guides.list.ListItem target = (app.guides.list.ListItem) subject;
                String s = target.district;
                sink.add(s);
                break;
            }
        }


    }
}
