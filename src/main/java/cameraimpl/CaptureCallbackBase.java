package cameraimpl;

/**
 * Base of the callbacks that receive a camera capture's progress; subclasses wrap the platform's
 * CameraCaptureSession.CaptureCallback.
 */
public abstract class CaptureCallbackBase {
}
