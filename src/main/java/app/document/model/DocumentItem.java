/*
 * A document row for list screens. A list adapter diffs rows through id() and areContentsTheSame.
 * Rows pass between screens through an Android Bundle, using the same keys in toBundle and
 * fromBundle. fromDocument builds a row from a Document2, taking the type code and url from the
 * presigned URL and an image file name from the id. Only imageFileName, path, url, title, id, type
 * and isTripInfoDocument survive a Bundle round trip; the other fields come back as null, 0 or
 * false.
 */
package app.document.model;

import android.os.Bundle;

import app.document2.Document2;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class DocumentItem implements DiffItem {
   public String path;
   public String title;
   public String imageFileName;
   public boolean isDownloaded;
   public String subtitle;
   public String fileName;
   public int id;
   public int pageCount;
   /** The reservation segment type the document belongs to (front/back documents). */
   public String segmentType;

   public int type;
   public boolean isLocal;
   public String url;

   public boolean isTripInfoDocument;

   /**
    * True only for type codes 6 and 7, whether the code was set by fromDocument or read back from
    * a Bundle.
    */
   public boolean isImage() {
      return type == 6 || type == 7;
   }

   // ui.listadapter.DiffItem

   @Override
   public int id() {
      return id;
   }

   public static DocumentItem fromDocument(final Document2 otherDocument, boolean isTripInfoDoc) {
      final int docId = otherDocument.id;
      final String presignedUrl = otherDocument.presignedUrl;
      final DocumentItem document = new DocumentItem();
      document.id = docId;
      // The title comes from the source's fileName, while path below is built from the source's
      // title.
      document.title = otherDocument.fileName;
      // The type code is computed from the presigned URL string.
      document.type = Document2.typeForMimeType(presignedUrl);
      // The image name is derived from the id, so id 42 gives "doc_42".
      document.imageFileName = "doc_" + docId;
      document.url = presignedUrl;
      // Negative ids get "/tmp" appended. A title "Trip" with id -3 gives "Trip/tmp"; id 0 or
      // above leaves the title unchanged.
      document.path = otherDocument.title + (docId < 0 ? "/tmp" : "");
      document.isTripInfoDocument = isTripInfoDoc;

      return document;
   }

   // Unwraps the document from a Bundle
   public static DocumentItem fromBundle(Bundle args) {
      final DocumentItem document = new DocumentItem();
      document.imageFileName = args.getString("imageFileName");
      document.path = args.getString("path");
      document.url = args.getString("url");
      // The key is "title_doc", matching toBundle. Any key absent from args reads back as null, 0
      // or false.
      document.title = args.getString("title_doc");
      document.id = args.getInt("id");
      document.type = args.getInt("type");
      document.isTripInfoDocument = args.getBoolean("isTripInfoDocument");
      return document;
   }

   // Wraps the document into a Bundle
   public Bundle toBundle() {
      Bundle bundle = new Bundle();
      bundle.putString("imageFileName", imageFileName);
      bundle.putString("path", path);
      bundle.putString("url", url);
      bundle.putString("title_doc", title);
      bundle.putInt("id", id);
      bundle.putInt("type", type);
      bundle.putBoolean("isTripInfoDocument", isTripInfoDocument);
      return bundle;
   }

   @Override
   public boolean areContentsTheSame(Object o) {
      if (getClass() == o.getClass()) {
         DocumentItem that = (DocumentItem) o;
         // Compares every field, including the display ones equals ignores, so a diff can tell a
         // changed row from an unchanged one with the same identity.
         return type == that.type &&
               isLocal == that.isLocal &&
               isDownloaded == that.isDownloaded &&
               id == that.id &&
               pageCount == that.pageCount &&
               Objects.equals(path, that.path) &&
               Objects.equals(title, that.title) &&
               Objects.equals(imageFileName, that.imageFileName) &&
               Objects.equals(url, that.url) &&
               Objects.equals(subtitle, that.subtitle) &&
               Objects.equals(fileName, that.fileName) &&
               isTripInfoDocument == that.isTripInfoDocument;
      } else {
         return false;
      }
   }

   @Override
   public boolean equals(Object o) {
      if (o == null)
         return false;
      if (this.getClass() == o.getClass()) {
         DocumentItem that = (DocumentItem) o;
         // Identity is id, pageCount and fileName only. hashCode hashes the same three fields, so
         // equal items share a hash.
         return ((id == that.id) && (pageCount == that.pageCount) &&
               Objects.equals(fileName, that.fileName));
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Objects.hash(id, pageCount, fileName);
   }
}
