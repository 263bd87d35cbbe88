/*
 * Builds and keeps the list of camera ids that may be opened, and creates camera objects for them.
 * The constructor wires the camera manager wrapper, an availability registry with its listener,
 * and reads the system id list. updateAvailableCameras narrows that list through the optional
 * LensSelector and a backward-compatibility check, then stores it under lock. createCamera accepts
 * only ids from that stored list and builds an AccountRequests around a per-id DescriptionEntity
 * that getOrCreateCameraInfo caches.
 */
package app.camera;

import android.content.Context;
import android.os.Build;

import app.dispatch6.MultiRoleAdapter;
import cameracore.CameraConfigProvider;
import cameracore.CameraIdRegistry;
import cameracore.CameraNotAvailableException;
import cameracore.InitFailedException;
import cameracore.LensSelector;
import app.core.CameraInfoProvider;
import cameraimpl.RegistryListener;
import cameraimpl.ThreadConfig;
import capability.CameraCapabilities;
import compat.CameraAccessError;
import compat.CameraManagerWrapper;
import camera.concurrent.ConcurrentCameraMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class CameraRepository {
    public final RegistryListener availabilityListener;
    /**
     * Replaced as a whole rather than edited in place, and read or swapped here only while holding
     * lock.
     */
    public ArrayList availableCameraIds = new ArrayList();
    public final ThreadConfig cameraConfig;
    public final VisitDao cameraManagerInfo;
    public final CameraManagerWrapper cameraManager;
    public final ConcurrentCameraMapper cameraStateRegistry;
    public final CameraConfigProvider configProvider;
    public final Context context;
    public final LensSelector filter;
    public final Object lock = new Object();
    public final CameraIdRegistry cameraSelector;
    public final long timeout;
    /**
     * Maps a camera id to its DescriptionEntity so each id is built at most once;
     * getOrCreateCameraInfo fills it.
     */
    public final HashMap cameraCache = new HashMap();

    public CameraRepository(Context context, ThreadConfig cameraConfig, LensSelector filter, long timeout, CameraConfigProvider configProvider, MultiRoleAdapter poolExecutor) throws InitFailedException {
        this.context = context;
        this.cameraConfig = cameraConfig;
        this.cameraManager = CameraManagerWrapper.from(context, cameraConfig.schedulerHandler);
        this.cameraManagerInfo = VisitDao.from(context);
        this.cameraStateRegistry = new ConcurrentCameraMapper(this.cameraManager);
        this.availabilityListener = new RegistryListener(this.cameraStateRegistry);
        // The listener is added while holding the registry's lock, and before any camera can be
        // created from this repository.
        synchronized (this.cameraStateRegistry.lock) {
            this.cameraStateRegistry.listeners.add(this.availabilityListener);
        }
        this.timeout = timeout;
        this.configProvider = configProvider;
        this.filter = filter;
        List arrayList = null;
        // A failure to read the system id list aborts construction as InitFailedException wrapping
        // CameraNotAvailableException.
        try {
            arrayList = Arrays.asList(this.cameraManager.getCameraIdList());
        } catch (CameraAccessError e) {
            throw new InitFailedException(new CameraNotAvailableException(e));
        }
        this.cameraSelector = new CameraIdRegistry(arrayList, this.cameraManager, this.cameraConfig.cameraExecutor);
        // Runs last because it reads filter and cameraManager, which must already be assigned.
        updateAvailableCameras(arrayList);
    }

    /**
     * Returns a copy taken under lock that keeps list order, so later updates do not change the
     * returned set.
     */
    public final LinkedHashSet getAvailableCameraIds() {
        LinkedHashSet linkedHashSet;
        synchronized (this.lock) {
            linkedHashSet = new LinkedHashSet(this.availableCameraIds);
        }
        return linkedHashSet;
    }

    /**
     * Rejects ids missing from the current filtered list with IllegalArgumentException; lock is
     * held only for that lookup, and the camera is built outside it.
     */
    public final AccountRequests createCamera(String cameraId) throws CameraNotAvailableException {
        synchronized (((Object) this.lock)) {
            if (!this.availableCameraIds.contains(cameraId)) {
                throw new IllegalArgumentException("The given camera id is not on the available camera id list.");
            }
        }
        ThreadConfig config = this.cameraConfig;
        return new AccountRequests(this.context, this.cameraManager, cameraId, getOrCreateCameraInfo(cameraId), this.cameraStateRegistry, this.availabilityListener, config.cameraExecutor, config.schedulerHandler, this.cameraManagerInfo, this.timeout, this.configProvider);
    }

    /**
     * Returns the cached DescriptionEntity for the id, creating and caching it on first request; a
     * CameraAccessError from construction surfaces as CameraNotAvailableException and nothing is
     * cached.
     */
    public final DescriptionEntity getOrCreateCameraInfo(String cameraId) throws CameraNotAvailableException {
        HashMap map = this.cameraCache;
        try {
            DescriptionEntity jVar = (DescriptionEntity) map.get(cameraId);
            if (jVar == null) {
                jVar = new DescriptionEntity(cameraId, this.cameraManager);
                map.put(cameraId, jVar);
            }
            return jVar;
        } catch (CameraAccessError e) {
            throw new CameraNotAvailableException(e);
        }
    }

    /**
     * Recomputes the available ids from a raw id list and publishes them only if they differ from
     * the current list.
     */
    public final void updateAvailableCameras(List cameraIdList) throws InitFailedException {
        String filteredFrontCameraId;
        ArrayList cameraInfosToFilter = new ArrayList(cameraIdList);
        LensSelector filter = this.filter;
        ArrayList cameraIdsToFilter = null;
        try {
            if (filter != null) {
                try {
                    Integer lensFacing = filter.getLensFacing();
                    // The id returned here is left out of the candidates; if the lookup throws
                    // IllegalStateException the value is null and no id is excluded, since
                    // equals(null) is false.
                    filteredFrontCameraId = org.slf4j.helpers.k_2.e(this.cameraManager, lensFacing, cameraInfosToFilter);
                } catch (IllegalStateException e) {
                    filteredFrontCameraId = null;
                }
                ArrayList cameraInfos = new ArrayList();
                for (Object cameraId : cameraInfosToFilter) {
                    String id = (String) cameraId;
                    if (!id.equals(filteredFrontCameraId)) {
                        cameraInfos.add(getOrCreateCameraInfo(id));
                    }
                }
                // The selector works on camera info objects, so ids are turned into infos first
                // and mapped back to ids afterwards.
                ArrayList filteredCameras = filter.filterCameras(cameraInfos);
                cameraIdsToFilter = new ArrayList();
                for (Object cameraInfo : filteredCameras) {
                    cameraIdsToFilter.add(((CameraInfoProvider) cameraInfo).getCameraId());
                }
            } else {
                cameraIdsToFilter = new ArrayList();
                for (Object add : cameraInfosToFilter) {
                    cameraIdsToFilter.add((String) add);
                }
            }
        } catch (CameraAccessError e) {
            // Both kinds of access failure become InitFailedException, so a failed refresh reaches
            // its caller the same way as a failed construction.
            throw new InitFailedException(new CameraNotAvailableException(e));
        } catch (CameraNotAvailableException e) {
            throw new InitFailedException(e);
        }
        ArrayList res = new ArrayList();
        for (Object o : cameraIdsToFilter) {
            String cameraId = (String) o;
            // Ids "0" and "1" are kept without a capability query; any other id stays only if it
            // reports backward compatibility, e.g. ["0","2"] with "2" not compatible yields ["0"].
            if (cameraId.equals("0") || cameraId.equals("1")) {
                res.add(cameraId);
            } else if (CameraCapabilities.isBackwardCompatible(cameraId, this.cameraManager)) {
                res.add(cameraId);
            } else {
                int i = Build.VERSION.SDK_INT;
            }
        }
        synchronized (this.lock) {
            // Swaps in the new list only when the contents differ, so an identical recomputation
            // leaves the existing list object in place.
            if (!this.availableCameraIds.equals(res)) {
                Objects.toString(this.availableCameraIds);
                res.toString();
                int i2 = Build.VERSION.SDK_INT;
                this.availableCameraIds = res;
            }
        }
    }
}
