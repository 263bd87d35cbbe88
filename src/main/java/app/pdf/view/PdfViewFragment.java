/*
 * Shows one rendered PDF page in a zoomable ImageView inside a pager. onCreate reads the page
 * position and document id from the arguments. onViewCreated builds and wires a ZoomAttacher with
 * its matrices, gesture detectors and fling scroller, then subscribes to the parent fragment's PDF
 * view model, so that model must exist when the view is created. onResume asks the view model to
 * render this page. onDestroy detaches the observer, recycles the displayed bitmap and drops the
 * references held by the attacher and by the fragment.
 */
package app.pdf.view;

import app.database.MultiHandler;
import app.gesture.GestureDispatcher;
import photozoom.FlingScroller;
import app.support.TripHelper;
import app.text2.MultiTaskAdapter;
import app.ui.ChangeObserver;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.globus.avalon.guides.R;

import fragments.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import pdf.PdfRenderBase;
import pdf.PdfViewModelProviderLegacy;

import photozoom.ZoomAttacher;
import photozoom.ZoomDoubleTapListener;
import photozoom.ZoomLayoutListener;
import photozoom.ZoomTouchListener;

import scaledetect.ScaleDragDetector;

public class PdfViewFragment extends BaseFragment {

    public int documentId;
    public int position;
    public PdfViewModelProviderLegacy viewModel;
    public ImageView pdfImageView;
    public ZoomAttacher attacher;
    /**
     * Registered in onViewCreated against the parent fragment's lifecycle; onDestroy removes it
     * from the view model before nulling it.
     */
    public ChangeObserver observer = new ChangeObserver(this, 18);
    public View loadingView;
    public List listeners;
    public List pendingTasks;
    public float[] matrixValues;
    /** The rendered page's size, from the last PageRenderResult. */
    public float[] pageSize;

    //------------------------------------
    //        BaseFragment Methods
    //------------------------------------


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null here; fragments built by PdfPagerAdapter.createFragment
        // always carry both the position and id keys.
        position    = args.getInt("position");
        documentId  = args.getInt("id");
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pdf_view_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stop observing view model
        if (viewModel != null) {
            // The observer was bound to the parent fragment's lifecycle, which can outlive this
            // page, so it has to be removed explicitly or page results would keep reaching a
            // destroyed fragment.
            viewModel.removeObserver(observer);
            viewModel = null;
        }
        observer = null;

        // remove bitmap from image view
        if(pdfImageView != null) {
            Drawable bitmap = pdfImageView.getDrawable();
            // Only a BitmapDrawable owns a Bitmap to recycle; other drawables are just cleared
            // from the view below.
            if(bitmap instanceof BitmapDrawable){
                Bitmap b = ((BitmapDrawable) bitmap).getBitmap();
                // The isRecycled check keeps recycle from being called a second time on the same
                // bitmap.
                if(b != null && !b.isRecycled()){
                    b.recycle();
                }
            }
            // Clearing the image after recycling keeps the view from drawing a recycled bitmap.
            pdfImageView.setImageBitmap(null);
            pdfImageView = null;
        }

        // destroy image changer
        if (attacher != null) {
            attacher.cleanup();
            attacher.doubleTapListener = null;
            attacher.interpolator = null;
            attacher.scaleListener = null;
            attacher.gestureListener = null;
            attacher.layoutChangeListener = null;
            FlingScroller callback = attacher.imageCallback;
            if (callback != null) {
                // forceFinished(true) halts any fling still in progress before the scroller is
                // released.
                callback.overScroller.forceFinished(true);
                attacher.imageCallback = null;
            }
            attacher.handler = null;
            attacher = null;
        }
        // remove loading view
        loadingView = null;

