/*
 * Wraps comparator b and chooses the comparison by kind. Kind 0 compares DocumentViewChange pairs
 * through View.a, and any other kind compares Document pairs through DocumentSet.a, passing b
 * along.
 */
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentSet;

import java.util.Comparator;

public final class i_2 implements Comparator {
    public final int a;

    public final Comparator b;

    public i_2(Comparator comparator, int kind) {
        this.a = kind;
        this.b = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Every kind other than 0 takes the Document path, so the arguments must match the kind
        // given at construction or the casts fail.
        switch (this.a) {
            case 0:
                DocumentViewChange documentViewChange = (DocumentViewChange) obj;
                DocumentViewChange documentViewChange2 = (DocumentViewChange) obj2;
                return View.a(this.b, documentViewChange, documentViewChange2);
            default:
                Document document = (Document) obj;
                Document document2 = (Document) obj2;
                return DocumentSet.a(this.b, document, document2);
        }
    }
}
