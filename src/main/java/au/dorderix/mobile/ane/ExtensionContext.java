package au.dorderix.mobile.ane;

import android.app.Activity;

/*
 * Common interface of the native extension contexts: gives access to the
 * host activity and dispatches events and exceptions back to ActionScript.
 */

public interface ExtensionContext
{
    /**
     * Host activity used by native code that needs Android context.
     */
    Activity getActivity();

    /**
     * Sends an event of the given type with its optional payload to ActionScript.
     */
    void dispatchEvent(String eventType, DorderixEventData eventData);

    /**
     * Reports an exception raised inside the named native method.
     */
    void dispatchException(Exception e, String methodName);
}