        if(listeners != null) {
            listeners.clear();
            listeners = null;
        }
        if(pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }
        // Clear matrix values array
        matrixValues = null;
    }

    /**
     * Requests a render of this page on every resume, using the id and position from the
     * arguments; it relies on viewModel having been set in onViewCreated.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((PdfRenderBase)viewModel.getLiveData(false)).updatePage(documentId, position);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set loading view visible
        loadingView = view.findViewById(R.id.loadingViewProgress);
        // The progress indicator is shown as soon as the view exists, before any page has arrived.
        loadingView.setVisibility(View.VISIBLE);

        // Get image view
        pdfImageView = view.findViewById(R.id.pdfImageView);
        // Attach image view to zoom attacher
        attacher = new ZoomAttacher();
        //------------------ set default init values-----------------
        attacher.interpolator = new AccelerateDecelerateInterpolator();// interpolator
        // The base, supplementary and draw matrices and the values array form the attacher's
        // working state; a 3x3 Matrix reads into exactly nine floats.
        attacher.baseMatrix = new Matrix();// get basic matrix
        attacher.matrix = new Matrix();// get supp matrix
        attacher.drawMatrix = new Matrix();// get draw matrix
        attacher.displayRect = new RectF();// get display rect
        attacher.matrixValues = new float[9];;// matrix values
        // midScale and maxScale set here are replaced in the Options block further down, so 3 and
        // 10 are the values in effect.
        attacher.minScale = 1.0f;// min scale
        attacher.midScale = 1.75f;// mid scale
        attacher.maxScale = 3.0f;// max scale;
        attacher.pinchZoomEnabled = true;// allowed pinch zoom
        attacher.zoomToPointEnabled = false;// allowed zoom to point
        attacher.scaleMode = 2;// scale type
        attacher.scaleType = ImageView.ScaleType.FIT_CENTER;
        //------------------ set listeners-----------------
        attacher.touchListener = new ZoomTouchListener(attacher, 0);// touch listener
        // Bound to the main looper so zoom animations post to the UI thread; the GestureDetector
        // below reuses the same handler.
        attacher.handler = new Handler(Looper.getMainLooper());// animate handler
        attacher.scaleListener = new MultiHandler(attacher, 1);
        attacher.doubleTapListener = new ZoomDoubleTapListener(attacher, 0);// double tap listener
        attacher.layoutChangeListener = new ZoomLayoutListener(attacher, 0);// layout change listener
        attacher.gestureListener = new GestureDispatcher(attacher, 1);// gesture listener
        // Held weakly so the attacher does not keep the ImageView alive by itself.
        attacher.imageViewRef = new WeakReference<>(pdfImageView);

        pdfImageView.setDrawingCacheEnabled(true);
        pdfImageView.setOnTouchListener(attacher.touchListener);
        pdfImageView.addOnLayoutChangeListener(attacher.layoutChangeListener);
        // The MATRIX scale type lets the ImageView draw through the attacher's matrices instead of
        // its own fitting.
        if (!ImageView.ScaleType.MATRIX.equals(pdfImageView.getScaleType())){
            pdfImageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        // In the layout editor, no detectors or scroller are created.
        if (!pdfImageView.isInEditMode()) {
            // scale detector
            attacher.scaleDetector = new ScaleDragDetector(pdfImageView.getContext());
            // Scale events from the detector go to the same MultiHandler stored as scaleListener.
            attacher.scaleDetector.listener = attacher.scaleListener;
            // tap gesture
            attacher.gestureDetector = new GestureDetector(
                    pdfImageView.getContext(),
                    attacher.gestureListener,
                    attacher.handler,
                    false);
            attacher.gestureDetector.setOnDoubleTapListener(attacher.doubleTapListener);
            // image callback
            attacher.imageCallback = new FlingScroller(pdfImageView.getContext());

            // Because zoomable is set true just before the check, the base matrix is computed from
            // whatever drawable the view holds at this moment.
            attacher.zoomable = true;
            // Update the base matrix using the current drawable
            ImageView imageView = attacher.getImageView();
            if(imageView != null) {
                if (attacher.zoomable) {
                    // Set up the ImageView
                    if (!ImageView.ScaleType.MATRIX.equals(imageView.getScaleType())){
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    }
                    Drawable d = imageView.getDrawable();
                    attacher.updateBaseMatrix(d);
                }else{
                    attacher.drawMatrix.reset();
                    attacher.applyImageMatrix(attacher.getCombinedMatrix());
                    attacher.checkBounds();
                }
            }
        }
        //----------------- Options ------------------
        attacher.minScale = 1.0f;// min zoom
        // Final zoom range is 1x to 10x, with midScale at 3x.
        attacher.midScale = 3f;// mid zoom
        attacher.maxScale = 10f;// max zoom
        ImageView imageView = attacher.getImageView();
        // Example: a view with right 1080 and bottom 1920 resets to scale 1 around (540, 960)
        // without animation; before layout both values are 0.
        if(imageView != null) {
            // Display original scale
            attacher.setScale(
                    1.0f,
                    imageView.getRight()/ 2,
                    imageView.getBottom()/ 2,
                    false);
        }
        attacher.callback = new MultiTaskAdapter(this, 21);
        // The view model is looked up from the parent fragment, and the observer is tied to the
        // parent's lifecycle rather than to this page's.
        viewModel = TripHelper.getViewModelForFragment(PdfViewModelProviderLegacy.class, getParentFragment());
        ((PdfRenderBase)viewModel.getLiveData(true)).observe(getParentFragment(), observer);
    }
}
