package app.document.model;

import app.document2.Document2;

/** A document row read from the local database (not from the server JSON). */
public class DocumentEntry extends Document2 {
}
