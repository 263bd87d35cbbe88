/*
 * Keeps a two-way table of camera ids that may run at the same time, built from the camera
 * manager's concurrent sets, and tells which partner of an id matches one of the held camera
 * infos. Each rebuild fills local collections and swaps them in under lock, and reads hold the
 * same lock, so a reader sees one whole table.
 */
package camera.concurrent;

import android.os.Build;

import app.camera.Camera2InfoImplementation;
import app.core.CameraIdRegistry;
import app.core.CameraInfoException;
import app.core.CameraInfoProvider;
import app.guide.sync.CameraIdNotFoundException;
import app.pool2.PreconditionChecks;
import app.sync.CameraIdUtils;

import cameracompat.CameraAccessWrapperException;
import cameracompat.CameraManagerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ConcurrentCameraMapper implements CameraIdRegistry 
{
	public final Object lock = new Object();
	public HashMap idMap = new HashMap<>();
	public HashSet concurrentSets = new HashSet<>();
	public final ArrayList cameraInfos = new ArrayList<>();
	public int version = 0;
	public final CameraManagerWrapper cameraRepository;
	public final ArrayList cameraIds;
	
	/**
	 * A failure during the first build is swallowed, so the object is still created with idMap and
	 * concurrentSets empty.
	 */
	public ConcurrentCameraMapper(CameraManagerWrapper cameraManager)
	{
		this.cameraRepository = cameraManager;
		cameraIds = new ArrayList<>();
		try
		{
			updateCameraIds(Arrays.asList(cameraManager.getCameraIds()));
			return;
		}
		catch(CameraAccessWrapperException | CameraInfoException e)
		{
			int sdkInt = Build.VERSION.SDK_INT;
			return;
		}
	}
	
	// Maps every camera id to the ids it can run concurrently with.
	@Override
	public final void updateCameraIds(List cameraIds) throws CameraInfoException
	{
		HashMap localMap = new HashMap<>();
		HashSet localSets = new HashSet<>();
		try
		{
			// A set counts only when all of its ids are in cameraIds; with cameraIds [0, 1], the
			// set {1, 2} is skipped.
			for (Set concurrentIds : (Set<Set>) cameraRepository.cameraManager.getConcurrentCameraSets())
			{
				if (!cameraIds.containsAll(concurrentIds))
				{
					continue;
				}
				ArrayList idList = new ArrayList<>(concurrentIds);
				// Only the first two ids in the set's iteration order are paired, both must be
				// backward compatible, and the pair is stored in both directions.
				if (idList.size() >= 2)
				{
					String idA = (String) idList.get(0);
					String idB = (String) idList.get(1);
					try
					{
						if (CameraIdUtils.isBackwardCompatible(idA, cameraRepository) && CameraIdUtils.isBackwardCompatible(idB, cameraRepository))
						{
							localSets.add(new HashSet<>(Arrays.asList(new String[]{idA, idB})));
							if (!localMap.containsKey(idA))
							{
								localMap.put(idA, new ArrayList<>());
							}
							((List) localMap.get(idA)).add(idB);
							if (!localMap.containsKey(idB))
							{
								localMap.put(idB, new ArrayList<>());
							}
							((List) localMap.get(idB)).add(idA);
						}
					}
					catch(CameraIdNotFoundException e)
					{
						// An id the repository cannot find drops just this pair; the loop goes on
						// with the next set.
						int sdkInt = Build.VERSION.SDK_INT;
					}
				}
			}
		}
		catch(CameraAccessWrapperException e)
		{
			throw new CameraInfoException("Failed to retrieve concurrent camera id info.", e);
		}
		
		synchronized(lock)
		{
			idMap = localMap;
			concurrentSets = localSets;
			Objects.toString(localMap);
			int sdkInt = Build.VERSION.SDK_INT;
		}
	}
	
	public final int getVersion()
	{
		synchronized(lock)
		{
			return version;
		}
	}
	
	/**
	 * Scans the partners of cameraId in stored order and returns the first whose id matches the
	 * cameraId of an entry in cameraInfos, else null. With 0 mapped to [1, 2] and an info for
	 * camera 2 only, it returns 2. Each info must carry a Camera2InfoImplementation, which
	 * checkArgument enforces.
	 */
	public final String getConcurrentCameraId(String cameraId)
	{
		synchronized(lock)
		{
			if (idMap.containsKey(cameraId))
			{
				List pairedIds = (List) idMap.get(cameraId);
				if (pairedIds == null)
				{
					return null;
				}
				for (String pairedId : (List<String>) pairedIds)
				{
					ArrayList infos = this.cameraInfos;
					int size = infos.size();
					int i = 0;
					while (i < size)
					{
						Object info = infos.get(i);
						i++;
						CameraInfoProvider implementation = ((CameraInfoProvider) info).getImplementation();
						PreconditionChecks.checkArgument(implementation instanceof Camera2InfoImplementation, "CameraInfo doesn't contain Camera2 implementation.");
						if (pairedId.equals(((Camera2InfoImplementation) ((Camera2InfoImplementation) implementation).characteristicsHolder.value).cameraId))
						{
							return pairedId;
						}
					}
				}
				return null;
			}
		}
		return null;
	}
}
