/*
 * Full-screen dialog that shows one document. showDocument packs the document fields into
 * arguments, onViewCreated rebuilds a DocumentItem from them, and createFragment picks a viewer
 * fragment from the item's type and passes it the fields it needs. Items whose isEncrypted
 * argument is true skip the embedded viewer and the share button and run a GuideTask on the disk
 * thread instead. Other items get an optional share task and a viewer added to the child
 * container. Every opening sets the secure flag and is logged as a "Document" view.
 */
package app.document;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.document2.Document2;
import app.document.model.DocumentItem;
import fragments.BaseFragment;
import app.guide.task.GuideTask;
import app.pdf.view.PdfViewPagerFragment;
import app.photo.PhotoActionTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.ui.action.ClickActionListener;
import app.util.AnalyticsTracker;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import document.DocumentAudioFragment;
import document.DocumentVideoFragment;

import talbevo.TalbeVoEpubFragment;
import talbevo.TalbeVoFrontBackFragment;
import talbevo.TalbeVoImageFragment;
import talbevo.TalbeVoNoRendererFragment;
import talbevo.TalbeVoTextFragment;

public class DocumentDialog extends BaseAlertDialogFragment
{
   /**
    * Maps item.type to a viewer: 3 gives PdfViewPagerFragment, 2 or 4 gives TalbeVoTextFragment,
    * 11 gives TalbeVoFrontBackFragment, 1 gives TalbeVoImageFragment and 33 gives
    * TalbeVoEpubFragment. Any other type goes to DocumentAudioFragment or DocumentVideoFragment
    * when isImage() is true, with the audio flag choosing which; otherwise it goes to
    * TalbeVoNoRendererFragment. For example, a type 4 item gets a text fragment whose arguments
    * hold only imageFileName and path.
    */
   public static BaseFragment createFragment(boolean audio, DocumentItem item)
   {
      BaseFragment fragment;

      int type = item.type;

      if (type == 3)
      {
         fragment = new PdfViewPagerFragment();
         fragment.setArguments(item.toBundle());
      } else if (type == 4 || type == 2)
      {
         Bundle bundle = new Bundle();
         fragment = new TalbeVoTextFragment();
         bundle.putString("imageFileName", item.imageFileName);
         bundle.putString("path", item.path);
         fragment.setArguments(bundle);
      } else if (type == 11)
      {
         fragment = new TalbeVoFrontBackFragment();

         Bundle bundle = new Bundle();
         bundle.putString("imageFileName", item.imageFileName);
         bundle.putString("url", item.url);
         bundle.putString("segmentType", item.segmentType);
         // The segmentId key carries item.pageCount, which onViewCreated fills from the segmentId
         // argument, so the value passes through unchanged.
         bundle.putInt("segmentId", item.pageCount);
         bundle.putString("blobData", item.subtitle);

         fragment.setArguments(bundle);
      } else if (type == 1)
      {
         fragment = new TalbeVoImageFragment();
         fragment.setArguments(item.toBundle());
      } else if (type == 33)
      {
         fragment = new TalbeVoEpubFragment();

         Bundle bundle = new Bundle();
         bundle.putString("url", item.url);
         bundle.putInt("id", item.id);
         bundle.putBoolean("isTripInfoDocument", item.isTripInfoDocument);

         fragment.setArguments(bundle);
      } else if (item.isImage())
      {
         if (audio)
         {
            fragment = new DocumentAudioFragment();
            fragment.setArguments(item.toBundle());
         } else
         {
            fragment = new DocumentVideoFragment();
            fragment.setArguments(item.toBundle());
         }
      } else
      {
         fragment = new TalbeVoNoRendererFragment();
         fragment.setArguments(item.toBundle());
      }

      return fragment;
   }

   /**
    * The type parameter is stored under url_doc. onViewCreated reads it back both as item.url and
    * to derive item.type through Document2.typeForMimeType.
    */
   public static void showDocument(
      int segmentId,
      String segmentType,
      int id,
      String title,
      String type,
      String path,
      String fileName,
      boolean isEncrypt,
      boolean isFront,
      boolean hideShareButton,
      boolean isTripInfoDocument,
      FragmentManager manager)
   {
      DocumentDialog dialog = new DocumentDialog();
      dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);

      Bundle bundle = new Bundle();
      bundle.putInt("id_doc", id);
      bundle.putString("url_doc", type);
      bundle.putString("title_doc", title);
      bundle.putString("path_doc", path);
      bundle.putString("file_name_doc", fileName);
      bundle.putBoolean("isEncrypted", isEncrypt);
      bundle.putBoolean("isFront", isFront);
      bundle.putBoolean("isTripInfoDocument", isTripInfoDocument);
      bundle.putBoolean("hideShareButton", hideShareButton);
      bundle.putInt("segmentId", segmentId);
      bundle.putString("segmentType", segmentType);

      dialog.setArguments(bundle);
      // The class name serves as the fragment tag.
      dialog.show(manager, DocumentDialog.class.getName());
   }

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.document_dialog, container, false);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();

      System.gc();
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      TripHelper.setSecureFlag(this);
      applySystemMargin();

      view.findViewById(R.id.backBtn).setOnClickListener(new ClickActionListener(this, 29));

      DocumentItem item = new DocumentItem();

      Bundle bundle = getArguments();

      item.id = bundle.getInt("id_doc");
      String url = bundle.getString("url_doc");
      item.title = bundle.getString("title_doc");
      // For example, the string passed as type in showDocument decides here whether createFragment
      // later builds a text, image, epub or other viewer.
      item.type = Document2.typeForMimeType(url);
      item.imageFileName = bundle.getString("file_name_doc");
      // Argument keys map onto item fields under different names: isFront goes to isDownloaded,
      // isEncrypted to isLocal and segmentId to pageCount. Later code tests these fields, not the
      // argument keys.
      item.isDownloaded = bundle.getBoolean("isFront");
      item.isLocal = bundle.getBoolean("isEncrypted");
      item.isTripInfoDocument = bundle.getBoolean("isTripInfoDocument");
      item.url = url;
      item.path = bundle.getString("path_doc");
      item.pageCount = bundle.getInt("segmentId");
      item.segmentType = bundle.getString("segmentType");

      WaitingButton shareButton = view.findViewById(R.id.waitingShareBtn);

      // When isLocal is true, no viewer fragment is added in this method. The title is set
      // directly, and the disk-thread GuideTask receives the item.
      if (item.isLocal)
      {
         shareButton.setVisibility(View.GONE);

         TextView titleTV = view.findViewById(R.id.titleNumberOfPage);
         titleTV.setText(item.title);

         TaskExecutor.runOnDiskThread(new GuideTask(this, item, 21));
      } else
      {
         // When hideShareButton is set, the share button is hidden and gets no PhotoActionTask.
         if (TripHelper.getBooleanOrFalse(getArguments(), "hideShareButton"))
         {
            shareButton.setVisibility(View.GONE);
         } else
         {
            shareButton.setWaitingTask(new PhotoActionTask(this, item));
         }

         // Any exception while building or committing the transaction is swallowed, which leaves
         // the container empty. Because false is passed as the audio flag, the isImage branch of
         // createFragment picks the video fragment.
         try
         {
            FragmentManager manager = getChildFragmentManager();

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container_document, createFragment(false, item), null);
            transaction.commit();
         } catch (Exception ignored)
         {
         }
      }

      // Reached on both the local and the non-local path.
      AnalyticsTracker.logActivityView(getContext(), "Document");
   }
}
