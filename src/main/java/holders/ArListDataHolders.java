package holders;

/** A holder of data that can be in use and be released (utils.AppUtils implements it). */
public interface ArListDataHolders {
    boolean isActive();

    void release();
}
