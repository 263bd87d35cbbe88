/*
 * Holds the collaborators a dispatcher is built from: an Executor and four further objects passed
 * to the one constructor. All five fields are public and final, so they are set once there and can
 * be read by any code but not reassigned. The class defines no behavior of its own.
 */
package app.scheduling;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import transport.StringUtils;

import backends.CityData;

import app.misc.AlbumHelper;

import eventstore.EventStore;

import synchronization.Ancillary;

public final class TaskDispatcher implements BaseStoreFragment {

    public static final Logger logger = Logger.getLogger(StringUtils.class.getName());

    public final Executor executor;
    public final CityData eventStore;
    public final AlbumHelper transport;
    public final EventStore uploader;
    public final Ancillary pipelineConfig;

    /**
     * The last argument is stored in pipelineConfig. The other four are stored in the fields that
     * take the same position in the field list.
     */
    public TaskDispatcher(
            Executor executor, CityData eventStore,
            AlbumHelper transport, EventStore uploader, Ancillary config) {
        this.executor = executor;
        this.eventStore = eventStore;
        this.transport = transport;
        this.uploader = uploader;
        this.pipelineConfig = config;
    }
}
